/*
 * Stand-in for the mini-program engine (outside code): the engine's error dialog over its own
 * page. The stand-in host has no such page, so show() writes the message to the log.
 */
package com.baidu.swan.apps.view;

import android.content.DialogInterface;
import android.util.Log;

public final class SwanAppErrorDialog {

    private SwanAppErrorDialog() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String mTitle;

        private String mMessage;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return this;
        }

        public void show() {
            Log.w("SwanAppErrorDialog", mTitle + ": " + mMessage);
        }
    }
}
