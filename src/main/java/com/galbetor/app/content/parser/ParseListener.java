/*
 * Receives the parser's result, either the built items or a failure message.
 */
package com.galbetor.app.content.parser;

import com.galbetor.app.basic.list.Item;

import java.util.List;

public interface ParseListener {

    void onSuccess(List<Item> items);
    void onFail(String cause);
}
