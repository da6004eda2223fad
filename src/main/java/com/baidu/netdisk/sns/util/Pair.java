/*
 * The two references are fixed at construction and read directly as fields.
 */
package com.baidu.netdisk.sns.util;

/**
 * Two values held together.
 */
public class Pair<F, S> {

    public final F first;

    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
