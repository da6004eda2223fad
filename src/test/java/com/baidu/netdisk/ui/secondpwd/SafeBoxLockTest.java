/*
 * Drives the second-password screens through Robolectric against a CloudServer started for each
 * test. Each test signs in, locks the session, and uses a bare host Activity from which
 * SecondPwdErrorHandler starts the set-password or unlock screen. The helpers chain together:
 * setPassword and unlock ask the handler to start a screen, follow builds that screen from the
 * recorded intent, and await polls while draining the main looper so server replies reach the UI.
 * Tests check result codes, error text and the session token, and the last test drives
 * DefaultSecondPwdLockManager through pause and resume.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safe box's second password against the stand-in server: setting it, unlocking, and the lock
 * the safe box page takes again when the user was away or the unlock ran out.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxLockTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh server with no second
     * password set.
     */
    private CloudServer mServer;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        // Signs in with this server so the screens' requests run as that account.
        Account account = ServiceHost.signIn(mServer, "safebox-bduss", "keeper");
        // Each test starts locked; later asserts expect getToken() to be null while locked.
        SecondPwdSession.lock();
        // A plain Activity is the host that the error handler and the lock manager start screens
        // from, and shadowOf(mHost) records those starts.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s of wall time, and idles the main looper
     * after each sleep so callbacks posted by background work run; the final assertTrue fails the
     * test if the condition never held.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    /**
     * Check polled by await; the tests pass it as anonymous classes that read view or activity
     * state.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Asserts that the recorded intent targets the expected screen, then builds that screen with
     * the same intent so it sees the extras.
     */
    private <T extends Activity> T follow(ShadowActivity.IntentForResult started, Class<T> type) {
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void setPassword(String pwd) throws InterruptedException {
        // The handler must accept ERROR_NO_PASSWORD by returning true and starting the
        // set-password screen for result from mHost.
        assertTrue(SecondPwdErrorHandler.handleError(mHost, SecondPwdErrorHandler.ERROR_NO_PASSWORD));
        // getNextStartedActivityForResult takes the recorded start off the host's queue, so a
        // later call does not see it again.
        final SetSecondPwdActivity set = follow(shadowOf(mHost).getNextStartedActivityForResult(), SetSecondPwdActivity.class);
        ((EditText) set.findViewById(R.id.set_pwd_input)).setText(pwd);
        ((EditText) set.findViewById(R.id.set_pwd_confirm_input)).setText(pwd);
        // Both fields hold the same text, so the length and repeat checks pass and the request
        // goes to the server.
        set.findViewById(R.id.set_pwd_done).performClick();
        // The screen finishes only after the server round trip, so the helper polls instead of
        // asserting at once.
        await(new Condition() {
            @Override
            public boolean met() {
                return set.isFinishing();
            }
        });
        // RESULT_OK tells the caller that the password was set.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }

    /**
     * Returns right after the click without waiting, because callers wait for different outcomes:
     * an error text, finishing, or a redirect to another screen.
     */
    private SecondPwdUnlockActivity unlock(String pwd) {
        // ERROR_LOCKED makes the handler start the unlock screen for result.
        assertTrue(SecondPwdErrorHandler.handleError(mHost, SecondPwdErrorHandler.ERROR_LOCKED));
        SecondPwdUnlockActivity unlock = follow(shadowOf(mHost).getNextStartedActivityForResult(),
                SecondPwdUnlockActivity.class);
        ((EditText) unlock.findViewById(R.id.second_pwd_input)).setText(pwd);
        unlock.findViewById(R.id.second_pwd_confirm).performClick();
        return unlock;
    }

    @Test
    public void aSetPasswordUnlocksTheSafeBoxAndAWrongOneDoesNot() throws Exception {
        setPassword("123456");

        // A wrong password must leave the screen open, show an error and issue no token.
        final SecondPwdUnlockActivity wrong = unlock("654321");
        final TextView error = (TextView) wrong.findViewById(R.id.second_pwd_error);
        await(new Condition() {
            @Override
            public boolean met() {
                // The error view starts empty, so any text means the refusal has been shown.
                return error.getText().length() > 0;
            }
        });
        assertEquals(wrong.getString(R.string.second_pwd_wrong), error.getText().toString());
        assertFalse(wrong.isFinishing());
        // A refused unlock leaves the session locked.
        assertNull(SecondPwdSession.getToken());

        final SecondPwdUnlockActivity right = unlock("123456");
        await(new Condition() {
            @Override
            public boolean met() {
                return right.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        // After a successful set, the check helper reports that a password exists.
        assertTrue(new SecondPwdCheckHelper(mHost).isSecondPwdSet());
    }

    @Test
    public void setPasswordChecksLengthAndRepeatBeforeAskingTheServer() {
        // Built without an intent or a host; both checks below fail locally, so the test needs no
        // server reply and no await.
        SetSecondPwdActivity set = Robolectric.buildActivity(SetSecondPwdActivity.class).setup().get();
        TextView error = (TextView) set.findViewById(R.id.set_pwd_error);
        ((EditText) set.findViewById(R.id.set_pwd_input)).setText("123");
        set.findViewById(R.id.set_pwd_done).performClick();
        // The expected message is formatted with 6, and "123" is shorter than that.
        assertEquals(set.getString(R.string.second_pwd_too_short, 6), error.getText().toString());

        ((EditText) set.findViewById(R.id.set_pwd_input)).setText("123456");
        ((EditText) set.findViewById(R.id.set_pwd_confirm_input)).setText("123457");
        // Both inputs have six characters but differ, so the length check passes and the repeat
        // check fails.
        set.findViewById(R.id.set_pwd_done).performClick();
        assertEquals(set.getString(R.string.second_pwd_not_same), error.getText().toString());
        // Neither failure finishes the screen.
        assertFalse(set.isFinishing());
    }

    @Test
    public void unlockingWithoutAPasswordLeadsToSettingOne() throws Exception {
        // setPassword is not called, so the fresh server holds no second password for this
        // account.
        final SecondPwdUnlockActivity unlock = unlock("123456");
        await(new Condition() {
            @Override
            public boolean met() {
                return unlock.isFinishing();
            }
        });
        // Instead of returning RESULT_OK, the unlock screen sends the user on to the set-password
        // screen.
        Intent next = shadowOf(unlock).getNextStartedActivityForResult().intent;
        assertEquals(SetSecondPwdActivity.class.getName(), next.getComponent().getClassName());
        assertNull(SecondPwdSession.getToken());
    }

    @Test
    public void theSafeBoxPageLocksAfterTheUserWasAwayOrTheUnlockRanOut() throws Exception {
        setPassword("123456");
        final SecondPwdUnlockActivity first = unlock("123456");
        await(new Condition() {
            @Override
            public boolean met() {
                return first.isFinishing();
            }
        });
        // The manager is built only after a successful unlock, so the session holds a token for
        // the pause and resume checks below.
        DefaultSecondPwdLockManager manager = new DefaultSecondPwdLockManager(new ISecondPwdType() {
            @Override
            public int getFromType() {
                return 1;
            }
        });

        // a short absence with a valid unlock keeps it open
        manager.onPause();
        // Resume follows pause at once, so the absence is far shorter than LOCK_AFTER_MILLIS and
        // the server's unlock is still valid.
        manager.onResume(mHost);
        // Sleeping and then idling gives any server check started on resume time to post back
        // before the test asserts that no unlock screen was started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mHost).getNextStartedActivityForResult());

        // away too long: locked at once
        manager.onPause();
        // Advances the looper clock by exactly LOCK_AFTER_MILLIS between pause and resume, so the
        // absence counts as long enough to lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DefaultSecondPwdLockManager.LOCK_AFTER_MILLIS));
        manager.onResume(mHost);
        // The token is already cleared when onResume returns, with no await, and the unlock screen
        // has been started.
        assertNull(SecondPwdSession.getToken());
        follow(shadowOf(mHost).getNextStartedActivityForResult(), SecondPwdUnlockActivity.class);

        // unlocked again, then the server's unlock runs out while the page is shown
        final SecondPwdUnlockActivity second = unlock("123456");
        await(new Condition() {
            @Override
            public boolean met() {
                return second.isFinishing();
            }
        });
        // Sets the server clock, in seconds since the epoch, one hour ahead, so the unlock it
        // issued has run out while the app's own absence timer has not.
        mServer.store().setNow(System.currentTimeMillis() / 1000 + 3600);
        // Pause and resume come with no delay, so a relock here comes from the server's answer and
        // not from the absence timer.
        manager.onPause();
        manager.onResume(mHost);
        // The list keeps what the condition sees, because getNextStartedActivityForResult removes
        // the intent it returns and it would otherwise be lost after the poll.
        final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        await(new Condition() {
            @Override
            public boolean met() {
                ShadowActivity.IntentForResult next = shadowOf(mHost).getNextStartedActivityForResult();
                if (next != null) {
                    started.add(next);
                }
                return !started.isEmpty();
            }
        });
        follow(started.get(0), SecondPwdUnlockActivity.class);
        assertNull(SecondPwdSession.getToken());
    }
}
