/*
 * Stand-in for the mini-program engine (outside code): the engine's alert dialog.
 */
package com.baidu.swan.apps.res.widget.dialog;

public class SwanAppAlertDialog {

    public static class Builder {
    }
}
