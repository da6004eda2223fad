/*
 * Stands in for the scheme library's handler of calls without a callback name (com.baidu.searchbox.unitedscheme).
 */
package com.baidu.searchbox.unitedscheme;

/**
 * A handler that takes answers of calls that named no callback.
 */
public interface NullableCallbackHandler extends CallbackHandler {
}
