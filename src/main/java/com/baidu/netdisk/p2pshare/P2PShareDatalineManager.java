/*
 * Manages the data-line link to a computer. connect picks the peer address, starts a TCP server on
 * a free port, records the peer IP and opens a session through P2PShareManager2. release closes
 * the server and the session. A background thread reads files only from connections whose remote
 * address equals the recorded IP. Each file is a JSON header line followed by size bytes. It is
 * saved in a dataline directory under a unique name, recorded in P2PShareTransmissions and
 * announced by a RECEIVE_FILE broadcast. getReceivePort gives NearFieldManager2 the port for its
 * announcements.
 */
package com.baidu.netdisk.p2pshare;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisk.p2pshare.provider.P2PShareTransmissions;
import com.baidu.netdisk.p2pshare.scaner.NearFieldScanResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 与电脑的数据线连接：建立会话，并在连接期间接收电脑发来的文件
 */
public class P2PShareDatalineManager {

    private static final String TAG = "P2PShareDatalineManager";

    public static final String EXTRA_FILE_PATH = "com.baidu.netdisk.nearfield.EXTRA_FILE_PATH";

    private static final P2PShareDatalineManager INSTANCE = new P2PShareDatalineManager();

    private ServerSocket mServerSocket;

    private Thread mReceiveThread;

    /**
     * Volatile because the receive thread reads it without the lock while connect writes it under
     * the lock.
     */
    private volatile String mPeerIp;

    private P2PShareDatalineManager() {
    }

    public static P2PShareDatalineManager getInstance() {
        return INSTANCE;
    }

    /**
     * 接收文件的端口，未在接收时为0
     */
    public synchronized int getReceivePort() {
        // The server is bound to port 0, so getLocalPort reports the port the system chose.
        return mServerSocket == null ? 0 : mServerSocket.getLocalPort();
    }

    /**
     * 连接扫描到的电脑；没有可用地址或无法开始接收时发出CONNECT_FAILED并返回false
     */
    public synchronized boolean connect(NearFieldScanResult device) {
        // Makes PC the current module, so screens map these broadcasts with its suffix.
        NearFieldManager.init(NearFieldModuleType.PC);
        // Prefers mIp and otherwise takes the first entry of ipList. An empty result sends
        // CONNECT_FAILED.
        String ip = !TextUtils.isEmpty(device.mIp) ? device.mIp
                : (device.ipList.isEmpty() ? null : device.ipList.get(0));
        if (TextUtils.isEmpty(ip)) {
            NearFieldModuleType.PC.getBroadcastSender().sendBroadcast("com.baidu.netdisk.nearfield.connect.CONNECT_FAILED", null);
            return false;
        }
        try {
            // A server that is already running is reused. A bind failure ends the connect with
            // CONNECT_FAILED.
            startReceiving();
        } catch (IOException e) {
            Logger2.d(TAG, "receive server failed: " + e.getMessage());
            NearFieldModuleType.PC.getBroadcastSender().sendBroadcast("com.baidu.netdisk.nearfield.connect.CONNECT_FAILED", null);
            return false;
        }
        // Set only after the server starts. A connection accepted while mPeerIp is still null is
        // closed unread, because equals(null) is false.
        mPeerIp = ip;
        // Uses the display name when present and the IP otherwise. Uses port 7003 when the scanned
        // port is not positive.
        P2PShareManager2.getInstance().openSession(new P2PShareDeviceGroup(device.mDeviceId,
                TextUtils.isEmpty(device.mDisplayName) ? ip : device.mDisplayName, ip,
                device.mPort > 0 ? device.mPort : 7003));
        return true;
    }

