/*
 * Stand-in for the mini-program engine (outside code): the message-template request of a mini program.
 */
package com.baidu.swan.apps.form;

public final class GetFormIdAction {

    private GetFormIdAction() {
    }

    public interface GetMsgTplCallback {
    }
}
