package com.baidu.netdisk.util.components;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.util.Log;

import com.baidu.netdisk.ui.UserInstructionDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map of activity class names to the activity that opens in their place. While an
 * entry exists, launching the mapped activity creates the replacement instead, with the original
 * intent (so the replacement can resend it later). The redirection works through the process's
 * {@link Instrumentation}: {@link #needsInit} puts a copy of it in place whose
 * {@link Instrumentation#newActivity(ClassLoader, String, Intent)} consults this map.
 */
public final class ComponentRegistry {

    private static final String TAG = "ComponentRegistry";

    private static final ComponentRegistry INSTANCE = new ComponentRegistry();

    private final Map<String, String> mReplacements = new ConcurrentHashMap<String, String>();

    private volatile boolean mInstalled;

    private ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the redirection for this process. Returns true the first time it is set up, false
     * when it already was, when the user no longer wants the instructions shown, or when the process's instrumentation is not the framework's own or
     * cannot be replaced (then no activity can be redirected).
     */
    public synchronized boolean needsInit(Application application) {
        // once the user has agreed and asked not to be shown the instructions again, nothing is
        // redirected any more
        if (mInstalled || UserInstructionDialog.isNotNotifyUserInstruction(application)) {
            return false;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            if (activityThread == null) {
                return false;
            }
            Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            Instrumentation base = (Instrumentation) instrumentationField.get(activityThread);
            // only the framework's own instrumentation is replaced; a test runner's (a subclass)
            // stays in place, and then nothing is redirected
            if (base == null || (base.getClass() != Instrumentation.class && !(base instanceof RedirectInstrumentation))) {
                return false;
            }
            if (!(base instanceof RedirectInstrumentation)) {
                RedirectInstrumentation redirect = new RedirectInstrumentation(this);
                copyState(base, redirect);
                instrumentationField.set(activityThread, redirect);
            }
            mInstalled = true;
            return true;
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "activity redirection unavailable", e);
            return false;
        }
    }

    /**
     * From now on launching {@code activityName} opens {@code targetName} instead.
     */
    public void add(String activityName, String targetName) {
        if (activityName == null || targetName == null || activityName.equals(targetName)) {
            return;
        }
        mReplacements.put(activityName, targetName);
    }

    /**
     * Ends every redirection: each activity opens as itself again.
     */
    public void removeAll() {
        mReplacements.clear();
    }

    String replacementOf(String className) {
        String target = mReplacements.get(className);
        return target == null ? className : target;
    }

    /** Gives the copy every field the framework set on the original instrumentation. */
    private static void copyState(Instrumentation from, Instrumentation to) throws IllegalAccessException {
        for (Field field : Instrumentation.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            field.set(to, field.get(from));
        }
    }

    private static final class RedirectInstrumentation extends Instrumentation {

        private final ComponentRegistry mRegistry;

        RedirectInstrumentation(ComponentRegistry registry) {
            mRegistry = registry;
        }

        @Override
        public Activity newActivity(ClassLoader cl, String className, Intent intent)
                throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            return super.newActivity(cl, mRegistry.replacementOf(className), intent);
        }
    }
}
