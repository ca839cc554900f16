/*
 * Callback contract a page uses to toggle the app bar, the divider and the back image view.
 */
package com.galbetor.app.main.view;

public interface ViewChangeListener {

    /**
     * 展开AppBarLayout
     */
    void expandAppBarLayout(boolean expand);

    /**
     * 显示分割线
     */
    void showDivide(boolean showDivide);

    /**
     * 显示返回主页按钮
     */
    void showBackImageView(boolean showBackImageView);

}
