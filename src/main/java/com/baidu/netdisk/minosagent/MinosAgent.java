package com.baidu.netdisk.minosagent;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.minosagent.config.MinosConfig;
import com.baidu.netdisk.minosagent.content.IContentLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * The log agent: appends each trace line to a file in the app's files folder (named by the
 * agent settings from the server config, MINOS_AGENT). A line longer than the settings allow is
 * cut; when the file reaches its size limit it is moved aside (one older file is kept), so the
 * trace never takes more than twice that size. Uploading is the server's part and is not done
 * here.
 */
public class MinosAgent implements IMinosAgent {

    private static final String TAG = "MinosAgent";

    private static final String OLD_SUFFIX = ".old";

    private final File mLogFile;

    private final MinosConfig mConfig;

    public MinosAgent(Context context) {
        mConfig = new MinosConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.MINOS_AGENT));
        String name = TextUtils.isEmpty(mConfig.newName) ? mConfig.initName : mConfig.newName;
        mLogFile = new File(context.getFilesDir(), name);
    }

    @Override
    public synchronized void writeLog(int level, String type, IContentLog contentLog, String extra) {
        StringBuilder line = new StringBuilder();
        line.append(level).append(',').append(type == null ? "" : type).append(',');
        line.append(contentLog == null ? "" : contentLog.getContent());
        if (!TextUtils.isEmpty(extra)) {
            line.append(',').append(extra);
        }
        String text = line.toString().replace('\n', ' ');
        if (mConfig.logLineSize > 0 && text.length() > mConfig.logLineSize) {
            text = text.substring(0, (int) mConfig.logLineSize);
        }
        rotateIfFull();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(mLogFile, true), Charset.forName("UTF-8"));
            writer.write(text);
            writer.write('\n');
        } catch (IOException e) {
            NetDiskLog.w(TAG, "log line not written", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    NetDiskLog.w(TAG, "log file not closed", e);
                }
            }
        }
    }

    private void rotateIfFull() {
        if (mConfig.cacheFileSize <= 0 || mLogFile.length() < mConfig.cacheFileSize) {
            return;
        }
        File old = new File(mLogFile.getPath() + OLD_SUFFIX);
        if (old.exists() && !old.delete()) {
            NetDiskLog.w(TAG, "old log not deleted");
        }
        if (!mLogFile.renameTo(old)) {
            NetDiskLog.w(TAG, "log not moved aside");
        }
    }
}
