/*
 * Fixture types for the hub tests: a provider class holding a counter and a listener, plus
 * provider-side and caller-side listener types linked by annotation. Two caller interfaces point
 * at that provider, and one caller points at a provider name with no class. The annotation values
 * are binary class names, with $ for nested types.
 */
package com.baidu.netdisk.component.core.communication;

import com.baidu.netdisk.component.annotation.communication.CallBack;
import com.baidu.netdisk.component.annotation.communication.CallbackParam;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.Provider;

/**
 * Two modules' caller interfaces for one provider, and one for a provider that is not built.
 */
final class HubFixtures {
    private HubFixtures() {
    }

    /**
     * One instance serves every caller, so a count changed through CounterApi is seen through
     * OtherModuleCounterApi.
     */
    @Provider("com.baidu.netdisk.component.core.communication.HubFixtures$CounterProvider")
    static class CounterProvider {
        private int mCount;
        private ProviderListener mListener;

        // package-private, as several of the app's providers are
        void add(int delta) {
            mCount += delta;
            // The listener may be unset or cleared, and add then only changes the count.
            if (mListener != null) {
                mListener.onCount(mCount);
            }
        }

        void add() {
            // A caller's add() reaches this overload because the call is matched by name and
            // argument count.
            add(1);
        }

        int count() {
            return mCount;
        }

        /**
         * Returns a boxed null so the test can see what a caller declared as int receives (0).
         */
        Integer nothing() {
            return null;
        }

        void setListener(ProviderListener listener) {
            mListener = listener;
        }

        ProviderListener getListener() {
            return mListener;
        }
    }

    @CallBack("com.baidu.netdisk.component.core.communication.HubFixtures$ProviderListener")
    interface ProviderListener {
        void onCount(int count);
    }

    /**
     * Carries the provider listener's name, which links it to ProviderListener so the hub converts
     * between the two.
     */
    @CallbackParam("com.baidu.netdisk.component.core.communication.HubFixtures$ProviderListener")
    interface CallerListener {
        void onCount(int count);
    }

    @Caller("com.baidu.netdisk.component.core.communication.HubFixtures$CounterProvider")
    interface CounterApi {
        void add(int delta);

        void add();

        int count();

        /**
         * Declared int while the provider returns an Integer that is null.
         */
        int nothing();

        void setListener(CallerListener listener);
    }

    @Caller("com.baidu.netdisk.component.core.communication.HubFixtures$CounterProvider")
    interface OtherModuleCounterApi {
        int count();

        /**
         * Returns the caller-side listener type while the provider returns ProviderListener.
         */
        CallerListener getListener();
    }

    /**
     * Names a class that is not present, so creating this caller gives null.
     */
    @Caller("com.baidu.netdisk.absent.NoSuchProvider")
    interface AbsentApi {
        void anything();
    }
}
