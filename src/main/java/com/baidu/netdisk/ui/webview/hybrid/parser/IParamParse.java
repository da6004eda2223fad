package com.baidu.netdisk.ui.webview.hybrid.parser;

/**
 * Reads one kind of bridge parameters; null when the text does not hold them.
 */
public interface IParamParse<T> {

    T parse(String text);
}
