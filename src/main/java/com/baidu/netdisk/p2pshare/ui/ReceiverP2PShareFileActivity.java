/*
 * Handles files shared in from other apps without showing any UI of its own: onCreate reads local
 * file: URIs from a SEND or SEND_MULTIPLE intent, then either toasts a failure, sends the user to
 * find a computer, or sends the files to the current session's devices and opens the transfer
 * list. It finishes in every case.
 */
package com.baidu.netdisk.p2pshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.R;
import com.baidu.netdisk.p2pshare.P2PShareManager2;
import com.baidu.netdisk.p2pshare.P2PShareSession;
import com.baidu.netdisk.p2pshare.transmit.TransmitFile;
import com.baidu.netdisk.p2pshare.transmit.TransmitHelper;
import com.baidu.netdisk.p2pshare.ui.dataline.P2PShareDataLineDetectionActivity;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 从其他应用分享来的本机文件：已连接电脑时直接发给电脑并打开传输列表，否则先去连接电脑
 */
public class ReceiverP2PShareFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<TransmitFile> files = readFiles(getIntent());
        P2PShareSession session = P2PShareManager2.getInstance().getCurrentSession();
        // Checked first, so an empty share shows the failure toast even when a computer is
        // connected.
        if (files.isEmpty()) {
            ToastUtil2.showToast(R.string.send_failed);
        } else if (session == null) {
            ToastUtil2.showToast(R.string.p2pshare_connect_pc_first);
            // No session yet, so the user is sent to the page that finds and connects a computer.
            startActivity(new Intent(this, P2PShareDataLineDetectionActivity.class));
        } else {
            // Files go to the session's device group; the handler passed along is bound to the
            // main looper.
            new TransmitHelper().sendFiles(session.getDeviceGroup(), files, new Handler(Looper.getMainLooper()));
            ToastUtil2.showToast(R.string.file_sending);
            // 2 marks the caller as the data-line page, per the startActivity doc.
            P2PShareTransferListActivity.startActivity(this, 2);
        }
        // Runs after all three branches, so this activity never stays on screen.
        finish();
    }

    /**
     * SEND带一个文件，SEND_MULTIPLE带多个；只接受本机文件（file:）
     */
    static List<TransmitFile> readFiles(Intent intent) {
        List<Uri> uris = new ArrayList<Uri>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        }
        List<TransmitFile> files = new ArrayList<TransmitFile>();
        for (Uri uri : uris) {
            // getPath returns null for opaque URIs, which are skipped along with every non-file
            // scheme.
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                TransmitFile file = new TransmitFile();
                // The same path fills both filePath and localPath, and isLocal marks it as a file
                // on this device.
                file.filePath = uri.getPath();
                file.localPath = uri.getPath();
                file.isLocal = true;
                files.add(file);
            }
        }
        return files;
    }
}
