package com.baidu.netdisk.host;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service side of the app in a test: signs an account in as the app keeps it, hands what the
 * app sent to its services (scheduled jobs or started services) to the service under test, and
 * waits for the answers.
 */
public final class ServiceHost {

    /** Takes one intent the app sent, as the app's service would. */
    public interface Handler {
        void handle(Intent intent);
    }

    private ServiceHost() {
    }

    /** The server paths of the rows under a provider uri, in its order. */
    public static List<String> serverPaths(Uri uri) {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{"server_path"}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    /** Signs the account in. */
    public static void signIn(String bduss, String uid, String username) {
        AuthBean bean = new AuthBean();
        bean.bduss = bduss;
        bean.bduid = uid;
        bean.username = username;
        AccountUtils.getInstance().saveAuthBean(bean);
    }

    /** Signs in the server's account of this bduss (named "user" + uid when no name is given). */
    public static Account signIn(CloudServer server, String bduss, String username) {
        Account account = server.store().account(bduss);
        signIn(bduss, String.valueOf(account.uid), username != null ? username : "user" + account.uid);
        return account;
    }

    /**
     * Hands each job the app scheduled for its service (the intent under "raw_intent") to the
     * handler, as the app's job service does; there must be at least one.
     */
    public static void deliverJobs(Handler handler) {
        assertFalse("the app sent nothing", deliverAnyJobs(handler) == 0);
    }

    /**
     * A handler that takes only the intents of this service type (EXTRA_SERVICE_TYPE) and leaves
     * the other services' work (the app's own start and foreground checks).
     */
    public static Handler ofType(final int serviceType, final Handler handler) {
        return intent -> {
            if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) == serviceType) {
                handler.handle(intent);
            }
        };
    }

    /** Like deliverJobs, where there may be none; returns how many there were. */
    public static int deliverAnyJobs(Handler handler) {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        for (JobInfo job : jobs) {
            scheduler.cancel(job.getId());
            handler.handle((Intent) job.getTransientExtras().getParcelable("raw_intent"));
        }
        return jobs.size();
    }

    /**
     * Until done or 20 s have passed: hands the jobs the app scheduled to the handler and lets the
     * answers reach the main thread (a screen's requests, its reloads and the answers to them).
     */
    public static void serveJobsUntil(Handler handler, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            deliverAnyJobs(handler);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /**
     * For the given rounds, hands every service the app started to the handler and lets the
     * answers reach the main thread.
     */
    public static void serveStartedServices(Handler handler, int rounds, long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < rounds; round++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                handler.handle(intent);
            }
            Thread.sleep(millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    /** The answer a request got. */
    public static final class Result extends ResultReceiver {
        public final CountDownLatch done = new CountDownLatch(1);
        public int code;
        public Bundle data;

        public Result() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
            done.countDown();
        }

        /** Waits up to 20 s for the answer. */
        public Result await() throws InterruptedException {
            assertTrue("no result", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }
}
