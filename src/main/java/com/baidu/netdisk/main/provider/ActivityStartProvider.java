/*
 * Lets other components open main-app screens. The permission dialog, the share-target picker and
 * the remote-file download dialog are thin pass-throughs. openPmallDownloadActivity instead reads
 * a local path from the extra JSON and downloads the URL there in the background through a
 * temporary .part file. On success it hands extra and startPage to the novel opener; otherwise it
 * shows an open-file error toast.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.netdisk.R;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.ui.cloudp2p.PickShareListActivity;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.permission.view.PermissionDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 组件打开主工程页面：分享给好友时选择会话、申请权限、下载网盘文件后打开（书架上未下载的书）、商城书籍下载后打开
 */
@Keep
@Provider(value = "com.baidu.netdisk.main.provider.ActivityStartProvider")
public class ActivityStartProvider {

    @CompApiMethod
    public void openPermissionDialogActivity(Activity activity, String[] permissions, int callerStatus) {
        // 结果按 PermissionDialogActivity.REQUEST_CODE 回到调用页
        PermissionDialogActivity.startPermissionDialogActivity(activity, permissions, callerStatus);
    }

    @CompApiMethod
    public void openPickShareListActivity(Activity activity, Bundle bundle, int requestCode) {
        PickShareListActivity.startPickShareListActivity(activity, bundle, requestCode);
    }

    @CompApiMethod
    public void openDownLoadDialog(Activity activity, String path) {
        // 与打开网盘文件同一个下载框：下到预览目录后打开
        activity.startActivity(new Intent(activity, OpenFileDialog.class)
                .putExtra(OpenFileDialog.EXTRA_KEY_REMOTE_PATH, path));
    }

    /**
     * 商城书籍：链接下到书籍信息 extra（阅读器的书籍 JSON）所记的本地路径，下完交回阅读器按 startPage 的来源打开
     */
    @CompApiMethod
    public void openPmallDownloadActivity(final Context context, final String downloadUrl, String title, long size,
                                          final String startPage, final String extra) {
        // The target path must be in extra under local_path; missing or malformed JSON is logged
        // and the method returns without downloading or telling the user.
        final File target;
        try {
            target = new File(new JSONObject(extra).getString("local_path"));
        } catch (JSONException e) {
            Logger2.e("ActivityStartProvider", "pmall book without a local path", e);
            return;
        }
        new NetAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Bytes go to target.part first and are renamed only after a full copy, so target
                // never holds a half-written book; for example, /books/a.epub is written as
                // /books/a.epub.part.
                File part = new File(target.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    // Any status of 400 or above counts as failure with no body read;
                    // getResponseCode is also what sends the request.
                    if (connection.getResponseCode() >= 400) {
                        return false;
                    }
                    File dir = target.getParentFile();
                    if (dir != null) {
                        // Missing parent folders are created here; the result is not checked, so a
                        // failure only shows when the output file is opened.
                        dir.mkdirs();
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out;
                    try {
                        out = new FileOutputStream(part);
                    } catch (IOException e) {
                        // If the output file cannot be opened, the input and the connection are
                        // closed before the exception reaches the outer catch.
                        in.close();
                        connection.disconnect();
                        throw e;
                    }
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // A failed rename reports false, which leads to the error toast.
                    return part.renameTo(target);
                } catch (IOException e) {
                    Logger2.e("ActivityStartProvider", "pmall book download failed", e);
                    // Removes any partial download; delete just returns false if nothing was
                    // written.
                    part.delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                if (done) {
                    // The novel opener gets the same extra JSON that named the download path,
                    // together with startPage.
                    NovelOpenCaller.openPmallNovel(context, extra, startPage);
                } else {
                    ToastUtil2.showToast(context, R.string.open_file_error);
                }
            }
        }.execute();
    }
}
