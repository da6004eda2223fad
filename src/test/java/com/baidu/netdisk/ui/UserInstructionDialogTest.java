package com.baidu.netdisk.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.util.components.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run instructions: a screen the user opened is replaced by this dialog (with the
 * screen's own intent) until the user agrees; agreeing goes on to that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInstructionDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The dialog as the redirection opens it: with the intent of the screen the user asked for. */
    private UserInstructionDialog openInsteadOfMain() {
        Intent asked = new Intent().setComponent(new ComponentName(app, MainActivity.class)).putExtra("from", 2);
        return Robolectric.buildActivity(UserInstructionDialog.class, asked).setup().get();
    }

    @Test
    public void agreeingRemembersItAndGoesOnToTheAskedScreen() {
        UserInstructionDialog gate = openInsteadOfMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.user_instructions_tittle),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().startsWith("欢迎使用"));

        dialog.findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(gate.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("from", -1));
        // "don't show again" is ticked by default: the redirection is not set up on later starts
        assertTrue(UserInstructionDialog.isNotNotifyUserInstruction(app));
        assertFalse(ComponentRegistry.getInstance().needsInit(app));
    }

    @Test
    public void refusingLeavesWithoutOpeningAnything() {
        UserInstructionDialog gate = openInsteadOfMain();

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(gate.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserInstructionDialog.isNotNotifyUserInstruction(app));
    }
}
