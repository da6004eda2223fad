package com.baidu.netdisk.uiframe.card;

import java.io.Serializable;

/**
 * One card of a uiframe list: its type (which card shows it, see CardInfoFactory) and its data.
 */
public class CommonCardInfo implements Serializable {

    private int type;

    private final Object data;

    public CommonCardInfo(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /** Shows the card with another card type from now on (an edited service grid). */
    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }
}
