package com.baidu.netdisk.ui.localfile.p2pshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends installed apps (those the user installed, not the system's) to a nearby device: each row
 * is an app, sent as its installation package.
 */
public class P2PShareFileAppFragment extends P2PShareListFragment {

    @Override
    protected List<Entry> loadEntries(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<Entry> entries = new ArrayList<Entry>();
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.sourceDir == null) {
                continue;
            }
            String label = String.valueOf(app.loadLabel(packageManager));
            entries.add(new Entry(label, label + ".apk", single(app.sourceDir)));
        }
        return entries;
    }
}
