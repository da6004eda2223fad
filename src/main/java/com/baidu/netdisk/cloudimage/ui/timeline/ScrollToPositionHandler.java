package com.baidu.netdisk.cloudimage.ui.timeline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Registered on the HandlerUtils message board while a timeline is shown: when the photo preview
 * opened from it moves to another photo, it asks the timeline (message MSG_SCROLL_TO_POSITION,
 * arg1 the photo's data position) to bring that photo into view, so the preview can close onto
 * it.
 */
public class ScrollToPositionHandler extends Handler {

    /** The preview asks for the photo at data position arg1. */
    public static final int MSG_SCROLL_TO_POSITION = 5013;

    /** The timeline that scrolls. */
    public interface IScrollToPositionListener {
        void scrollToPosition(int position);
    }

    private final WeakReference<IScrollToPositionListener> mListener;

    public ScrollToPositionHandler(IScrollToPositionListener listener) {
        super(Looper.getMainLooper());
        mListener = new WeakReference<IScrollToPositionListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SCROLL_TO_POSITION) {
            return;
        }
        IScrollToPositionListener listener = mListener.get();
        if (listener != null) {
            listener.scrollToPosition(msg.arg1);
        }
    }
}