    private void startReceiving() throws IOException {
        // Only one server and thread run at a time, so a second connect keeps the existing port.
        if (mServerSocket != null) {
            return;
        }
        // Port 0 asks the system for any free port.
        final ServerSocket serverSocket = new ServerSocket(0);
        mServerSocket = serverSocket;
        mReceiveThread = new Thread("P2PShareDatalineReceive") {
            @Override
            public void run() {
                // The loop ends after release closes the server. accept then throws, the exception
                // is logged, and isClosed is true on the next check.
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        try {
                            // Connections from any other address are closed without being read.
                            if (socket.getInetAddress().getHostAddress().equals(mPeerIp)) {
                                receive(BaseApplication.getContext(), socket.getInputStream());
                            }
                        } finally {
                            // The socket is closed whether receive finishes or throws. Its
                            // IOException is only logged, so the loop keeps accepting.
                            socket.close();
                        }
                    } catch (IOException e) {
                        Logger2.d(TAG, "receive stopped: " + e.getMessage());
                    }
                }
            }
        };
        mReceiveThread.start();
    }

    /**
     * 读入一条连接上的所有文件：每个文件是一行JSON文件头（name、size）加上文件内容
     */
    void receive(Context context, InputStream in) throws IOException {
        // The session is read once per connection; without one, the records get a null session id.
        P2PShareSession session = P2PShareManager2.getInstance().getCurrentSession();
        P2PShareTransmissions records = new P2PShareTransmissions(context);
        // Falls back to the internal files directory when external storage gives null.
        File dir = context.getExternalFilesDir("dataline");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "dataline");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("no dir " + dir);
        }
        String line;
        while ((line = readLine(in)) != null) {
            String name;
            long size;
            String deviceId;
            try {
                JSONObject header = new JSONObject(line);
                // getName keeps only the last path segment, so a header name of "a/b/c.txt" is
                // saved as "c.txt" inside dir.
                name = new File(header.getString(P2PShareCommand.KEY_FILE_NAME)).getName();
                size = header.getLong(P2PShareCommand.KEY_FILE_SIZE);
                deviceId = header.optString(P2PShareCommand.KEY_DEVICE_ID);
            } catch (JSONException e) {
                // A header that is not JSON, or lacks a name or size, ends the whole connection
                // and leaves any later files unread.
                throw new IOException("bad header");
            }
            File target = uniqueFile(dir, name);
            // The record is added before copying, so a failed transfer still has a row to mark
            // failed.
            long id = records.add(session == null ? null : session.getSessionId(), deviceId,
                    AccountUtils.getInstance().getUserName(), target, name, P2PShareTransmissions.TYPE_RECEIVE);
            long received = copy(in, target, size);
            // Fewer bytes than size means the stream ended early. The row becomes failed with the
            // byte count, the partial file stays, and the connection ends.
            if (received < size) {
                records.updateState(id, P2PShareTransmissions.STATE_FAILED, received);
                throw new IOException("truncated " + name);
            }
            records.updateState(id, P2PShareTransmissions.STATE_FINISHED, received);
            Bundle extras = new Bundle();
            extras.putString(EXTRA_FILE_PATH, target.getAbsolutePath());
            NearFieldModuleType.PC.getBroadcastSender().sendBroadcast("com.baidu.netdisk.nearfield.command.RECEIVE_FILE", extras);
        }
    }

    /**
     * Picks a name not yet used in dir by adding a counter before the extension. With "a.txt" and
     * "a(1).txt" present, "a.txt" becomes "a(2).txt". A name whose only dot is its first character
     * gets the counter at the end, so ".cfg" becomes ".cfg(1)".
     */
    private static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }

    private static long copy(InputStream in, File target, long size) throws IOException {
        OutputStream out = new FileOutputStream(target);
        long done = 0;
        try {
            byte[] buffer = new byte[8192];
            while (done < size) {
                // Never reads past size, so the next file's header stays in the stream. Size 10000
                // reads 8192 bytes, then 1808.
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, size - done));
                // When the stream ends before size, copying stops and the shorter count goes back
                // to the caller.
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
            }
        } finally {
            out.close();
        }
        return done;
    }

    /**
     * Reads one byte at a time up to '\n', so no file bytes after the header are consumed. The
     * newline is dropped, but a '\r' before it would stay in the line.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            bytes.write(c);
        }
        // Returns null only when the stream ends before any byte is read; a last line without a
        // newline is still returned.
        if (c == -1 && bytes.size() == 0) {
            return null;
        }
        return bytes.toString("UTF-8");
    }

    /**
     * 断开连接：停止接收，结束会话；有会话时发出DISCONNECT
     */
    public synchronized void release() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                Logger2.d(TAG, "close: " + e.getMessage());
            }
            mServerSocket = null;
            // Closing the server makes the accept loop end, and the thread reference is then
            // dropped.
            mReceiveThread = null;
        }
        // DISCONNECT is sent only when a session was open, after that session is closed.
        if (P2PShareManager2.getInstance().getCurrentSession() != null) {
            P2PShareManager2.getInstance().closeSession();
            NearFieldModuleType.PC.getBroadcastSender().sendBroadcast("com.baidu.netdisk.nearfield.connect.DISCONNECT", null);
        }
    }
}
