package com.baidu.netdisk.module.sharelink;

import android.view.View;
import android.view.ViewGroup;

/**
 * The views laid over the screens of a share link opened from another app (the tab that goes
 * back to that app).
 */
final class OverlayManager {

    private static final Overlays OVERLAYS = new Overlays();

    private OverlayManager() {
    }

    static Overlays getOverlays() {
        return OVERLAYS;
    }

    static final class Overlays {

        /**
         * Takes the overlay off the screen it lies on.
         */
        void remove(View overlay) {
            if (overlay != null && overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
        }
    }
}
