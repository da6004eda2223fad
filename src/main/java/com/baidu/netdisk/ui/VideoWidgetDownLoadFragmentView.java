/*
 * Shows an install or update button for an app checked through AppInstallHelper, and swaps it for
 * a progress bar while a download runs. onCreateView inflates the layout, wires the views and
 * creates a VideoWidgetPresenter bound to this fragment, which onDestroyView releases. onClick
 * asks the presenter to start downloading. onResume recomputes the button state, and
 * reSetDownLoadButton and reSetDownLoadProgress are the IVideoWidgetView entry points that update
 * the display.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.presenter.VideoWidgetPresenter;
import com.baidu.netdisk.ui.view.IVideoWidgetView;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.AppInstallHelper;
import com.baidu.netdisk.widget.TextProgressbar;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class VideoWidgetDownLoadFragmentView extends BaseFragment
        implements View.OnClickListener, IVideoWidgetView {
    private static final String TAG = "VideoWidgetDownLoadFragmentView";

    private static final int DOWN_LOAD_PROGRESS_100 = 100;

    private static final int DOWN_LOAD_STATE_INSTALL = 0;

    private static final int DOWN_LOAD_STATE_UPDATE = 1;

    private static final int DOWN_LOAD_STATE_NEWEST = 2;

    private Button mDownLoadButton;

    private TextProgressbar mDownLoadProgressBar;

    private VideoWidgetPresenter mVideoWidgetPresenter;

    /**
     * Holds one of the DOWN_LOAD_STATE values; onClick acts only for INSTALL or UPDATE.
     */
    private int mDownLoadButtonState;

    private TextView mNewtestTextView;

    private TextView mAlreadyInstall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from container.
        mLayoutView = inflater.inflate(R.layout.fragment_video_widget_down_load, null, false);
        initView();
        mVideoWidgetPresenter = new VideoWidgetPresenter(getContext(), this);
        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        // Released before the view hierarchy is torn down, matching its creation in onCreateView.
        mVideoWidgetPresenter.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Recomputed on every resume, so an install or update done outside the app shows when the
        // user returns.
        reSetDownLoadButton();
        super.onResume();
    }

    @Override
    public void reSetDownLoadButton() {
        Context context = getContext();
        // A null context means the fragment is not attached; updates that arrive then are dropped.
        if (context == null) {
            return;
        }
        boolean installed = AppInstallHelper.getInstance().isInstalled(context);
        if (installed) {
            // Installed and needing an update gives UPDATE; installed and current gives NEWEST;
            // not installed gives INSTALL.
            if (AppInstallHelper.getInstance().needsUpdate()) {
                setDownLoadButtonState(DOWN_LOAD_STATE_UPDATE);
            } else {
                setDownLoadButtonState(DOWN_LOAD_STATE_NEWEST);
            }
        } else {
            setDownLoadButtonState(DOWN_LOAD_STATE_INSTALL);
        }
        Logger2.i(TAG, "isInstalled:" + installed);
    }

    @Override
    public void reSetDownLoadProgress(int progress) {
        if (getContext() == null) {
            return;
        }
        // Any value from 0 up swaps the button for the bar; a negative value leaves visibility
        // alone but is still passed to setProgress.
        if (progress >= 0) {
            hideDownLoadProgress(false);
        }
        mDownLoadProgressBar.setProgress(progress);
    }

    private void setDownLoadButtonState(int state) {
        // Each call first resets to a baseline: the button is visible, enabled and clickable,
        // while the progress bar and both text views are hidden, so no state inherits views from
        // the previous one.
        mDownLoadButton.setVisibility(View.VISIBLE);
        mAlreadyInstall.setVisibility(View.GONE);
        mDownLoadButtonState = state;
        int stringId = R.string.video_widget_down_load_install;
        Logger2.i(TAG, "state::" + state);
        hideDownLoadProgress(true);
        mNewtestTextView.setVisibility(View.GONE);
        mDownLoadButton.setEnabled(true);
        switch (state) {
            case DOWN_LOAD_STATE_INSTALL:
                stringId = R.string.video_widget_down_load_install;
                break;
            case DOWN_LOAD_STATE_UPDATE:
                // UPDATE also reveals mNewtestTextView alongside the update label.
                mNewtestTextView.setVisibility(View.VISIBLE);
                stringId = R.string.video_widget_down_load_update;
                break;
            case DOWN_LOAD_STATE_NEWEST:
                stringId = R.string.video_widget_down_load_newest;
                // NEWEST hides the button and shows mAlreadyInstall instead; the label is still
                // set on the hidden button.
                mDownLoadButton.setVisibility(View.GONE);
                mAlreadyInstall.setVisibility(View.VISIBLE);
            default:
                break;
        }
        mDownLoadButton.setText(getResources().getString(stringId));
    }

    private void hideDownLoadProgress(boolean flag) {
        // true shows the button and makes it clickable with the bar gone; false shows the bar and
        // hides the button, making it unclickable.
        mDownLoadButton.setClickable(flag);
        if (flag) {
            mDownLoadProgressBar.setVisibility(View.GONE);
            mDownLoadButton.setVisibility(View.VISIBLE);
        } else {
            mDownLoadProgressBar.setVisibility(View.VISIBLE);
            mDownLoadButton.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mDownLoadButton = (Button) findViewById(R.id.video_widget_down_load_button);
        mDownLoadButton.setOnClickListener(this);
        mDownLoadProgressBar = (TextProgressbar) findViewById(R.id.video_widget_down_load_progress);
        mDownLoadProgressBar.setText(
                getResources().getString(R.string.video_widget_progress_installing));
        mDownLoadProgressBar.setTextSize(26);
        mNewtestTextView = (TextView) findViewById(R.id.video_widget_newset_textview);
        mAlreadyInstall = (TextView) findViewById(R.id.video_widget_download_text);
    }

    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this, view);
        if (mDownLoadButtonState == DOWN_LOAD_STATE_INSTALL
                || mDownLoadButtonState == DOWN_LOAD_STATE_UPDATE) {
            // Progress 0 switches the display to the bar before the presenter starts, so the tap
            // shows an effect at once.
            reSetDownLoadProgress(0);
            mVideoWidgetPresenter.startDownload();
        }
        XrayTraceInstrument.exitViewOnClick();
    }
}
