package com.baidu.netdisk.transfer.transmitter;

/**
 * Moves one file between the device and the cloud. start() runs the transfer on the calling
 * thread and reports to the task's StatusCallback; pause() stops it from another thread.
 */
public abstract class Transmitter {

    protected final int mTaskId;

    protected final TransmitterTask mOptions;

    protected volatile boolean mPaused;

    private static final Object sTransferLock = new Object();

    private static int sRunningCount;

    protected Transmitter(int taskId, TransmitterTask options) {
        mTaskId = taskId;
        mOptions = options;
    }

    public void start() {
        mPaused = false;
        synchronized (sTransferLock) {
            sRunningCount++;
            TransmitterStatus.getInstance().setTransferring(true);
        }
        try {
            transmit();
        } finally {
            synchronized (sTransferLock) {
                if (--sRunningCount == 0) {
                    TransmitterStatus.getInstance().setTransferring(false);
                }
            }
        }
    }

    /** The transfer itself. */
    protected abstract void transmit();

    public void pause() {
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** How a transfer goes. */
    public interface StatusCallback {
        void onStart();

        /** offsetSize bytes are through, at rate bytes a second. */
        void onUpdate(long offsetSize, long rate);

        void onSuccess();

        void onFailed(int errorCode);

        void onPause();
    }
}
