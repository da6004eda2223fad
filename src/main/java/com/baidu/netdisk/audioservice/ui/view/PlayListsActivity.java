/*
 * Shows the user's playlists and lets them delete several at once through a multi-select edit
 * mode. The screen is built in initView (title bar, then the hosted PlayListsFragment, then the
 * bottom bar), and initEvent then attaches listeners to those objects. The fragment reports
 * selection changes back through IPlayListsSelectedItemListener, and the title bar reports back,
 * create, edit, cancel and select-all clicks. Whether the screen is in edit mode is held only by
 * the fragment's choice mode, which the back key checks. Deletion goes from the bottom delete
 * button to a confirm dialog, a network check, a loading dialog, and then the fragment's
 * deletePlayList with a ResultReceiver.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.ui.IPlayListsSelectedItemListener;
import com.baidu.netdisk.audioservice.ui.IPlayListsTitleBarClickListener;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashSet;

@Instrumented
public class PlayListsActivity extends BaseActivity
        implements View.OnClickListener,IPlayListsSelectedItemListener, IPlayListsTitleBarClickListener, ITitleBarSelectedModeListener {
    private static final String TAG = "PlayListsActivity";
    private PlayListsFragment mPlayListsFragment;
    private TitleBar mTitleBar;
    private LinearLayout mBottomBar;
    private Button mDeleteBtn;
    private Dialog mLoadingDialog;
    /**
     * Starts this screen with a bare intent; nothing in this class reads any extras.
     */
    public static void startPlayListsActivity(Context context) {
        Intent intent = new Intent(context, PlayListsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlists_layout;
    }

    @Override
    protected void initView() {
        // Order matters: initBottomBar looks up views from the layout, and initEvent later
        // dereferences all three fields set here.
        initTitleBar();
        initFragment();
        initBottomBar();
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // While this screen is visible, the floating audio circle hides its close button and is
        // refreshed; onPause restores the button.
        AudioCircleViewManager.getInstance().setShowCloseButton(false);
        AudioCircleViewManager.getInstance().refresh();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        AudioCircleViewManager.getInstance().setShowCloseButton(true);
        // Leaving the screen also clears the audio guide flag, so the guide is not requested again
        // on return.
        AudioCircleViewManager.getInstance().setShowAudioGuideFlag(false);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    private void initTitleBar() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setMiddleTitle("我的播单");
    }

    private void initFragment() {
        mPlayListsFragment = new PlayListsFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is placed in R.id.fragment_content under TAG; each call to initFragment
        // adds a new instance.
        transaction.add(R.id.fragment_content, mPlayListsFragment, TAG);
        transaction.commit();
    }

    private void initBottomBar(){
        mBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        mDeleteBtn = (Button) findViewById(R.id.delete_btn);
    }

    @Override
    protected void initEvent() {
        // This runs after initView, because it uses mPlayListsFragment, mTitleBar and mDeleteBtn,
        // which are created or looked up there.
        super.initEvent();
        mPlayListsFragment.setEditBarAction(this);
        mTitleBar.setTitleBarClickListener(this);
        mTitleBar.setSelectedModeListener(this);
        mDeleteBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // The back key is consumed only in multi-select mode, where it leaves edit mode instead of
        // closing the screen; in every other case it falls through to the default handling. The
        // trace exit call has to run before each return.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger2.d("play_list", "点击返回按钮（非物理按键）");
            if (mPlayListsFragment.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                switchToNormalMode();
                XrayTraceInstrument.exitOnKeyDown();
                return true;
            }
        }
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    @Override
    public void onBackBtnClick() {
        Logger2.d("play_list", "点击了返回按钮（页面左上角）");
        // The title-bar back button always closes the screen, even in edit mode, unlike the
        // hardware back key.
        finish();
    }

    @Override
    public void onCreatePlaylistBtnClick() {
        Logger2.d("play_list", "点击了创建播单按钮");
        AudioServiceDialogHelper.showDialog(this, AudioServiceDialogHelper.TYPE_CREATE_PLAYLIST, null);
    }

    @Override
    public void onSwitchToEditModeBtnClick() {
        Logger2.d("play_list", "点击编辑模式按钮");
        switchToEditMode();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("play_list_edit_mode");
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        // Only the bottom delete button is handled here; any other clicked view just passes
        // through the trace calls.
        if (v.getId() == R.id.delete_btn) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("delete_audio_play_list");
            Logger2.d("play_list", "点击底部栏的删除按钮");
            DialogBuilder builder = new DialogBuilder();
            DialogCtrListener listener = new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    // When offline, no request is sent and edit mode stays on, so the selection
                    // survives for another try.
                    if (!(NetworkUtils.isNetworkConnected(PlayListsActivity.this))) {
                        SafeToast.makeText(PlayListsActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getLoadingDialog().show();
                    // The Handler binds to the looper of the thread running this callback, so
                    // onReceiveResult runs there and can touch the dialog and toasts.
                    Handler handler = new Handler();
                    ResultReceiver receiver = new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            // Code 1 means deleted and 2 means a service error; any other code
                            // leaves the loading dialog showing. mLoadingDialog is non-null here
                            // because getLoadingDialog() was called before the request.
                            if (resultCode == 1) {
                                SafeToast.makeText(PlayListsActivity.this, "所选播单已删除", Toast.LENGTH_SHORT).show();
                                mLoadingDialog.dismiss();
                            } else if (resultCode == 2) {
                                SafeToast.makeText(PlayListsActivity.this, "服务异常，请稍候重试", Toast.LENGTH_SHORT).show();
                                mLoadingDialog.dismiss();
                            }
                        }
                    };
                    mPlayListsFragment.deletePlayList(receiver);
                    // Edit mode is left as soon as the request is issued, without waiting for the
                    // result.
                    switchToNormalMode();
                }

                @Override
                public void onCancelBtnClick() {
                    // Cancelling the confirmation also drops the whole selection by leaving edit
                    // mode.
                    switchToNormalMode();
                }
            };
            builder.setOnDialogCtrListener(listener);
            Dialog dialog = builder.createConfirmDialog(this, "删除所选播单", "将永久删除所选中的播单，但不影响存储的音频文件", "确认","取消");
            dialog.show();
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onSelectedItemChanged(HashSet<Long> items, int totalCount) {
        Logger2.d("play_list", "选择的文件有变化，更新UI");
        // The delete button is enabled only when at least one playlist is selected. For example, 2
        // of 5 selected enables it and shows 2 of 5 in the title bar; 0 selected disables it.
        if (items.size() > 0) {
            mDeleteBtn.setEnabled(true);
        } else {
            mDeleteBtn.setEnabled(false);
        }
        mTitleBar.setSelectedNum(items.size(), totalCount);
    }

    @Override
    public void onSelectedItemClear() {
        // Called when the fragment's selection is cleared; it leaves edit mode just as cancel
        // does.
        switchToNormalMode();
    }

    @Override
    public void onCancelClick() {
        Logger2.d("play_list", "编辑模式中，取消按钮被点击");
        switchToNormalMode();
    }

    @Override
    public void onSelectAllClick() {
        Logger2.d("play_list", "编辑模式中，全选（全不选）按钮被点击");
        // The fragment itself decides whether this selects or deselects everything; the result
        // comes back through onSelectedItemChanged.
        mPlayListsFragment.selectOrDeselectAll();
    }

    private void switchToNormalMode() {
        Logger2.d("play_list", "退出编辑模式");
        // This reverses switchToEditMode step by step, and also turns pull-to-refresh back on,
        // which is off only during edit mode.
        mPlayListsFragment.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        mBottomBar.setVisibility(View.GONE);
        mTitleBar.switchToNormalMode();
        mPlayListsFragment.setPullRefreshEnabled(true);
    }

    private void switchToEditMode() {
        Logger2.d("play_list", "切换到编辑模式");
        mPlayListsFragment.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mBottomBar.setVisibility(View.VISIBLE);
        // Only showing the bottom bar is animated; hiding it in switchToNormalMode is an immediate
        // GONE.
        Animation slideUpDrawerAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_bar_show);
        mBottomBar.startAnimation(slideUpDrawerAnim);
        mTitleBar.switchToEditMode();
        mPlayListsFragment.setPullRefreshEnabled(false);
    }

    private Dialog getLoadingDialog() {
        // The loading dialog is created on first use and reused for later deletions; it is
        // dismissed but never cleared.
        if (mLoadingDialog == null) {
            DialogBuilder dialogBuilder = new DialogBuilder();
            mLoadingDialog = dialogBuilder.createLoadingDialog(this, -1, R.string.loading_dialog_deleting, -1);
        }
        return mLoadingDialog;
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
