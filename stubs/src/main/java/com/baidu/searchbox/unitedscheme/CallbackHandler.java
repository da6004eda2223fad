/*
 * Stands in for the scheme library's callback handler (com.baidu.searchbox.unitedscheme): where the answers of scheme calls go.
 */
package com.baidu.searchbox.unitedscheme;

/**
 * Where the answers of scheme calls go: the page (or mini program) that made them.
 */
public interface CallbackHandler {

    /**
     * @param callback the caller's callback name
     * @param json     the answer
     */
    void handleCallback(String callback, String json);

    /**
     * The page shown now; answers to calls of another page are dropped.
     */
    String getCurrentPageUrl();
}
