/*
 * Lists the near-field modules. Each bundles a scan config, an action mapper built from a suffix,
 * and a broadcast sender that uses that mapper. Only PC is defined, with suffix "pc". The mapper
 * adds the suffix to a generic action, and the sender sends the mapped action as a local
 * broadcast.
 */
package com.baidu.netdisk.p2pshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.p2pshare.scaner.ScanConfig;

/**
 * 近场模块类型：每个模块有自己的扫描配置、广播动作和广播发送方式
 */
public enum NearFieldModuleType {

    /**
     * 与电脑之间的数据线传输：读取push信息、组播发现电脑，同时对外声明本机
     */
    PC(new ScanConfig(true, true, 7004), "pc");

    private final ScanConfig mScanConfig;

    private final ActionMapper mActionMapper;

    private final BroadcastSender mBroadcastSender;

    NearFieldModuleType(ScanConfig config, String actionSuffix) {
        mScanConfig = config;
        mActionMapper = new ActionMapper(actionSuffix);
        mBroadcastSender = new BroadcastSender(mActionMapper);
    }

    public ScanConfig getScanConfig() {
        return mScanConfig;
    }

    public ActionMapper getActionMapper() {
        return mActionMapper;
    }

    public BroadcastSender getBroadcastSender() {
        return mBroadcastSender;
    }

    /**
     * 把通用的近场动作名换成本模块的动作名，使各模块的界面只收到自己的广播
     */
    public static class ActionMapper {
        private final String mSuffix;

        ActionMapper(String suffix) {
            mSuffix = suffix;
        }

        public String mapAction(String action) {
            // An action ending in "DISCONNECT" becomes one ending in "DISCONNECT.pc" for PC, so
            // receivers must register for the mapped name.
            return action + "." + mSuffix;
        }
    }

    /**
     * 以本地广播发出本模块的近场事件
     */
    public static class BroadcastSender {
        private final ActionMapper mMapper;

        BroadcastSender(ActionMapper mapper) {
            mMapper = mapper;
        }

        public void sendBroadcast(String action, Bundle extras) {
            Intent intent = new Intent(mMapper.mapAction(action));
            // Null extras send the intent with only its action.
            if (extras != null) {
                intent.putExtras(extras);
            }
            // A local broadcast reaches only receivers registered in this process through
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
        }
    }
}
