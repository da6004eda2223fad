/*
 * Checks the incentive flow for scene 7 against the configured server. IncentiveManager.check must
 * report onNo and nothing else, and getRemains must report an expMin of -1. A SceneDialog's close
 * button must dismiss the dialog and call onCancel exactly once. The callbacks record into local
 * lists or an array so the test can count how often each one fired.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.platform.business.callback.DialogStepCallback;
import com.baidu.netdisk.platform.business.callback.IncentiveCallback;
import com.baidu.netdisk.platform.business.callback.IncentivePropertyCallback;
import com.baidu.netdisk.platform.business.incentive.R;
import com.baidu.netdisk.ui.view.SceneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Incentives: the stand-in server offers no reward scenes, so a check answers "no" and shows
 * nothing; the scene dialog's close button cancels the step.
 */
@RunWith(RobolectricTestRunner.class)
public class IncentiveManagerTest {

    /**
     * A plain FragmentActivity is enough to host both the manager calls and the dialog.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void aSceneTheServerDoesNotOfferAnswersNo() {
        // Every callback appends its own name, so the test can assert both the number of calls and
        // which one happened.
        final List<String> calls = new ArrayList<>();
        IncentiveManager.INSTANCE.check(activity, 7, new IncentiveCallback() {
            @Override public void onStepDone(int currentStepIndex, int totalSteps) { calls.add("stepDone"); }
            @Override public void onSuccess(Integer showType, String desc, String iconUrl, boolean hasMore) { calls.add("success"); }
            @Override public void beforeDoStep() { calls.add("beforeDoStep"); }
            @Override public void onNo() { calls.add("no"); }
        });
        // Idling the main looper delivers any posted callback before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertEquals("no", calls.get(0));

        final List<Integer> remains = new ArrayList<>();
        // The assertions follow without idling, so this callback is expected to run before
        // getRemains returns.
        IncentiveManager.INSTANCE.getRemains(activity, 7, new IncentivePropertyCallback() {
            @Override public void onPropertyUpdated(int expMin, Integer expMax, Integer totalUnlockMinutes) { remains.add(expMin); }
        });
        assertEquals(1, remains.size());
        // expMin is the only value recorded; -1 is expected for a scene the server does not offer.
        assertEquals(-1, (int) remains.get(0));
    }

    @Test
    public void closingTheSceneDialogCancelsTheStep() {
        // A one-element array lets the anonymous callback increment a counter that the test can
        // read afterwards.
        final int[] cancelled = {0};
        Dialog dialog = new SceneDialog(activity, 7, new DialogStepCallback() {
            @Override public void onSuccess(Integer showType, String desc, String iconUrl, boolean hasMore) { }
            @Override public void onCancel() { cancelled[0]++; }
        });
        dialog.show();
        assertTrue(dialog.isShowing());

        // The close button's id comes from the incentive library's R; idling then runs the
        // dismissal and the cancel callback.
        dialog.findViewById(R.id.business_incentive_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Exactly one cancel, so closing must not report the step twice.
        assertEquals(1, cancelled[0]);
    }
}
