/*
 * Shows a full-screen bottom popup that lists text-to-speech voices, lets the user pick a voice or
 * download one, and reflects each step in the list rows. The constructor builds the window and
 * wires the adapter's select and download callbacks, and `showPopupWindow` fetches the voice list
 * through `SelectVoiceDlgManager` before showing. Choosing a voice locks the list until
 * `mSelectedListener` reports back, then unlocks it and refreshes. Downloads update the row's view
 * holder and the item's `isDownloading` flag as progress arrives. `dismissPopupWindow` releases
 * the manager and sets it to null, so the manager's life ends with that dismissal.
 */
package com.baidu.bdreader.tts.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.bdreader.R;
import com.baidu.bdreader.bdnetdisk.event.Event;
import com.baidu.bdreader.bdnetdisk.event.EventHandler;
import com.baidu.bdreader.bdnetdisk.event.NetDiskEvent;
import com.baidu.bdreader.manager.ICallback;
import com.baidu.bdreader.tts.entity.ListenListItemInfo;
import com.baidu.bdreader.tts.listenr.ICallEnd;
import com.baidu.bdreader.tts.listenr.OnSelectedListener;
import com.baidu.bdreader.tts.listenr.imp.ListenBookFactory;
import com.baidu.bdreader.tts.manager.SelectVoiceDlgManager;
import com.baidu.bdreader.tts.utils.ToastUtils;
import com.baidu.bdreader.utils.NetworkUtil;
import com.baidu.netdisk.novel.basecomponent.BaseApplication;
import com.baidu.netdisk.novel.basecomponent.thread.HandlerTaskExecutor;
import com.baidu.netdisk.novel.basecomponent.utils.LogUtil;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.List;

public class ListenMenuSelectDialog extends PopupWindow implements EventHandler {
    private static final String TAG = "NetdiskNovel/ListenMenuSelectDialog";

    /**
     * Night colors given as ARGB hex; only `NIGHT_ROOT_COLOR` is applied here, by `setNightMode`.
     */
    private static final int NIGHT_BG_COLOR = Color.parseColor("#f3121212");
    private static final int NIGHT_ROOT_COLOR = Color.parseColor("#121212");
    /**
     * Fetches the voice list and runs downloads; created in the constructor and released and
     * nulled by `unbindData`.
     */
    private SelectVoiceDlgManager mManager;
    private View mContentView;
    private ListenMenuSelectAdapter mAdapter;
    private boolean mIsNightMode = false;
    private View mRootView;

    /**
     * Set once in the constructor from night or day color resources, depending on `isNightMode`.
     */
    private int mBlankColor;
    private int mGreenColor;
    private int mLineColor;

    private ListView mListView;
    private TextView mEmptyView;

    private OnSelectedListener mSelectedListener = null;
    private View loadingView;
    private ProgressBar progressBar;

