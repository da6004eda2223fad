package com.baidu.netdisk.host;

import android.app.Activity;
import android.app.Service;
import android.os.IBinder;

import com.baidu.netdisk.BaseApplication;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the cloud API replacement on 127.0.0.1, then runs the app as
 * a launcher does, or from the intent given by
 * -Dstart.component / -Dstart.action / -Dstart.data / -Dstart.extras=key=value,key=value, follows
 * each screen it starts, clicks -Dstart.click=VIEW_ID_NAME if given, then prints the last screen's
 * views with their texts and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the cloud API replacement on this machine; every server address of the app points at it
        CloudServer server = CloudServer.start().redirectApp();
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Intent intent = intentFromProperties();
        // the system's part: the jobs the app schedules and the services it starts run
        HostScheduler scheduler = new HostScheduler();
        try {
            Activity screen = AppHost.startAndFollow(intent, scheduler);
            String click = System.getProperty("start.click", "");
            if (!click.isEmpty()) {
                screen = AppHost.click(screen, click, scheduler);
            }
            show(screen);
        } finally {
            scheduler.stop();
        }
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("screen: " + screen.getClass().getName());
        System.out.print(AppHost.describe(screen.getWindow().getDecorView()));
        File png = new File("target/start.png");
        AppHost.shot(screen, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static Intent intentFromProperties() {
        String component = System.getProperty("start.component", "");
        String action = System.getProperty("start.action", "");
        if (component.isEmpty() && action.isEmpty()) {
            return AppHost.launcherIntent();
        }
        Intent intent = new Intent();
        if (!component.isEmpty()) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), component));
        }
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.matches("-?\\d+")) {
                    intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
