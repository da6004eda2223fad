/*
 * Checks how AccountErrorHandler reacts to errors for a signed-in account, using a plain
 * Robolectric activity as the host. Error -6 with 351 returns true, signs out, shows a toast that
 * the sign-in expired and starts MainActivity with its logout action. Code 31066 and a null remote
 * exception return false and change nothing. Remote error 9013 returns true and shows a dialog
 * carrying the server's message, while the account stays signed in.
 */
package com.baidu.netdisk.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountErrorHandlerTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Every test starts signed in, so each isLogin assertion tells whether the handler signed
        // the account out.
        ServiceHost.signIn("bduss-1", "1", "tester");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void expiredSignInSignsOutBackToTheMainScreen() {
        assertTrue(new AccountErrorHandler().handleError(activity, -6, 351));
        // Idling runs whatever the handler queued on the main looper, so the sign-out, the toast
        // and the MainActivity start can be checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountUtils.getInstance().isLogin());
        assertEquals("登录状态已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT", next.getAction());
    }

    @Test
    public void otherErrorsAreLeftToTheCaller() {
        assertFalse(new AccountErrorHandler().handleErrorCode(activity, 31066, 351));
        assertFalse(new AccountErrorHandler().handleRemoteException(activity, null));

        assertTrue(AccountUtils.getInstance().isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aBanIsExplainedWithTheServersMessage() {
        // The dialog's content must be the exact message passed in the RemoteExceptionInfo, not a
        // fixed local text.
        assertTrue(new AccountErrorHandler().handleRemoteError(activity,
                new RemoteExceptionInfo(9013, "账号因违规被封禁")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号因违规被封禁", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertTrue(AccountUtils.getInstance().isLogin());
    }
}
