package com.galbetor.app.content.view.html_view;

/**
 * ListSpan的帮助类（只是为了作用域问题）
 */
class ListSpanHelper {
    /**  是否是有序列 */
    static boolean isNumber = false;
    /**  有序列下的条目数 */
    static int index = 1;
}
