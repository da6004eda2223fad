/*
 * Receives UDP multicast packets on a given port in one background thread. Each packet from
 * another host goes to the listener as a byte copy of exactly the received length, together with
 * the sender's IP. start replaces any running receiver thread with a new one, and stop ends the
 * current thread. The thread takes a Wi-Fi multicast lock, retries until it joins the group, then
 * loops on receive until it is stopped. stopSelf leaves the group, releases the lock and closes
 * the socket from a separate thread, which ends a blocked receive with an exception. The finally
 * block in run then releases anything still held.
 */
package com.baidu.netdisk.p2pshare.scaner;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 组播接收器，接收组包信息
 *
 */
public class MulticastReceiver {

    private int multicastPort = 0;

    private ReceiverThread receiverThread;

    private MulticastResultListener listener;

    public interface MulticastResultListener {

        void onMulticastReceived(byte[] msgBuf, String sourceIP);
    }

    /**
     * 构造函数
     *
     * @param listener 搜索结果监听器
     */
    public MulticastReceiver(final MulticastResultListener listener, final int port) {
        this.listener = listener;

        multicastPort = port;
    }

    /**
     * 启动扫描
     */
    public void start() {
        // Stops the old thread first, so each instance has at most one receiver thread.
        if (null != receiverThread) {
            receiverThread.stopSelf();
            receiverThread = null;
        }

        receiverThread = new ReceiverThread();
        receiverThread.start();
    }

    /**
     * 停止扫描
     */
    public void stop() {
        Logger2.d("MulticastReceiver", "停止扫描！");
        if (null != receiverThread) {
            receiverThread.stopSelf();
            receiverThread = null;
        }
    }

    /**
     * 线程不停地接收组播数据包，数据包内容为byte[]数组
     */
    private class ReceiverThread extends Thread {

        public ReceiverThread() {
            super("MulticastBroadcastReceiverThread");
        }

        private MulticastSocket multicastSocket;
        private InetAddress multicastAddress;
        private WifiManager.MulticastLock multicastLock;
        // 组播socket的组是否已经加入
        private volatile boolean groupJoined = false;

        private volatile boolean isStop = false;

        /**
         * Setting groupJoined makes the join retry loop exit even if it has not joined yet. isStop
         * ends the receive loop.
         */
        public synchronized void stopSelf() {
            isStop = true;
            groupJoined = true;
            if (null != multicastSocket && !multicastSocket.isClosed()) {
                try {
                    multicastSocket.leaveGroup(multicastAddress);
                } catch (IOException e) {
                    Logger2.e("MulticastBroadcastReceiverThread", e.getMessage(), e);
                } finally {
                    if (null != multicastLock && multicastLock.isHeld()) {
                        multicastLock.release();
                        multicastLock = null;
                    }
                    // The socket is closed from a new thread, not this one. Closing it makes a
                    // blocked receive in run throw a SocketException, which ends run.
                    final MulticastSocket socket = multicastSocket;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != socket) {
                                socket.disconnect();
                            }
                            if (null != socket) {
                                socket.close();
                            }
                        }

                    }).start();
                }
            }
            // Interrupt sets the flag both loops check. By itself it does not unblock a receive on
            // a DatagramSocket.
            interrupt();
        }

        /**
         * Android delivers multicast packets to the app only while this lock is held. It is
         * released when stopSelf runs or when run ends.
         */
        private void acquireMulticastLock() {
            Context ctx = NetDiskApplication.getContext();
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifi.createMulticastLock("MulticastBroadcastReceiverThread");
            multicastLock.acquire();
        }

        @Override
        public void run() {
            Logger2.d("MulticastBroadcastReceiverThread", "Start !");
            byte[] msgBuf;
            byte[] msgBufOutside;
            // One 10240-byte buffer is reused for every packet. A datagram longer than the buffer
            // is cut short.
            int msgLength = 10240;

            msgBuf = new byte[msgLength];

            acquireMulticastLock();

            // Blocks until the group is joined, stopSelf runs, or the thread is interrupted. If
            // the join never succeeded, multicastSocket may be null, and the loop then breaks at
            // once.
            joinMulticastGroup();

            try {
                Logger2.d("MulticastBroadcastReceiverThread", "Start !" + isStop + " ,mSocketClient=" + multicastSocket);
                while (!isStop && !isInterrupted()) {
                    DatagramPacket datagramPacket = new DatagramPacket(msgBuf, msgBuf.length);
                    if (null != multicastSocket && !multicastSocket.isClosed()) {
                        multicastSocket.receive(datagramPacket);
                    } else {
                        break;
                    }

                    String hostAddress = datagramPacket.getAddress().getHostAddress();
                    // setLoopbackMode(true) asks the system to turn off loopback, but it is only a
                    // hint, so this device's own packets are also filtered out here by comparing
                    // the source with the local Wi-Fi IP.
                    if (hostAddress.equals(NetworkUtil.getInstance().getWiFiLocalIP())) {
                        Logger2.v("MulticastBroadcastReceiverThread", "收到我的组播：" + hostAddress);
                        continue;
                    }
                    Logger2.v("MulticastBroadcastReceiverThread", "收到组播：" + hostAddress);
                    // Copies only the received bytes. For example, a 300-byte packet gives a
                    // 300-byte array, not 10240 bytes, and the copy stays valid after the buffer
                    // is reused.
                    msgBufOutside = new byte[datagramPacket.getLength()];
                    System.arraycopy(msgBuf, 0, msgBufOutside, 0, datagramPacket.getLength());
                    if (null != listener) {
                        listener.onMulticastReceived(msgBufOutside, hostAddress);
                    }
                }
            } catch (UnknownHostException e) {
                Logger2.w("MulticastBroadcastReceiverThread", e.getMessage(), e);
            } catch (SocketException e) {
                Logger2.w("MulticastBroadcastReceiverThread", e.getMessage(), e);
            } catch (IOException e) {
                Logger2.w("MulticastBroadcastReceiverThread", e.getMessage(), e);
            } finally {
                if (null != multicastLock && multicastLock.isHeld()) {
                    multicastLock.release();
                    multicastLock = null;
                }
                if (null != multicastSocket) {
                    multicastSocket.disconnect();
                    multicastSocket.close();
                    multicastSocket = null;
                }
            }
        }

        private void joinMulticastGroup() {
            // Retries at once after each IOException, with no delay, and closes the failed socket
            // before the next try.
            while (!groupJoined && !isInterrupted()) {
                try {
                    multicastSocket = new MulticastSocket(multicastPort);
                    // 组播地址 224.0.0.0 到239.255.255.255 中的任何地址
                    multicastAddress = InetAddress.getByName("224.0.0.1");
                    if (null == multicastAddress) {
                        throw new UnknownHostException("MulticastAddress is NULL");
                    }
                    multicastSocket.joinGroup(multicastAddress);
                    multicastSocket.setLoopbackMode(true);
                    groupJoined = true;
                } catch (IOException e) {
                    if (null != multicastSocket) {
                        multicastSocket.disconnect();
                        multicastSocket.close();
                        multicastSocket = null;
                    }
                }
            }
        }

    }
}
