/*
 * Lists the files sent to and received from a computer, read from P2PShareTransmissions as a
 * cursor and shown through TransferAdapter. The cursor is re-queried on every resume, after a
 * clear from the title bar's right label, and whenever a local broadcast for all-tasks-finished or
 * the mapped receive-file action arrives. onResume and onPause keep mIsInBackground current, and
 * showNotification exposes it so TaskFinishReceiver, also registered for the all-finished
 * broadcast, posts a notification only while the page is paused. Both receivers are registered in
 * onCreate and removed in onDestroy, where the adapter's cursor is also released.
 */
package com.baidu.netdisk.p2pshare.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.p2pshare.model.P2PShareFile;
import com.baidu.netdisk.p2pshare.provider.P2PShareTransmissions;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.lang.ref.WeakReference;

/**
 * 传输列表：与电脑之间发送和接收的文件
 */
public class P2PShareTransferListActivity extends BaseActivity implements ICommonTitleBarClickListener,
        IShowNotificationCallBack {

    /**
     * Key for the int page code that startActivity puts on the intent.
     */
    public static final String EXTRA_FROM = "com.baidu.netdisk.p2pshare.EXTRA_FROM";

    /**
     * Local broadcast action meaning every transfer has ended; both receivers listen for it, one
     * to refresh the list and one to notify.
     */
    static final String ACTION_ALL_TASK_FINISH = "com.baidu.netdisk.ACTION.ACTION_PC_DATALINE_ALLTASK_FINISH";

    /**
     * Fixed id, so each new all-finished notification replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 2001;

    /**
     * Channel id used on Android 8.0 (API 26) and later, where every notification needs a channel.
     */
    private static final String CHANNEL_ID = "p2pshare_transfer";

    private P2PShareTransmissions mTransmissions;

    private TransferAdapter mAdapter;

    private TaskFinishReceiver mTaskFinishReceiver;

    /**
     * True between onPause and the next onResume; read by showNotification.
     */
    private boolean mIsInBackground;

    /**
     * Re-queries the list for either action registered in onCreate; LocalBroadcastManager delivers
     * on the main thread, so touching the adapter here is allowed.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * @param from 来自哪个页面（2为数据线页面）
     */
    public static void startActivity(Context context, int from) {
        Intent intent = new Intent(context, P2PShareTransferListActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // A non-activity context such as a service or the application has no task to join, so
        // starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p2pshare_transfer_list_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.p2pshare_transfer_list_title);
        // The right label clears the history; see onRightButtonClicked.
        titleBar.setRightLabel(R.string.p2pshare_transfer_list_clear);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;

        // refresh uses both mTransmissions and mAdapter, so they must exist before the first
        // onResume.
        mTransmissions = new P2PShareTransmissions(this);
        ListView listView = (ListView) findViewById(R.id.transfer_list);
        // The empty view shows while the cursor has no rows, and also before the first query since
        // the adapter starts with a null cursor.
        listView.setEmptyView(findViewById(R.id.transfer_list_empty));
        mAdapter = new TransferAdapter(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh receiver also listens for the PC module's receive-file command, whose action
        // name goes through that module's action mapper rather than being used raw.
        IntentFilter filter = new IntentFilter(ACTION_ALL_TASK_FINISH);
        filter.addAction(com.baidu.netdisk.p2pshare.NearFieldModuleType.PC.getActionMapper()
                .mapAction("com.baidu.netdisk.nearfield.command.RECEIVE_FILE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, filter);
        // A separate receiver holding only a weak reference to this page, so deciding whether to
        // notify doesn't keep the activity alive.
        mTaskFinishReceiver = new TaskFinishReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mTaskFinishReceiver,
                new IntentFilter(ACTION_ALL_TASK_FINISH));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInBackground = false;
        // Re-query on each return so changes made while the page was paused show up.
        refresh();
    }

    @Override
    protected void onPause() {
        mIsInBackground = true;
        super.onPause();
    }

    @Override
    public boolean showNotification() {
        return mIsInBackground;
    }

    private void refresh() {
        // changeCursor closes the old cursor, so each refresh replaces and releases the previous
        // query.
        mAdapter.changeCursor(mTransmissions.query());
    }

    @Override
    protected void onDestroy() {
        // Unregister both, since the local broadcast manager outlives the activity and would
        // otherwise keep delivering to it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTaskFinishReceiver);
        // changeCursor(null) closes the last cursor; the null check covers a destroy where
        // initView never set the adapter.
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        // Clears the stored transmissions, then re-queries so the list empties at once.
        mTransmissions.clear();
        refresh();
    }

    /**
     * One row per transmission record; it starts with no cursor and flags 0, so it never
     * re-queries on its own and gets each cursor from refresh.
     */
    private static class TransferAdapter extends CursorAdapter {

        TransferAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.p2pshare_transfer_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Reads the row at the cursor's current position.
            P2PShareFile file = P2PShareFile.fromCursor(cursor);
            ((TextView) view.findViewById(R.id.transfer_file_name)).setText(file.filename);
            // Any transfer type other than TYPE_SEND is shown as received.
            int direction = file.transferType == P2PShareTransmissions.TYPE_SEND
                    ? R.string.p2pshare_transfer_sent : R.string.p2pshare_transfer_received;
            // The state text picked below is joined after the direction and the formatted size,
            // with two spaces between each part.
            int state;
            switch (file.transferState) {
                case P2PShareTransmissions.STATE_FINISHED:
                    state = R.string.p2pshare_transfer_state_finished;
                    break;
                case P2PShareTransmissions.STATE_FAILED:
                    state = R.string.p2pshare_transfer_state_failed;
                    break;
                case P2PShareTransmissions.STATE_RUNNING:
                    state = R.string.p2pshare_transfer_state_running;
                    break;
                // Any state other than finished, failed or running is shown as waiting.
                default:
                    state = R.string.p2pshare_transfer_state_waiting;
                    break;
            }
            ((TextView) view.findViewById(R.id.transfer_file_info)).setText(context.getString(direction)
                    + "  " + Formatter.formatFileSize(context, file.size) + "  " + context.getString(state));
        }
    }

    /**
     * 全部传输结束时，若页面已退到后台（IShowNotificationCallBack.showNotification为true），在通知栏提示
     */
    public static class TaskFinishReceiver extends BroadcastReceiver {

        /**
         * Weak so a receiver outliving its page doesn't keep the activity alive; get() returns
         * null once the activity has been collected.
         */
        private final WeakReference<Activity> mActivity;

        public TaskFinishReceiver(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = mActivity.get();
            // Returns when the activity is gone (null fails instanceof), doesn't implement the
            // callback, or says it's in the foreground.
            if (!(activity instanceof IShowNotificationCallBack)
                    || !((IShowNotificationCallBack) activity).showNotification()) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null; nothing is posted then.
            if (manager == null) {
                return;
            }
            // Channels exist only from API 26; creating a channel whose id already exists is
            // allowed, so this runs on every broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.p2pshare_transfer_list_title), NotificationManager.IMPORTANCE_LOW));
            }
            Intent open = new Intent(context, P2PShareTransferListActivity.class);
            // The receiver's context need not be an activity, so NEW_TASK is needed to launch the
            // list from the notification.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with UPDATE_CURRENT reuses one PendingIntent across notifications;
            // FLAG_IMMUTABLE stops the sent intent from being filled in or changed.
            PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The channel-taking constructor exists only from API 26; older versions use the
            // single-argument one.
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
            // Auto-cancel removes the notification once it's tapped.
            builder.setSmallIcon(android.R.drawable.stat_sys_upload_done)
                    .setContentTitle(context.getString(R.string.p2pshare_transfer_list_title))
                    .setContentText(context.getString(R.string.p2pshare_transfer_all_finished))
                    .setContentIntent(pending)
                    .setAutoCancel(true);
            // Same NOTIFICATION_ID each time, so a later finish replaces this notification.
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
