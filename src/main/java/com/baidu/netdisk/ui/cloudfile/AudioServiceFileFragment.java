/*
 * File list embedded in the audio player. It reads display options from its arguments, hides the
 * create-folder button, the bottom empty view and some headers, and replaces the bottom bar's play
 * button with an add-to-playlist button handled by the presenter. onResume decides from stored
 * preferences whether to show a one-time transparent guide overlay; tapping the overlay stores the
 * shown flag. The fragment registers as an audio list play listener. The first finished data load
 * and every onPlay callback each queue an M3U8 preload task, which reads items and the item count
 * back from this fragment through a thin IAudioServiceFileFragment adapter.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.netdisk.audioservice.ui.IAudioServiceFileFragmentView;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.MediaApiCaller;
import com.baidu.netdisk.component.filesystem.caller.TransferCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.DebugLog;
import com.baidu.netdisk.preview.video.IBaseVideoSource;
import com.baidu.netdisk.ui.cloudfile.view.IFileCategoryView;
import com.baidu.netdisk.ui.preview.audio.helper.OnAudioListPlayListener;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 音频播放器集成的文件列表页
 */
@Instrumented
public class AudioServiceFileFragment extends NetdiskFileFragment implements IAudioServiceFileFragment, IFileCategoryView, OnAudioListPlayListener {

    public static final String TAG = "AudioServiceFileFragment";

    /**
     * Set from the extra_show_bottom_empty_view argument; when false, initView hides the bottom
     * empty view.
     */
    private boolean mShowBottomBarView = false;

    /**
     * Optional and possibly null, so onViewModeChanged checks it before forwarding.
     */
    private IAudioServiceFileFragmentView mIAudioServiceFileFragmentView;

    @Override
    public void setAudioServiceFileFragmentView(IAudioServiceFileFragmentView iAudioServiceFileFragmentView) {
        this.mIAudioServiceFileFragmentView = iAudioServiceFileFragmentView;
    }

