// Stand-in for the Tencent QQ SDK's listener registry (com.tencent.connect.common.UIListenerManager):
// the listener given with a request sent to the QQ client is kept under the request's code until
// the client's answer reaches Tencent.onActivityResultData, which hands the answer to it.
package com.tencent.connect.common;

import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public class UIListenerManager {

    private static final UIListenerManager INSTANCE = new UIListenerManager();

    private final Map<Integer, IUiListener> mListeners = new HashMap<Integer, IUiListener>();

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the listener of the latest request with this code (null keeps none).
     */
    public synchronized void setListenerWithRequestcode(int requestCode, IUiListener listener) {
        if (listener == null) {
            mListeners.remove(requestCode);
        } else {
            mListeners.put(requestCode, listener);
        }
    }

    /**
     * The kept listener of this request code, given out once; null when none is kept.
     */
    public synchronized IUiListener getListnerWithRequestCode(int requestCode) {
        return mListeners.remove(requestCode);
    }
}
