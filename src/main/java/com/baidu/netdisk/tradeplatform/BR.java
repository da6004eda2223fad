package com.baidu.netdisk.tradeplatform;

/**
 * Ids of the data-binding layout variables (what the data-binding compiler makes from the
 * layouts' variables), for ViewDataBinding.setVariable.
 */
public class BR {
    public static final int attentionObject = 1;
}