    /**
     * With a null activity the constructor returns at once, so every view, the adapter and
     * `mManager` stay null and no content view is set.
     */
    public ListenMenuSelectDialog(Activity activity, boolean isNightMode, OnSelectedListener selectedListener) {
        if (activity == null) {
            return;
        }
        mManager = new SelectVoiceDlgManager();
        setAnimationStyle(R.style.MenuDlgStyle);
        mIsNightMode = isNightMode;
        mSelectedListener = selectedListener;
        if (mIsNightMode) {
            mBlankColor = activity.getResources().getColor(R.color.color_6b6b6b);
            mGreenColor = activity.getResources().getColor(R.color.color_2a552a);
            mLineColor = activity.getResources().getColor(R.color.color_2b2b2b);
        } else {
            mBlankColor = activity.getResources().getColor(R.color.color_6c6c6c);
            mGreenColor = activity.getResources().getColor(R.color.color_46b751);
            mLineColor = activity.getResources().getColor(R.color.color_d9d9d9);
        }
        // Inflated with a null parent, so the window's own `MATCH_PARENT` size, set next, decides
        // the layout.
        mContentView = LayoutInflater.from(activity).inflate(R.layout.listen_popup_menu_select, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A fully transparent background, with focus and outside touch enabled, lets taps outside
        // the window reach it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        update();
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // The content root fills the whole screen, so a tap anywhere not taken by a child view,
        // such as the area around the list, closes the popup and releases the manager.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                try {
                    dismissPopupWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        initViews(activity);
        // Hides the status and navigation bars for API 16 and later; the sticky immersive flag
        // keeps them hidden after a swipe brings them back.
        if (Build.VERSION.SDK_INT >= 16) {
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Finds the child views and connects the adapter's callbacks; it does nothing when the content
     * view was not inflated.
     */
    private void initViews(Context context) {

        if (mContentView != null) {
            mRootView = mContentView.findViewById(R.id.lpms_container);
            loadingView = mContentView.findViewById(R.id.listen_loadingLayout_progressbar);
            progressBar = (ProgressBar) mContentView.findViewById(R.id.listen_loading_progressbar);
            mListView = (ListView) mRootView.findViewById(R.id.lpms_listview);
            mEmptyView = (TextView) mRootView.findViewById(R.id.lpms_empty);
            mEmptyView.setText(R.string.loading_bags);
            // While the adapter has no rows the `ListView` shows `mEmptyView` in its place, so the
            // same text view first reads "loading" and later, in `bindData`, "nothing available".
            mListView.setEmptyView(mEmptyView);
            mAdapter = new ListenMenuSelectAdapter(context);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnSelectListener(new ListenMenuSelectAdapter.OnSelectListener() {
                @Override
                public void onUsed(final ListenListItemInfo info, final ListenMenuSelectAdapter.ListenListViewHolder viewHolder) {
                    // The global book listener hears of the new voice before the selection
                    // listener is asked to apply it.
                    ListenBookFactory.getBdListenBookListener().onVoiceChange(info.mSpeak, null);
                    if (info != null) {
                        loadingView = ListenMenuSelectDialog.this.loadingView;
                        progressBar = ListenMenuSelectDialog.this.progressBar;
                        if (mListView != null) {
                            // Disabling the list stops a second voice from being chosen while this
                            // switch is still pending.
                            mListView.setEnabled(false);
                        }
                        mSelectedListener.onVoiceChange(info.mSpeak, new ICallback() {
                            @Override
                            public void onSuccess(int errno, Object data) {
                                // The list is enabled again and refreshed only when the result is
                                // a `ConfigManager.Speaker`.
                                if (data instanceof ConfigManager.Speaker) {
                                    try {
                                        if (NetDiskEvent.ibdReaderEventListener != null) {
                                            // The speaker id string is parsed as an int for the
                                            // event; a non-numeric id throws, the exception is
                                            // caught and printed, and the UI steps below still
                                            // run.
                                            NetDiskEvent.ibdReaderEventListener.bdreaderEvent(NetDiskEvent.createEventJSON(24, Integer.parseInt(info.mSpeak.getId())));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    LogUtil.i(TAG, "onSuccess" + info.mSpeak.getName());
                                    // The callback may arrive off the main thread, so view changes
                                    // are posted to the UI thread.
                                    HandlerTaskExecutor.runTaskOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingView = ListenMenuSelectDialog.this.loadingView;
                                            progressBar = ListenMenuSelectDialog.this.progressBar;
                                            if (mListView != null) {
                                                mListView.setEnabled(true);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(int errno, Object data) {
                                LogUtil.i(TAG, "onFail" + info.mSpeak.getName());
                                HandlerTaskExecutor.runTaskOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingView != null) {
                                            loadingView.setVisibility(View.GONE);
                                        }
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        if (mListView != null) {
                                            mListView.setEnabled(true);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onGoDownload(final ListenListItemInfo info, final ListenMenuSelectAdapter.ListenListViewHolder viewHolder) {
                    // Without a network the row goes back to its "download" state and the item is
                    // no longer marked as downloading, so the user can tap again later.
                    if (!NetworkUtil.isNetworkAvailable(BaseApplication.mContext)) {
                        ToastUtils.showToast("网络连接失败，请连接网络后重试");
                        viewHolder.setGoDownloadMode();
                        info.isDownloading = false;
                        return;
                    }
                    // `mManager` is null after `dismissPopupWindow`, and in that case no download
                    // is started.
                    if (mManager != null && info != null) {
                        mManager.download(info, new SelectVoiceDlgManager.OnDownloadProgressChange() {
                            @Override
                            public void onStart(String file) {
                                info.isDownloading = true;
                                viewHolder.setDownloadingMode("准备中");
                                info.isDownloading = true;
                            }

                            @Override
                            public void onProgress(long currSize, long totalSize) {
                                // Percent as float division: 512 of 1024 bytes gives 50 and shows
                                // "50%". A zero `totalSize` with a nonzero `currSize` gives
                                // infinity, which casts to `Integer.MAX_VALUE` and counts as done.
                                int value = (int) (currSize * 1.0f / totalSize * 100);
                                // When progress reaches 100 the row is marked downloaded here as
                                // well as in `onSuccess`, so both paths leave the same row state.
                                if (value >= 100) {
                                    info.isDownloading = false;
                                    viewHolder.setDownloadedMode();
                                    notifySuccess();
                                } else {
                                    viewHolder.setDownloadingMode(value + "%");
                                }
                            }

                            @Override
                            public void onSuccess(String file) {
                                info.isDownloading = false;
                                info.isDownloading = false;
                                viewHolder.setDownloadedMode();
                                notifySuccess();
                            }

                            @Override
                            public void onFail() {
                                // After a failure the row offers download again and any partial
                                // file at the speaker's save path is deleted, so no leftover file
                                // remains from the failed attempt.
                                info.isDownloading = false;
                                viewHolder.setGoDownloadMode();
                                notifySuccess();
                                File file = new File(info.mSpeak.getSavePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        });
                    }
                }
            });

            if (mIsNightMode) {
                setNightMode();
            }
        }
    }

    /**
     * Refreshes the whole list so each row redraws from its item's current state.
     */
    private void notifySuccess() {
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the empty text to "loading" each time before fetching, because an earlier show may
     * have left it reading "nothing available".
     */
    private void bindData() {
        mEmptyView.setText(R.string.loading_bags);
        mManager.getVoiceData(new ICallEnd() {
            @Override
            public void onEnd(int errno, Object data) {
                List<ListenListItemInfo> list = null;
                if (data != null) {
                    // The callback data is cast unchecked to the item list; null data leaves the
                    // adapter's earlier rows as they were.
                    list = (List<ListenListItemInfo>) data;
                    mAdapter.setData(list);
                }
                if (mAdapter.getCount() == 0) {
                    mEmptyView.setText(R.string.havnt_now);
                }
            }
        });

    }

    /**
     * `mManager` must not be used after this call; `bindData` dereferences it without a check.
     */
    private void unbindData() {
        mManager.release();
        mManager = null;
    }

    private void setNightMode() {
        this.mRootView.setBackgroundColor(NIGHT_ROOT_COLOR);
    }

    /**
     * Toggles the popup: a second call while it is showing dismisses it through `dismiss()`
     * directly. Otherwise the data is loaded first and the window is anchored to the bottom of the
     * anchor view's root.
     */
    public void showPopupWindow(View v) {
        if (isShowing()) {
            try {
                this.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                bindData();
                this.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * The `finally` block releases the manager even when `dismiss` throws; if the window is not
     * showing, nothing happens.
     */
    public void dismissPopupWindow() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                unbindData();
            }
        }
    }

    /**
     * Required by `EventHandler`; received events are ignored.
     */
    @Override
    public void onEvent(Event event) {
    }
}
