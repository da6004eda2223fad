/*
 * Holds the fixed settings of one transfer; because the constructor is package-private, a task can
 * only be made through TransmitterTaskBuilder. The constructor copies the builder's fields once
 * and fills any unset policy, strategy or rate calculator with a fresh default, so those getters
 * never return null, while the status callback stays null when none was set. Later changes to the
 * builder do not reach a task that is already built.
 */
package com.baidu.netdisk.transfer.transmitter;

import com.baidu.netdisk.transfer.transmitter.ratecaculator.impl.UploadRateCalculator;
import com.baidu.netdisk.transfer.transmitter.wifisetting.DefaultWifiSettingPolicy;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

/**
 * How a transmitter works: whether it is a (n automatic) backup, which networks it may use, its
 * strategy, whom it reports to and how it measures its rate.
 */
public class TransmitterTask {

    private final boolean mIsBackup;
    private final boolean mIsAuto;
    private final WifiSettingPolicy mWifiSettingPolicy;
    private final TransmitterStrategy mStrategy;
    private final Transmitter.StatusCallback mStatusCallback;
    private final UploadRateCalculator mRateCalculator;

    TransmitterTask(TransmitterTaskBuilder builder) {
        mIsBackup = builder.isBackup;
        mIsAuto = builder.isAuto;
        // The defaults are a Wi-Fi-only policy, strategy type 0 and a new UploadRateCalculator;
        // each task gets its own default objects, so a default calculator's start time is never
        // shared between tasks.
        mWifiSettingPolicy = builder.wifiSettingPolicy != null ? builder.wifiSettingPolicy : new DefaultWifiSettingPolicy();
        mStrategy = builder.strategy != null ? builder.strategy : new TransmitterStrategy(0);
        mStatusCallback = builder.statusCallback;
        mRateCalculator = builder.rateCalculator != null ? builder.rateCalculator : new UploadRateCalculator();
    }

    public boolean isBackup() {
        return mIsBackup;
    }

    public boolean isAuto() {
        return mIsAuto;
    }

    public WifiSettingPolicy getWifiSettingPolicy() {
        return mWifiSettingPolicy;
    }

    public TransmitterStrategy getStrategy() {
        return mStrategy;
    }

    public Transmitter.StatusCallback getStatusCallback() {
        return mStatusCallback;
    }

    public UploadRateCalculator getRateCalculator() {
        return mRateCalculator;
    }

    /**
     * Setters return the builder so that calls chain, and any field may be left unset. build() may
     * be called more than once, each call making a separate task, but a calculator or policy
     * passed in is shared by every task built from this builder.
     */
    public static class TransmitterTaskBuilder {
        boolean isBackup;
        boolean isAuto;
        WifiSettingPolicy wifiSettingPolicy;
        TransmitterStrategy strategy;
        Transmitter.StatusCallback statusCallback;
        UploadRateCalculator rateCalculator;

        public TransmitterTaskBuilder setIsBackup(boolean isBackup) {
            this.isBackup = isBackup;
            return this;
        }

        public TransmitterTaskBuilder setIsAuto(boolean isAuto) {
            this.isAuto = isAuto;
            return this;
        }

        /**
         * Whether the file is someone else's shared file: the transfer works the same.
         */
        public TransmitterTaskBuilder setShared(boolean shared) {
            return this;
        }

        public TransmitterTaskBuilder setWifiSettingPolicy(WifiSettingPolicy policy) {
            this.wifiSettingPolicy = policy;
            return this;
        }

        public TransmitterTaskBuilder setStrategy(TransmitterStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public TransmitterTaskBuilder setStatusCallback(Transmitter.StatusCallback callback) {
            this.statusCallback = callback;
            return this;
        }

        public TransmitterTaskBuilder setRateCalculator(UploadRateCalculator calculator) {
            this.rateCalculator = calculator;
            return this;
        }

        public TransmitterTask build() {
            return new TransmitterTask(this);
        }
    }
}
