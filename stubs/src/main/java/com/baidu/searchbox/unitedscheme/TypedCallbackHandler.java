/*
 * Stands in for the scheme library's typed callback handler (com.baidu.searchbox.unitedscheme).
 */
package com.baidu.searchbox.unitedscheme;

/**
 * A handler of a given kind; kind 1 takes answers in the first callback form.
 */
public interface TypedCallbackHandler extends CallbackHandler {

    int getCallbackType();
}
