package com.baidu.netdisk.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a launcher and a user would: starts a screen from an intent,
 * follows every screen it starts until nothing more is started (or a screen of another app is),
 * ends each screen it started once that screen finishes, as the system does, clicks views, and
 * prints or draws what a screen shows.
 */
public final class AppHost {

    /** The screens started here, with the application they run in (a later test's is another). */
    private static final List<ActivityController<? extends Activity>> sStarted = new ArrayList<>();
    private static Context sStartedIn;

    private AppHost() {
    }

    /**
     * The intent a launcher sends for the app's icon.
     */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(new ComponentName(context.getPackageName(), info.activityInfo.name));
        return intent.setPackage(null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Starts the intent's screen, then follows each screen started after it, letting the main
     * thread's work (including delayed work up to a few seconds) run in between; returns the last
     * screen.
     */
    public static Activity startAndFollow(Intent intent) {
        Activity current = start(intent);
        return follow(current);
    }

    /**
     * As {@link #startAndFollow(Intent)}, with the jobs and services the app starts meanwhile run
     * by the given scheduler, as on a device.
     */
    public static Activity startAndFollow(Intent intent, HostScheduler scheduler) {
        return follow(start(intent), scheduler);
    }

    /**
     * Follows the screens started from here on; returns the last one (or the given one).
     */
    public static Activity follow(Activity current) {
        return follow(current, null);
    }

    /**
     * Follows the screens started from here on, the scheduler (if any) running the app's jobs and
     * services in between, and ends the screens that finish; a screen is the last one when nothing
     * more is started within 5 s of the app's time (and, with jobs, about 2.5 s of real time for
     * their threads), or when what is started is another app's screen (printed and left started).
     */
    public static Activity follow(Activity current, HostScheduler scheduler) {
        for (int step = 0; step < 20; step++) {
            Intent next = null;
            if (scheduler == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                endFinished();
                next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            }
            for (int quiet = 0; scheduler != null && next == null && quiet < 50; quiet++) {
                if (scheduler.runPending()) {
                    quiet = 0;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                endFinished();
                next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            ComponentName component = componentOf(next);
            if (!component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("leave: " + component.getClassName() + " " + next.toUri(0));
                break;
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            current = start(next);
        }
        return current;
    }

    /**
     * Ends (pauses, stops and destroys) each screen started here that has finished, as the system
     * does, and lets the main thread's work it leaves run.
     */
    private static void endFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started())) {
            if (controller.get().isFinishing()) {
                started().remove(controller);
                controller.close();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The screens started here in this application (an earlier test's are gone). */
    private static List<ActivityController<? extends Activity>> started() {
        if (sStartedIn != RuntimeEnvironment.getApplication()) {
            sStarted.clear();
            sStartedIn = RuntimeEnvironment.getApplication();
        }
        return sStarted;
    }

    private static ComponentName componentOf(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no screen answers " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return component;
    }

    private static Activity start(Intent intent) {
        ComponentName component = componentOf(intent);
        System.out.println("start: " + component.getClassName() + " " + intent.toUri(0));
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started().add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("screen not built: " + component.getClassName(), e);
        }
    }

    /**
     * The view with this id name (as in R.id.NAME) in the screen, or null.
     */
    public static View findView(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
    }

    /**
     * The first view under view (depth first) whose text is this text, or null.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the view with this id name and follows what it starts.
     */
    public static Activity click(Activity activity, String idName) {
        return click(activity, idName, null);
    }

    /**
     * Clicks the view with this id name and follows what it starts, the scheduler (if any) running
     * the app's jobs and services.
     */
    public static Activity click(Activity activity, String idName, HostScheduler scheduler) {
        View view = findView(activity, idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + activity.getClass().getName());
        }
        view.performClick();
        return follow(activity, scheduler);
    }

    /** The start and count of each range of rows that the list's adapter reports inserted from now on. */
    public static List<Integer> insertions(RecyclerView list) {
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.addAll(Arrays.asList(positionStart, itemCount));
            }
        });
        return inserted;
    }

    /** A file of 4 GB and 10 bytes, too long for one byte array, that takes no room on the disk. */
    public static File hugeSparseFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        RandomAccessFile sparse = new RandomAccessFile(file, "rw");
        sparse.setLength((4L << 30) + 10);
        sparse.close();
        return file;
    }

    /**
     * One line per shown view: its class, its id name and its text.
     */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /**
     * Draws the screen into a PNG file.
     */
    public static void shot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
