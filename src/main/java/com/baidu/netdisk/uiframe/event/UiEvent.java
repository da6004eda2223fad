package com.baidu.netdisk.uiframe.event;

/**
 * A message between the containers of a uiframe page: what happened (what), the sender and the
 * receiver container ids (from, to; -1 for any), two ints and an object.
 */
public class UiEvent {

    public int what;

    public int from = -1;

    public int to = -1;

    public int arg1;

    public int arg2;

    public Object obj;

    @Override
    public String toString() {
        return "UiEvent{what=" + what + ", from=" + from + ", to=" + to + ", arg1=" + arg1 + ", arg2=" + arg2
                + ", obj=" + obj + '}';
    }
}
