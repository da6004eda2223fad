/*
 * Stands in for the process IPC library's delegation host activity
 * (com.baidu.searchbox.process.ipc): runs the delegation named in its intent, then reports the
 * delegation's result to the launcher and closes.
 */
package com.baidu.searchbox.process.ipc.agent.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.searchbox.process.ipc.delegate.DelegateLauncher;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityDelegation;

public class PluginDelegateActivity extends FragmentActivity {

    private ActivityDelegation mDelegation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int listenerId = getIntent().getIntExtra(DelegateLauncher.EXTRA_LISTENER_ID, 0);
        try {
            mDelegation = (ActivityDelegation) Class.forName(getIntent().getStringExtra(DelegateLauncher.EXTRA_DELEGATION))
                    .newInstance();
        } catch (Exception e) {
            DelegateLauncher.deliver(listenerId, new Bundle());
            finish();
            return;
        }
        mDelegation.execute(this, getIntent().getBundleExtra(DelegateLauncher.EXTRA_ARGUMENTS), new Runnable() {
            @Override
            public void run() {
                DelegateLauncher.deliver(listenerId, mDelegation.getResultBundle());
                finish();
            }
        });
    }
}