    // 第一次打开文件列表页
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this,"onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShowBottomBarView = bundle
                    .getBoolean("extra_show_bottom_empty_view");
        }
        if (bundle != null) {
            // mCategoryFrom defaults to -1 when absent; the value 2 removes the refresh view, the
            // shadow and the root header.
            mCategoryFrom = bundle.getInt("category_extra", -1);
            mCategoryExtraFrom = bundle.getInt("category_extra_from", 0);
        }
        // Registration is what makes onPlay receive changes of the playing audio.
        MediaApiCaller.registerOnAudioListPlayListener(this);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this,"onCreate");
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this,"onResume");
        //是否显示莫格圈的新手引导
        final boolean hasShownAudioCircleGuide = ConfigPreferences.
                getInstance().
                getBoolean(MediaApiCaller.getAudioPlayerHasShowAudioCircleGuide(), false);
        final boolean hasPlayHistory = ConfigPreferences.getInstance().
                getBoolean(MediaApiCaller.getAudioPlayerHasPlayHistory(), false);

        boolean circleViewManagerActive = MediaApiCaller.isAudioCircleViewManagerNetdiskActive() || MediaApiCaller.isAudioCircleViewManagerTradeActive();

        // True only when the guide has not been shown yet, there is play history, and neither the
        // netdisk nor the trade circle view manager is active. Example: not shown, history present
        // and both inactive gives true; any active manager gives false.
        final boolean showGuide = !hasShownAudioCircleGuide && hasPlayHistory && !circleViewManagerActive;
        // The flag is pushed on every resume, so a false here clears a true left by an earlier
        // resume.
        MediaApiCaller.setAudioCircleViewManagerShowGuide(showGuide);
        super.onResume();
        if (showGuide) {
            showMongoView();
        }

        // With no play history and no active audio circle, the audio circle view is hidden.
        if (!hasPlayHistory && !MediaApiCaller.isAudioCircleViewManagerAudioActive()) {
            MediaApiCaller.hideAudioCircleViewManagerAudio();
        }

        //第一次进入文件列表页， 把入口设置为手动打开
        if (isFirstLoad) {
            isFirstLoad = false;
            // Written and committed once per fragment instance, because the field starts true
            // again in each new instance.
            ConfigPreferences.getInstance().putBoolean(MediaApiCaller.getAudioPlayerIsManualCloseAudioCircle(), true);
            ConfigPreferences.getInstance().commit();
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this,"onResume");
    }

    @Override
    protected void initView(View mainView) {
    	super.initView(mainView);
    	if (!mShowBottomBarView) {
    	    mBottomEmptyView.setVisibility(View.GONE);
    	}
    	// The create-folder button for the empty state is hidden regardless of the arguments.
    	mainView.findViewById(R.id.button_create_folder_for_empty).setVisibility(View.GONE);
    	if (mCategoryFrom == 2) {
    	    removeRefreshView();
    	    hideShadowView();
    	}
    }

    @Override
    protected void setupBottomBar() {
        super.setupBottomBar();
        // The play button is hidden and the playlist button is shown; its clicks go to
        // mPresenter.addToPlaylist.
        buttonAudioPlay.setVisibility(View.GONE);
        buttonIntoPlaylist.setVisibility(View.VISIBLE);
        buttonIntoPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick( this , view );

                mPresenter.addToPlaylist();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected boolean showRootHeaderView() {
        if (mCategoryFrom == 2) {
            return false;
        }
        return super.showRootHeaderView();
    }

    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // The bottom empty view is hidden after edit mode ends, even when mShowBottomBarView is
        // true.
        mBottomEmptyView.setVisibility(View.GONE);
    }

    @Override
	public void onRightButtonClicked(View rightButton) {
        startActivity(TransferCaller.getTransferListTabIntent(getActivity()));
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit mode ends when the add-to-playlist screen returns its result code and the success
        // extra is true; a missing extra counts as true.
        if (resultCode == ConstantApiCaller
                .getAddToPlayListActivity2ResultCode()
                &&  data.getBooleanExtra(ConstantApiCaller.getAddToPlayListActivity2ResultSuccess(),true))
            cancelEditMode();
    }

	/**
	 * Each of these isShow overrides returns false, so the base list leaves out the matching entry
	 * here.
	 */
	@Override
	public boolean isShowAutoStartGuide() {
		return false;
	}
	
	@Override
	public boolean isShowCardPackage(){
        return false;
	}
	
	@Override
	public boolean isShowPurchased(){
        return false;
	}
	
	@Override
	public boolean isShowSafeBox(){
        return false;
	}

	@Override
	public boolean isShowShareHeadView() {
		return false;
	}

    /**
     * 显示【播放上一次列表】这一项
     */
    @Override
    protected boolean showMorePlayBtnView() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty while the empty-state scroll view is VISIBLE or INVISIBLE; only GONE
        // means there is content.
        return mEmptySrcollView.getVisibility() != View.GONE;
    }

    @Override
    public void showSort(View anchor) {
        showPopupMenu(anchor);
    }

    @Override
    protected void onViewModeChanged(boolean isGridView) {
        if (mIAudioServiceFileFragmentView != null) {
            mIAudioServiceFileFragmentView.onViewModeChanged(isGridView);
        }
    }

    /**
     * The overlay is a transparent view the size of the content area. It is added above the
     * activity's content and takes every tap until it is removed.
     */
    private void showMongoView() {
        final Activity activity = getActivity();
        // No overlay when the fragment is detached or the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ImageView mongoView = new ImageView(activity);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mongoView.setBackgroundResource(R.drawable.backgroud_transparent);
        final FrameLayout contentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        contentView.addView(mongoView, params);
        mongoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                // A single tap removes the overlay, clears both guide flags and stores the shown
                // flag, so the next onResume computes showGuide as false.
                contentView.removeView(mongoView);
                MediaApiCaller.setAudioCircleViewManagerShowGuide(false);
                MediaApiCaller.setAudioCircleViewManagerGuideVisible(false);
                ConfigPreferences.getInstance().putBoolean(MediaApiCaller.getAudioPlayerHasShowAudioCircleGuide(), true);
                ConfigPreferences.getInstance().commit();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    //防止多次预加载
    private boolean isFirstPreLoad = true;

    /**
     * 音频列表加载完成，增加预加载task
     */
    @Override
    protected void onDataLoadFinish() {
        DebugLog.d("AudioPreloadM3u8", "AudioServiceFileFragment onDataLoadFinish");
        // Only the first finished load queues a preload; every later load returns here.
        if (!isFirstPreLoad) {
            DebugLog.d("AudioPreloadM3u8", "AudioServiceFileFragment DataLoadFinish不是第一次预加载，return");
            return;
        }
        // The adapter forwards only getItem and getAdapterCount to this fragment. Its other
        // methods do nothing, getPullWidgetListView returns null and isEmpty returns false.
        MediaApiCaller.addPreloadM3u8Task(getContext(), new IAudioServiceFileFragment() {
            @Override
            public PullWidgetListView getPullWidgetListView() {
                return null;
            }

            @Override
            public int getAdapterCount() {
                return AudioServiceFileFragment.this.getAdapterCount();
            }

            @Override
            public void reFreshListView() {

            }


            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public void showEditModeView(int selected) {

            }

            @Override
            public void setAudioServiceFileFragmentView(IAudioServiceFileFragmentView iAudioServiceFileFragmentView) {

            }

            @Override
            public void showSort(View anchor) {

            }

            @Override
            public CloudFile getItem(int position) {
                return AudioServiceFileFragment.this.getItem(position);
            }
        });
        // Cleared only after the task has been queued.
        isFirstPreLoad = false;
    }

    /**
     * 语音播放器变更cloudfile任务，再次增加预加载task
     */
    @Override
    public void onPlay(IBaseVideoSource cloudFile, int reason) {
        DebugLog.d("AudioPreloadTag","AudioServiceFileFragment  当前播放音频变化，再次检查预加载");
        // Unlike onDataLoadFinish there is no first-time guard: every change of the playing audio
        // queues another task with the same kind of forwarding adapter.
        MediaApiCaller.addPreloadM3u8Task(getContext(), new IAudioServiceFileFragment() {

            /**
             * 通过listView的位置获得云端文件模型
             * @param item 第几个云端文件
             * @return cloudFile
             */
            @Override
            public CloudFile getItem(int item) {
                return AudioServiceFileFragment.this.getItem(item);
            }
            @Override
            public PullWidgetListView getPullWidgetListView() {
                return null;
            }

            @Override
            public int getAdapterCount() {
                return AudioServiceFileFragment.this.getAdapterCount();
            }

            @Override
            public void reFreshListView() {

            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public void showEditModeView(int selected) {

            }

            @Override
            public void setAudioServiceFileFragmentView(IAudioServiceFileFragmentView iAudioServiceFileFragmentView) {

            }

            @Override
            public void showSort(View anchor) {

            }
        });
    }
}
