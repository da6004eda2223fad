/*
 * Serializable rule pairing a verb with an anchor; both are boxed Integers, so either may be null.
 */
package com.baidu.netdisk.uiframe.container;

import java.io.Serializable;

public class LayoutRule implements Serializable {
    Integer verb;
    Integer anchor;

    public LayoutRule(Integer verb, Integer anchor) {
        this.verb = verb;
        this.anchor = anchor;
    }
}
