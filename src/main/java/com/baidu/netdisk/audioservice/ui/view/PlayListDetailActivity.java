/*
 * Shows the audio files of one playlist in a collapsing header plus pull-to-refresh list, and lets
 * the user play, download, sort, add to, edit and delete that playlist. The static startActivity
 * packs a PlayListItem into the intent and initParams reads it back. onCreate then starts a
 * CursorLoader over the local audio file list, filtered by the playlist's mb_id and ordered by
 * mSort, and asks the remote helper for the playlist detail. Edit mode is held in mChoiceMode plus
 * the selectedItems set of adapter positions; the title bar, bottom bar, header visibility and app
 * bar dragging are switched together by changeListToEditMode and cancelEditMode. Files picked
 * elsewhere come back through a local broadcast.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.audioservice.AudioCoverLoader;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.network.response.AddToPlayListResponse;
import com.baidu.netdisk.audioservice.ui.IPlayListDetailItemClickListener;
import com.baidu.netdisk.audioservice.ui.IPlayListDetailTitleBarClickListener;
import com.baidu.netdisk.audioservice.ui.model.PlayListDetailItem;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.audioservice.ui.presenter.PlayListDetailPresenter;
import com.baidu.netdisk.audioservice.ui.presenter.PlayListFileAddPresenter;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.component.base.ui.AppBarStateChangeListener;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.platform.ToastUtil2;
import com.baidu.netdisk.plugins.FileDirectory;
import com.baidu.netdisk.plugins.HeadViewType;
import com.baidu.netdisk.plugins.PluginCloudFile;
import com.baidu.netdisk.plugins.SelectDirEvent;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.sns.util.DimenUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.transferlist.DownloadTaskManagerImpl;
import com.baidu.netdisk.ui.cloudfile.INetdiskFilePresenter;
import com.baidu.netdisk.ui.cloudfile.SelectMode;
import com.baidu.netdisk.ui.cloudfile.SupportAudioPlayerActivity;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.preview.AudioPlaybackHelper;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.transfer.TransferCallback;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenuItem;
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialogBuilder;
import com.baidu.netdisk.ui.widget.dialog.EditMoreDialog;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar2;
import com.baidu.netdisk.uiframe.containerimpl.appbar.AppBarLayoutBehavior;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.helper.ThemeSkinHelper;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * 歌单详情页面
 */
@Instrumented
public class PlayListDetailActivity extends SupportAudioPlayerActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, IPlayListDetailItemClickListener, IPlayListDetailTitleBarClickListener, INetdiskFileView,
        ICommonTitleBarClickListener, ITitleBarSelectedModeListener {



    /**
     * Source tags passed as the third argument of startActivity; statisticsAudioFrom compares the
     * stored value against these two to choose which source operation is recorded, and ignores any
     * other value.
     */
    public static final String FROM_PLAY_LISTS = "from_play_lists";// 从歌单列表进入
    public static final String FROM_FIND_PLAY_LISTS = "from_find_play_lists";//从发现列表进入

    /*播放列表添加文件个数*/
    public static final int CONSTANT_CHOOSE_FILE_LIMIT = 200;

    private static final String TAG = "PlayListDetailActivity";

    /**
     * onCreateLoader builds a cursor only for this id and onLoadFinished only swaps the adapter
     * for it, so a second loader would need its own branches in both.
     */
    private static final int LOADER_ID_PLAY_LIST_DETAIL = 1;
    /**
     * Bundle key under which startActivity stores the PlayListItem and initParams reads it; mb_id
     * and name from that item drive the query, the remote calls and the header.
     */
    private static final String PARAM_PLAY_LIST_INFO = "param_play_list_info";
    /**
     * Written only when startActivity receives a non-empty source, so statisticsAudioFrom treats a
     * missing value as "record nothing".
     */
    private static final String PARAM_FROM = "param_from";//跳转来源

    /**
     * 排序方式
     */
    private static final String MY_SORT_BY_NAME = "audio_file_list.file_name COLLATE LOCALIZED ASC";

    /**
     * Time order puts the newest modify_time first and breaks ties by localized file name, so rows
     * with equal times still come out in a stable order.
     */
    private static final String MY_SORT_BY_TIME =
            "audio_file_list.modify_time DESC, audio_file_list.file_name COLLATE LOCALIZED ASC";

    /**
     * The starting order follows the stored sort type. It is replaced only by refreshListBySort.
     */
    private String mSort = new CloudFileCursorBuilder().getSortType() == 0 ? MY_SORT_BY_NAME : MY_SORT_BY_TIME;

    /**
     * Shown by onLoadFinished when the cursor is null or has no rows; GetDataReceiver sets its
     * image and text after the remote request ends, whatever its outcome.
     */
    private EmptyView mEmptyView;
    private ImageView mPlayListCoverBg;
    private ImageView mPlayListCover;
    private ImageView mSortView;
    private TextView mPlayView;
    private TextView mPlayListName;
    private TextView mPlayListFileCount;
    private PullWidgetRecyclerView mRecyclerView;
    private PlayListDetailAdapter mRecyclerAdapter;

    /**
     * Set once in initParams; only the name is later replaced, after the edit screen reports a new
     * one. Loader selection, cover loading, remote calls and deletes all read mb_id from it.
     */
    private PlayListItem mPlayListItem;

    /**
     * Looked up in initView; setDragEnabled returns early while it is still null.
     */
    private AppBarLayout mAppBar;
    private ImageView mDownLoadView;
    private CommonTitleBar2 mMyTitleBar;
    private LinearLayout mTitleBarContainer;
    private Drawable mSortDrawable;
    private PopupMenu mSortPopupMenu;
    /**
     * Header block with cover, name and count; hidden in edit mode unless the bar is collapsed,
     * made invisible when collapsed, and shown again by cancelEditMode.
     */
    private RelativeLayout mPlayListContainer;



    // 获取当前选中的项目
    protected HashSet<Integer> selectedItems = new HashSet<>();
    //是否全选；全选、反选
    public boolean mIsAllSelected = false;
    // 是否在编辑模式
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    /**
     * Inflated from a ViewStub in initBottomBar and kept GONE until changeListToEditMode animates
     * it in.
     */
    private LinearLayout bottomBarView;
    private Button buttonDownload; // 下载
    private Button buttonShare; // 分享
    private Button buttonDelete; // 删除
    private Button buttonAdd; // 添加
    private Button buttonMore; // 更多

    /**
     * Created in onCreate; the bottom bar's download, share and rename actions go through it
     * rather than through this activity.
     */
    private INetdiskFilePresenter mNetdiskFilePresenter;

    /**
     * Both menus are rebuilt on every open, so these fields only hold the most recently shown
     * dialog.
     */
    private EditMoreDialog mTitleBarMoreDialog;
    private EditMoreDialog mBottomBarMoreDialog;
    /**
     * Last state reported by the app bar listener; changeListToEditMode reads it so that the
     * header is not hidden again when the bar is already collapsed.
     */
    protected AppBarStateChangeListener.State mCurrentState;


    public PlayListDetailActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_list_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter creation, loading, broadcast registration and theming all run after
        // super.onCreate. initData reads mPlayListItem and applyTheme uses mTitleBarContainer, so
        // both must be set by then.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        mNetdiskFilePresenter = NetdiskObjectFactory.createNetdiskFilePresenter(this);
        initData();
        registerBroadcast();
        ThemeSkinHelper.applyTheme(this, 0, mTitleBarContainer);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate, so the picked-files receiver stays active for
        // the whole life of the activity, including while the picker screen is in front.
        unRegisterBroadcast();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }


    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the PlayListItem that startActivity stored under PARAM_PLAY_LIST_INFO.
            mPlayListItem = intent.getParcelableExtra(PARAM_PLAY_LIST_INFO);
        }
    }

    @Override
    protected void initView() {
        initTitleBar();

        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        // Keeps pull-to-refresh and the collapsed-title text consistent with how far the app bar
        // is open.
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                mCurrentState = state;
                // Pull-to-refresh is enabled only when fully expanded, so a downward drag in the
                // middle of a collapse moves the bar rather than starting a refresh.
                if ( state == State.EXPANDED ) {
                    mMyTitleBar.setTitle("");
                    mRecyclerView.setRefreshEnabled(true);
                    mPlayListContainer.setVisibility(View.VISIBLE);

                } else if (state == State.COLLAPSED) {
                    // When collapsed, the playlist name moves into the title bar and the header
                    // turns INVISIBLE, which keeps its layout space so the collapse offsets stay
                    // the same.
                    mMyTitleBar.setTitle(mPlayListItem.name);
                    mRecyclerView.setRefreshEnabled(false);
                    mPlayListContainer.setVisibility(View.INVISIBLE);

                } else {
                    // Any in-between state clears the title and blocks refresh but keeps the
                    // header visible while it scrolls.
                    mMyTitleBar.setTitle("");
                    mRecyclerView.setRefreshEnabled(false);
                    mPlayListContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
            }
        });
        mPlayListContainer = (RelativeLayout)findViewById(R.id.play_list_container);
        mPlayListCoverBg = ( ImageView )findViewById( R.id.cover_bg );
        // The blurred background is built from a Runnable posted to the view, so the work starts
        // from the message queue after initView has returned rather than inside it.
        mPlayListCoverBg.post(new Runnable() {
            @Override
            public void run() {
                setPlayListCoverBg();
            }
        });
        mPlayListCover = (ImageView) findViewById(R.id.cover);
        // Uses the playlist's mb_id as the cover key; the same key feeds the blurred copy in
        // setPlayListCoverBg.
        AudioCoverLoader.setBigAlbumBackground( mPlayListItem.mb_id, mPlayListCover );
        mPlayListName = (TextView) findViewById(R.id.name);
        mPlayListName.setText(mPlayListItem.name);
        mPlayListFileCount = (TextView)findViewById(R.id.filecount);
        // Initial count comes from the passed item; onLoadFinished overwrites it with the row
        // count of the local cursor.
        mPlayListFileCount.setText(getString(R.string.audio_file_count, mPlayListItem.file_count));
        mRecyclerView = (PullWidgetRecyclerView) findViewById(R.id.play_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerAdapter = new PlayListDetailAdapter(this);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // The empty view's refresh button is relabelled and rewired to open the file picker, so an
        // empty playlist offers "add files" directly.
        mEmptyView.setRefreshVisibility(View.VISIBLE);
        mEmptyView.setRefreshButtonText( R.string.add_audio_file );
        mEmptyView.setRefreshListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                onAddBtnClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        } );
        mEmptyView.setEmptyTextColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_color_666666));
        // Pull-to-refresh asks the presenter to refresh this playlist; the list content itself
        // still arrives through the loader.
        mRecyclerView.setOnRefreshListener( mPullListener );
        mRecyclerAdapter.setItemClickListener(this);

        mPlayView = (TextView) findViewById(R.id.play);
        mPlayView.setOnClickListener(this);
        mDownLoadView = (ImageView) findViewById(R.id.download);
        mDownLoadView.setOnClickListener(this);
        mSortView = (ImageView) findViewById(R.id.sort);
        mSortView.setOnClickListener(this);

        // Must run inside initView because setEditButtonsEnable and the edit-mode methods use the
        // bottom bar buttons that setupBottomBar looks up.
        initBottomBar();
    }

    private void initData(){
        // Shows the loading state until a cursor or the remote result replaces it; skipped when
        // initView has not created the empty view.
        if (mEmptyView != null) {
            mEmptyView.setLoading(R.string.loading);
        }
        // Starts the local query; onCreateLoader reads mSort and mPlayListItem at this point.
        getSupportLoaderManager().initLoader(LOADER_ID_PLAY_LIST_DETAIL, null, this);
        // Asks the server for this playlist's detail; GetDataReceiver only adjusts the empty view
        // when the request ends and does not touch the list.
        PlayListRemoteHelper.getPlaylistDetail(this, String.valueOf(mPlayListItem.mb_id), new GetDataReceiver(this, new Handler()));
    }


    /**
     * Each pull builds a new ResultReceiver bound to a Handler on the calling thread, so the
     * spinner is stopped on that thread.
     */
    OnRefreshListener mPullListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            ResultReceiver receiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // Codes 1 and 2 both stop the spinner; any other code leaves it spinning.
                    if (resultCode == 1) {
                        mRecyclerView.setRefreshing(false);
                    } else if(resultCode == 2) {
                        mRecyclerView.setRefreshing(false);
                    }

                }
            };
            // The playlist id is passed as a string form of mb_id, matching the other remote calls
            // on this page.
            PlayListDetailPresenter.getInstance().refreshPlayList(
                    PlayListDetailActivity.this,
                    String.valueOf(mPlayListItem.mb_id),
                    receiver
            );
        }
    };



    /**
     * Receives the outcome of adding picked files; success only runs the base handling, while
     * failure picks one of two toasts before the base handling runs.
     */
    private static class AddFileResultReceiver extends BaseResultReceiver<PlayListDetailActivity> {

        AddFileResultReceiver(@NonNull PlayListDetailActivity attr,
                @NonNull Handler handler,
                ReceiverCallback callback) {
            super(attr, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull PlayListDetailActivity attr,
                @Nullable Bundle resultData) {
            super.onSuccess(attr, resultData);

        }

        @Override
        protected boolean onFailed(@NonNull PlayListDetailActivity attr,
                @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            if (null != resultData) {
                // The failed response is read as an AddToPlayListResponse stored under this key; a
                // missing or differently typed value falls through to the generic failure toast.
                AddToPlayListResponse msg = resultData.getParcelable("com.baidu.netdisk.RESULT");
                // Only errno 50003 selects the over-add message; every other errno, and a null
                // response, shows the generic add failure.
                if (null != msg && msg.errno == 50003) {
                    ToastUtil2.INSTANCE.showToast(attr, attr.getResources().getString(R.string.add_to_play_list_fail_due_to_over_add), 1);
                } else {
                    ToastUtil2.INSTANCE.showToast(attr, attr.getResources().getString(R.string.add_to_play_list_fail), 1);
                }
            } else {
                ToastUtil2.INSTANCE.showToast(attr, attr.getResources().getString(R.string.add_to_play_list_fail), 1);
            }
            // The base class still decides the return value, so these toasts are shown in addition
            // to whatever the base failure handling does.
            return super.onFailed(attr, errorType, resultCode, resultData);
        }

    }

    /**
     * Handles the removal of selected files; on success edit mode is left so that stale selected
     * positions are cleared.
     */
    private static class MoveDeleteResultReceiver extends BaseResultReceiver<PlayListDetailActivity> {

        MoveDeleteResultReceiver(@NonNull PlayListDetailActivity attr,
                @NonNull Handler handler,
                ReceiverCallback callback) {
            super(attr, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull PlayListDetailActivity attr,
                @Nullable Bundle resultData) {
            super.onSuccess(attr, resultData);
            // selectedItems stores positions, and after removal those positions would point at
            // different rows, so edit mode is dropped here.
            attr.cancelEditMode();
        }

        @Override
        protected boolean onFailed(@NonNull PlayListDetailActivity attr,
                @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            return super.onFailed(attr, errorType, resultCode, resultData);
        }

    }


    /**
     * Handles the initial remote detail request from initData and configures the empty view in
     * both outcomes.
     */
    private static class GetDataReceiver extends BaseResultReceiver<PlayListDetailActivity> {

        GetDataReceiver(PlayListDetailActivity attr, Handler handler) {
            // No ReceiverCallback is passed, so only the overridden onSuccess and onFailed react
            // to the result.
            super(attr, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull PlayListDetailActivity attr,
                @Nullable Bundle resultData) {
            super.onSuccess(attr, resultData);
            // Replaces the loading state with the empty-playlist image, text and add button;
            // whether the empty view is shown at all is still decided by onLoadFinished.
            if(null != attr.mEmptyView){
                attr.mEmptyView.setEmptyImage(R.drawable.empty_audio);
                attr.mEmptyView.setEmptyText(R.string.audio_play_list_detail_empty);
                attr.mEmptyView.setRefreshVisibility(View.VISIBLE);
            }
        }

        @Override
        protected boolean onFailed(@NonNull PlayListDetailActivity activity,
                @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            // Failure sets the same empty content as success, so an unreachable server looks like
            // an empty playlist until the loader reports rows.
            if(null != activity.mEmptyView){
                activity.mEmptyView.setEmptyImage(R.drawable.empty_audio);
                activity.mEmptyView.setEmptyText(R.string.audio_play_list_detail_empty);
                activity.mEmptyView.setRefreshVisibility(View.VISIBLE);
            }
            return super.onFailed(activity, errorType, resultCode, resultData);
        }
    }



    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        //修改播放按钮icon颜色
        Drawable drawable = ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_play_list_detail_play_selector);
        // setCompoundDrawables draws with the bounds already set on the drawable, so bounds are
        // set first from its minimum width and intrinsic height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
        mPlayView.setCompoundDrawables(drawable, null, null, null);

        if(null != mEmptyView) {
            mEmptyView.setEmptyTextColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_color_666666));
        }

        // On entry the floating audio circle is shown without its close button and refreshed;
        // onPause turns the close button back on.
        AudioCircleViewManager.getInstance().setAudioCircleVisible(true);
        AudioCircleViewManager.getInstance().setShowCloseButton(false);
        AudioCircleViewManager.getInstance().refresh();

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        // Restores the close button and clears the guide flag so other screens show the circle in
        // its usual form.
        AudioCircleViewManager.getInstance().setShowCloseButton(true);
        AudioCircleViewManager.getInstance().setShowAudioGuideFlag(false);

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Listens only for the pick-files action of the playlist file-pick fragment; the broadcast
        // is local to this process.
        filter.addAction( FSConstantFacade.getPlayListFilePickFragment2ActionPickFiles() );
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(mSelectFileReceiver, filter);
    }

    private void unRegisterBroadcast() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(mSelectFileReceiver);
    }

    /**
     * Receives files chosen in the picker started by onAddBtnClick, drops folders, and sends the
     * remaining ids to the add presenter with an AddFileResultReceiver.
     */
    private final BroadcastReceiver mSelectFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A null or empty list under this extra ends the handler without any request.
            ArrayList<PluginCloudFile> files = intent.getParcelableArrayListExtra("com.baidu.netdisk.EXTRA_FILE_BEAN");

            if ( CollectionUtils.isEmpty( files ) ) {
                return;
            }
            /* 过滤掉文件夹 */
            ArrayList<String> fsIds = new ArrayList<>( );
            for( PluginCloudFile file : files ){
                // Each fid is looked up in the current account's local cloud-file table to learn
                // whether it is a folder.
                CloudFile temp = new CloudFileDbHelper(
                        AccountUtils.getInstance().getBduss()).getCloudFile(NetDiskApplication.getInstance(), String.valueOf(file.fid));
                // Only a found record marked as a directory is dropped; a fid with no local record
                // is still sent as a file.
                if (temp != null && temp.isDir()) {
                    continue;
                }
                fsIds.add(String.valueOf(file.fid));
            }
            // Ids are sent as strings in the picker's order, together with this playlist's mb_id
            // as a string.
            PlayListFileAddPresenter.getInstance().addFiles(
                    PlayListDetailActivity.this,
                    String.valueOf( mPlayListItem.mb_id ),
                    fsIds,
                    new AddFileResultReceiver(
                            PlayListDetailActivity.this,
                            new Handler(),
                            null
                    )
            );


        }
    };

    /**
     * Convenience overload with no source tag, so statisticsAudioFrom records nothing for pages
     * opened this way.
     */
    public static void startActivity(@NotNull Context context, @NotNull PlayListItem item)
            throws IllegalArgumentException {
        startActivity(context, item, null);
    }

    public static void startActivity(@NotNull Context context, @NotNull PlayListItem item,String from)
            throws IllegalArgumentException {
        // A null item returns without starting anything, despite the NotNull annotation and the
        // declared exception.
        if (item == null) {
            return;
        }
        Intent intent = new Intent(context, PlayListDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_PLAY_LIST_INFO, item);
        // An empty or null source is left out of the bundle rather than stored as an empty string.
        if(!TextUtils.isEmpty(from)){
            bundle.putString(PARAM_FROM,from);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID_PLAY_LIST_DETAIL) {
            // Selects rows of the audio file list whose md_id column equals this playlist's mb_id;
            // the value is bound as a string argument.
            String selection = "md_id=?";
            String[] selectionArgs = new String[]{String.valueOf(mPlayListItem.mb_id)};
            CursorLoader cursorLoader = new SafeCursorLoader(getContext(), AudioServiceContract.FileListUris.getFileListUri(),
                    AudioServiceContract.AudioFileListQuery.PROJECTION,
                    selection, selectionArgs, mSort);
            //loader 1秒钟更新一次
            cursorLoader.setUpdateThrottle(1000);
            return cursorLoader;
        }

        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor resets the count to 0, disables play, download and sort, and shows the
        // empty view, but leaves the adapter's previous cursor in place.
        if ( data == null ) {
            mPlayListFileCount.setText(getString(R.string.audio_file_count, 0));
            setPlayListButtonsEnable(false);
            mEmptyView.setVisibility( View.VISIBLE );
            return;
        }
        if (loader.getId() == LOADER_ID_PLAY_LIST_DETAIL) {
            // swapCursor hands the new cursor to the adapter; getAdapterCount, getItem and
            // downloadAll all read through this cursor.
            mRecyclerAdapter.swapCursor(data);
            int count = data.getCount();
            mPlayListFileCount.setText(getString(R.string.audio_file_count, count));
            // Play, download and sort are usable only when at least one row exists; for example, 0
            // rows disables all three and shows the empty view.
            setPlayListButtonsEnable(count > 0);
            mEmptyView.setVisibility( count > 0 ? View.GONE : View.VISIBLE );
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * restartLoader drops the current query and calls onCreateLoader again, which is how a new
     * mSort takes effect.
     */
    private void reloadLoader() {
        getSupportLoaderManager().restartLoader(LOADER_ID_PLAY_LIST_DETAIL, null, this);
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        // The header play button always starts from the first row.
        if (id == R.id.play) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("play_all_in_playlist_detail");
            playAllMeida(0);

        } else if (id == R.id.download) {
            // Download-all goes through a confirmation dialog and a permission check before any
            // file is queued.
            showDownloadAllDialog();

        } else if (id == R.id.sort) {
            showSortPopupMenu(v);

        }
        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * Plays the whole list with the given row as the starting file; an empty adapter returns
     * without doing anything.
     */
    private void playAllMeida(int index) {
        // Built by mapping every adapter position through getItem, so a row whose fs_id has no
        // local record contributes a null entry at its position.
        ArrayList< CloudFile > cloudFiles = getAdapterItems();
        if ( CollectionUtils.isEmpty( cloudFiles ) ) {
            return;
        }
        // Negative positions fall back to the first row; for example, an index of -1 starts at 0,
        // while an index past the end is not clamped.
        CloudFile currentFile = cloudFiles.get( index > 0 ? index : 0 );
        final CloudFile cloudFile =currentFile;
        final BaseVideoPlayHelper playbackHelper = new AudioPlaybackHelper();
        // The callback covers the case where playback needs a plugin: ignoring or cancelling the
        // install opens the file through OpenFileHelper instead.
        playbackHelper.play(NetDiskApplication.mContext, cloudFiles, currentFile, new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginIgnore() {
                new OpenFileHelper().openFile(cloudFile, NetDiskApplication.mContext);
            }

            @Override
            public void onVideoPluginInstallCancel() {
                new OpenFileHelper().openFile(cloudFile, NetDiskApplication.mContext);
            }

            @Override
            public void onVideoPluginInstallFinish() {
                // After the install finishes, playback is retried with the same list, start file
                // and this same callback.
                playbackHelper.play(NetDiskApplication.mContext, cloudFiles, cloudFile, this);
            }
        });
    }

    // 下载全部文件
    private void downloadAll() {
        // Runs in the background: it walks the adapter cursor, resolves each row to a local
        // CloudFile, then queues one download for all of them.
        new NetAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // With no cursor swapped in yet nothing is queued.
                Cursor data = mRecyclerAdapter.getCursor();
                if ( data == null ) {
                    return null;
                }
                ArrayList< CloudFile > mCacheCloudFileList = new ArrayList<>();
                try {
                    if ( data.moveToFirst() ) {
                        do {
                            // Each row's fs_id column is the key into the local cloud-file table;
                            // rows with no match are skipped silently.
                            String fileIdString = data.getString( data.getColumnIndex( "fs_id" ) );

                            String bduss = AccountUtils.getInstance().getBduss();
                            CloudFileDbHelper dbHelper = new CloudFileDbHelper( bduss );

                            CloudFile cacheFile = dbHelper.getCloudFile( PlayListDetailActivity.this, fileIdString );
                            if ( cacheFile != null ) {
                                mCacheCloudFileList.add( cacheFile );
                            }
                        } while ( data.moveToNext() );
                    }

                } catch ( Exception e ) {
                    // An exception stops the walk but keeps the files collected so far, so a
                    // partial list can still be queued below.
                    Logger2.e( TAG, e.getLocalizedMessage() );
                }

                // Nothing is queued when no row resolved to a local file.
                if ( CollectionUtils.isNotEmpty( mCacheCloudFileList ) ) {
                    DownloadTaskGenerator generator = new DownloadTaskGenerator(
                            NetdiskObjectFactory.createNetdiskTaskGenerator( mCacheCloudFileList,
                                    1 ),
                            null, new TransferCallback() );

                    // The same list goes both into the generator and into startDownload, so both
                    // see the same set of files.
                    new DownloadTaskManagerImpl(PlayListDetailActivity.this).startDownload( mCacheCloudFileList, generator,
                            null, 0, null );
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }.execute();
    }

    protected void showSortPopupMenu(View v) {
        // Returns early when the activity is finishing, since the popup would need a live window.
        if ( getActivity() == null || getActivity().isFinishing() ) {
            return;
        }
        CloudFileCursorBuilder cursorBuilder = new CloudFileCursorBuilder();
        // The drop icon is attached only to the item matching the stored sort type, as the
        // current-choice marker.
        mSortDrawable = getContext().getResources().getDrawable(R.drawable.video_sort_popup_icon_drop);
        mSortPopupMenu = new PopupMenu( getActivity() );
        mSortPopupMenu.setDividerColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_popmenu_divider_color));
        mSortPopupMenu.setTextSize( 16 );
        mSortPopupMenu.setPopupBackgroundResource( R.drawable.bg_dn_file_classify_more );
        mSortPopupMenu.setPopupOffset( 0,
                AndroidUtils.DisplayUtils.dip2px(getActivity(), 6.0F),
                AndroidUtils.DisplayUtils.dip2px(getActivity(), -7.0F),
                0);
        mSortPopupMenu.setItemBackgroundResource( 0 );
        mSortPopupMenu.setItemTextAppearance( R.style.NetDisk_TextAppearance_Small_Bold );
        mSortPopupMenu.setItemTextColor( R.drawable.bg_dn_btn_popup_menu_item );
        // Minimum popup width scales 240 by half the density; for example, density 3.0 gives 360
        // px, and the popup takes the larger of that and the sort button's measured width.
        int dimen240 = (int) (AndroidUtils.DisplayUtils.getDensity() / 2f * 240);
        mSortPopupMenu.setPopupWidth(v.getMeasuredWidth() >= dimen240 ? v.getMeasuredWidth() : dimen240);
        // Item ids 0 and 1 match the indexes handled in mItemClick; the checked state comes from
        // the stored sort type, not from mSort.
        addPopupItem( getActivity(), 0, R.string.sort_by_filename_text,
                R.drawable.bg_dn_file_sort_popup_name,
                cursorBuilder.getSortType() == 0, cursorBuilder.getSortType() == 0 ? mSortDrawable : null);
        addPopupItem( getActivity(), 1, R.string.sort_by_time_text,
                R.drawable.bg_dn_file_popup_time_sort,
                cursorBuilder.getSortType() == 1, cursorBuilder.getSortType() == 1 ? mSortDrawable: null);
        mSortPopupMenu.setOnItemClickListener(mItemClick);
        mSortPopupMenu.show(v);
    }

    /**
     * Maps a chosen index to a stored sort type, records the operation, and reloads only when the
     * choice differs from the stored one.
     */
    private PopupMenu.OnMenuItemClickListener mItemClick = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public void onItemClick(int index) {
            CloudFileCursorBuilder cursorBuilder = new CloudFileCursorBuilder();
            boolean needChange = true;
            int sortType = 0;
            // Indexes 0 and 1 are the name and time items added in showSortPopupMenu.
            switch ( index ) {
                case 0: //name
                    if ( cursorBuilder.getSortType() != 0 ) {
                        sortType = 0;
                        needChange = true;
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("sort_by_name_in_playlist_detail");
                    } else {
                        needChange = false;
                    }
                    break;
                case 1: //time
                    if ( cursorBuilder.getSortType() != 1 ) {
                        sortType = 1;
                        needChange = true;
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("sort_by_time_in_playlist_detail");
                    } else {
                        needChange = false;
                    }
                    break;
                // Index 3 is accepted and does nothing.
                case 3: //order
                    needChange = false;
                    break;
                // Any other index returns without changing the sort.
                default:
                    return;
            }

            // The choice is saved in CloudFileCursorBuilder before the reload, so the next popup
            // and the next field initialization of mSort see it.
            if ( needChange ) {
                // 保存排序方式
                cursorBuilder.setSortType( sortType );
                refreshListBySort( sortType );
            }
        }
    };

    /**
     * Wraps one sort choice in a PopupMenuItem with a themed icon and an optional check drawable,
     * then adds it to the current mSortPopupMenu, which must already exist.
     */
    private void addPopupItem(Context context, int id, int textRes, int iconRes,
            boolean checked, Drawable drawable) {
        String title = context.getString( textRes );
        Drawable icon = ThemeSkinLoader.getInstance().getDrawable( iconRes );
        PopupMenuItem popupMenuItem = new PopupMenuItem( id, title, icon, drawable, false, false );
        mSortPopupMenu.addItem( popupMenuItem, true, checked );
    }

    public void refreshListBySort(int sortType) {
        // Edit mode is left first because selectedItems holds positions, which a new order would
        // point at different files.
        if ( !isViewMode() ) {
            cancelEditMode();
        }

        switch ( sortType ) {
            case 0:
                mSort = MY_SORT_BY_NAME;
                break;
            case 1:
                mSort = MY_SORT_BY_TIME;
                break;
            // Any type other than 0 or 1 falls back to time order.
            default:
                mSort = MY_SORT_BY_TIME;
                break;
        }
        // The new mSort only takes effect through the restarted loader.
        reloadLoader();
    }

    /**
     * Enters multi-select; a position of -1 enters with nothing selected, as the "select file"
     * menu entry does.
     */
    protected void changeListToEditMode(int position) {

        mChoiceMode = ListView.CHOICE_MODE_MULTIPLE;
        mRecyclerView.setRefreshEnabled(false);
        // Buttons start disabled and are enabled only when the selection ends up non-empty, so
        // entering with -1 leaves them off.
        setEditButtonsEnable( false );
        if ( position >= 0 && !selectedItems.contains( position ) ) {
            selectedItems.add( position );
        }
        if ( !selectedItems.isEmpty() ) {
            setEditButtonsEnable( true );
        }

        mTitleBar.switchToEditMode();
        // The count shown is the selection size against the cursor row count, for example "1 of
        // 12" after a long press in a 12-row list.
        mTitleBar.setSelectedNum( selectedItems.size(), getAdapterCount() );

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.bottom_bar_show);

        bottomBarView.setVisibility(View.VISIBLE);
        bottomBarView.startAnimation(animation);

        // The header is hidden only when the bar is not collapsed, since collapsing has already
        // made it invisible.
        if(mCurrentState != AppBarStateChangeListener.State.COLLAPSED) {
            mPlayListContainer.setVisibility(View.GONE);
        }

        // Dragging the app bar is turned off during selection and turned back on in
        // cancelEditMode.
        setDragEnabled(false);
        mTitleBar.setSelectModeBackgroundResource( android.R.color.transparent );
        mTitleBar.setSelectModeTextResource( android.R.color.white );
        // A full refresh lets every row redraw its selection state.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelEditMode() {
        // Resets the choice mode, clears every selected position, restores refresh, header and
        // dragging, and hides the bottom bar without an animation.
        mChoiceMode = ListView.CHOICE_MODE_NONE;
        mRecyclerView.setRefreshEnabled( true );
        mTitleBar.switchToNormalMode();
        selectedItems.clear();
        mTitleBar.setSelectedNum( selectedItems.size(), getAdapterCount() );

        bottomBarView.setVisibility(View.GONE);
        // The header is always made visible here, even when the bar is collapsed; the next app bar
        // state change sets it again.
        mPlayListContainer.setVisibility(View.VISIBLE);
        setDragEnabled(true);
        mTitleBar.setSelectModeTextResource( android.R.color.white );
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList< Integer> getSelectedItemsPosition() {
        ArrayList< Integer> resultList = new ArrayList< Integer>();

        resultList.addAll(selectedItems);
        return resultList;
    }


    /**
     * Converts selected positions to file id strings through getItem; positions with no local
     * record or a file id of 0 or less are left out.
     */
    public ArrayList< String > getSelectedItemsIds() {
        ArrayList< String > resultList = new ArrayList<>();

        Iterator iterator = selectedItems.iterator();
        while (iterator.hasNext()) {
            Integer p = (Integer) iterator.next();
            CloudFile temp = getItem(p) ;
            if(null != temp && temp.getFileId() > 0) {
                resultList.add(String.valueOf(temp.getFileId()));
            }
        }
        return resultList;
    }

    /**
     * Reads the row at the position from the adapter, takes its fs_id, and loads the matching
     * CloudFile from the current account's local table.
     */
    @Override
    public CloudFile getItem(int position) {
        CloudFile cloudFile = null;
        Cursor cursor = mRecyclerAdapter.getItem(position);
        if (cursor != null) {
            String fsId = cursor.getString(cursor.getColumnIndex("fs_id"));
            cloudFile = new CloudFileDbHelper(
                    AccountUtils.getInstance().getBduss()).getCloudFile(this, fsId);
        }
        return cloudFile;
    }


    /**
     * With an empty selection it clears everything through deselectAll; otherwise it refreshes the
     * count, enables the buttons and redraws.
     */
    protected void updateEditView() {
        if (selectedItems.isEmpty()) {
            deselectAll();
            return;
        }

        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setSelectedNum( selectedItems.size(), getAdapterCount() );
        setEditButtonsEnable(true);

        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelClick() {
        //判断模式，取消编辑模式
        if (!isViewMode()) {
            // Back in the title bar leaves edit mode and then clears the selection and buttons.
            cancelEditMode();
        }
        deselectAll();
    }

    /**
     * 进入编辑模式，并选中被点击的项
     *
     * @param mEditView tag为位置的视图
     */
    public void showAction(View mEditView) {
        // A second long-press while already selecting is ignored, so the selection is not reset.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            return;
        }
        // The clicked view carries its row position as an Integer tag.
        int position = (Integer) mEditView.getTag();
        changeListToEditMode(position);
    }


    // 选择文件（非全选）
    protected void selectItem(int position) {
        // Toggles one position; removing any item also clears the all-selected flag.
        if (!selectedItems.contains(position)) {
            selectedItems.add(position);
        } else {
            selectedItems.remove(position);
            mIsAllSelected = false;
        }

        // Removing the last item leaves edit mode, and updateEditView then runs deselectAll on the
        // empty set.
        if (selectedItems.isEmpty()) {
            cancelEditMode();
        }
        updateEditView();
    }

    @Override
    public void onSelectAllClick() {
        selectAll();
    }

    /**
     * Acts as a toggle: when every row is already selected it clears the selection, otherwise it
     * selects every row.
     */
    protected void selectAll() {
        // 根据选中的数是否等于list的长度来判断是否全选
        if (isAllItemSelected()) {
            deselectAll();
        } else {
            selectAllItem();
            mTitleBar.setSelectedNum( getAdapterCount(), getAdapterCount() );
            setEditButtonsEnable( true );
            mIsAllSelected = true;
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Adds positions 0 through count-1; positions already present are not duplicated because the
     * set ignores them.
     */
    protected void selectAllItem() {
        int count = getAdapterCount();
        for (int i = 0; i < count; i++) {
            selectedItems.add(i);
        }
    }

    /**
     * Clears the selection but keeps edit mode, showing 0 selected and disabling the bottom
     * buttons.
     */
    private void deselectAll() {
        selectedItems.clear();
        mTitleBar.setSelectedNum( 0, getAdapterCount() );
        setEditButtonsEnable(false);
        mIsAllSelected = false;
        mRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * 设置底部Bar按钮可操作状态
     *
     * @param enable 操作按钮可用状态：enable=true,可用；enable=false,不可用；
     */
    protected void setEditButtonsEnable(boolean enable) {

        // All five bottom buttons share one enabled state; single-file actions are narrowed later
        // inside showMoreAction.
        buttonDownload.setEnabled(enable);
        buttonShare.setEnabled(enable);
        buttonAdd.setEnabled(enable);
        buttonDelete.setEnabled(enable);
        buttonMore.setEnabled(enable);
    }

    /**
     * Besides enabling, the play label's text colour switches between two theme colours so the
     * disabled state is visible.
     */
    private void setPlayListButtonsEnable(boolean enable) {
        mPlayView.setEnabled(enable);
        mDownLoadView.setEnabled(enable);
        mSortView.setEnabled(enable);
        if(enable) {
            mPlayView.setTextColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_lighter_black));
        } else {
            mPlayView.setTextColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_lighter_gray));
        }
    }


    /**
     * 获取单选的文件
     */
    protected CloudFile getCheckedItem() {
        // Returns a file only when exactly one position is selected; zero or several give null.
        CloudFile file = null;
        ArrayList<Integer> positions = getSelectedItemsPosition();
        if (null != positions && !positions.isEmpty() && positions.size() <= 1) {
            file = getItem(positions.get(0));
        }

        return file;
    }

    /**
     * 判断列表中的文件是否被全部选中，全部选中返回true反之返回false
     */
    protected boolean isAllItemSelected() {
        // True only in edit mode with a non-empty list whose size equals the selection size; for
        // example, 5 rows with 5 selected returns true, while 0 rows always returns false.
        int count = getAdapterCount();
        boolean result = (!isViewMode() && count != 0 && selectedItems
                .size() == count);
        return result;
    }

    /**
     * 判断某项是否被选中
     *
     * @param position 被选项的位置
     * @return 被选中true；否则false；
     */
    protected boolean isSelected(final int position) {
        // Null-safe lookup used by row rendering; with no set it answers false.
        return (selectedItems == null) ? false : selectedItems
                .contains(position);
    }

    /**
     * 初始化BottomBar工具栏
     */
    protected void initBottomBar() {
        // The bottom bar layout is inflated into the ViewStub here, and setupBottomBar then finds
        // the buttons inside it.
        ViewStub stub = (ViewStub) findViewById( R.id.play_list_detail_bottom );
        stub.setLayoutResource(R.layout.play_list_detail_bottom_bar);
        stub.inflate();
        // 与布局关联
        setupBottomBar();

    }

    /**
     * 设置底部Bar
     */
    private void setupBottomBar() {
        // The bar starts GONE; changeListToEditMode shows it.
        bottomBarView = (LinearLayout) findViewById(R.id.root_bottom_bar);
        bottomBarView.setVisibility(View.GONE);
        // 下载
        buttonDownload = (Button) findViewById(R.id.btn_to_download);
        buttonDownload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        // Download of the selection is delegated to the file presenter's download
                        // guide, with no file list passed from here.
                        mNetdiskFilePresenter.showDownloadGuide(null);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                }
        );

        // 分享
        buttonShare = (Button) findViewById(R.id.btn_to_share);
        buttonShare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        // Share is delegated to the file presenter with category 9.
                        mNetdiskFilePresenter.setCategory(9);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                }
        );

        // 删除
        buttonDelete = (Button) findViewById(R.id.btn_to_move_delete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("move_delete_from_playlist_detail");
                        // Removes the selected file ids from this playlist;
                        // MoveDeleteResultReceiver leaves edit mode on success.
                        PlayListDetailPresenter.getInstance().deleteFiles(
                                PlayListDetailActivity.this,
                                String.valueOf( mPlayListItem.mb_id ),
                                getSelectedItemsIds(),
                                new MoveDeleteResultReceiver(
                                        PlayListDetailActivity.this, new Handler(), null)
                        );
                        XrayTraceInstrument.exitViewOnClick();
                    }
                }
        );

        // 添加
        buttonAdd = (Button) findViewById(R.id.btn_to_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            XrayTraceInstrument.enterViewOnClick(this, v);
                                            // Opens AddToPlayListActivity with the selected file
                                            // ids, so the files can be added to another playlist.
                                            Intent intent = new Intent( PlayListDetailActivity.this, AddToPlayListActivity.class );
                                            intent.putStringArrayListExtra(
                                                    "param_file_ids", getSelectedItemsIds());
                                            // Request code 10001; onActivityResult leaves edit
                                            // mode when the returned result_success flag is true,
                                            // defaulting to true when absent.
                                            startActivityForResult(intent, 10001);
                                            XrayTraceInstrument.exitViewOnClick();
                                        }
                                    }
        );

        // 更多
        buttonMore = (Button) findViewById(R.id.btn_more);
        buttonMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        showMoreAction( v );
                        XrayTraceInstrument.exitViewOnClick();
                    }
                }
        );
    }

    protected void showMoreAction( View view ) {
        // The checked file is fetched once when the menu opens, so menu actions act on the
        // selection at that moment.
        final CloudFile checkedFile = getCheckedItem();
        ActionMenuDialogBuilder builder = new ActionMenuDialogBuilder(
                getActivity());
        // Rename, collect and detail appear only when exactly one item is selected; delete appears
        // always.
        if (isEditSingleFile()) {
            // 重命名
            View.OnClickListener renameListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    mNetdiskFilePresenter.enterEditMode();
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
            builder.addMenuItem(R.string.quick_action_rename, R.drawable.photo_edit_more_changename, renameListener);
        }
        // 收藏
        boolean showCollect = isCollectFile( checkedFile );
        // Collect also requires a single selected file that is not already a collection file.
        if (isEditSingleFile() && showCollect) {
            View.OnClickListener collectListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // The collect action returns without calling the presenter when no file could
                    // be resolved.
                    if ( checkedFile == null ) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                    mNetdiskFilePresenter.exitEditMode();
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
            builder.addMenuItem(R.string.quick_action_add_collection_member, R.drawable.edit_more_collect, collectListener);
        }


       
        // 详情
        if (isEditSingleFile()) {
            View.OnClickListener detailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if ( checkedFile == null ) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                    viewDetailClick( checkedFile );
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
            builder.addMenuItem(R.string.quick_action_view_detail, R.drawable.edit_tools_detail_btn, detailListener);
        }
        
        // 删除
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                PlayListDetailPresenter.getInstance().deleteFiles(
                        PlayListDetailActivity.this,
                        String.valueOf( mPlayListItem.mb_id ),
                        getSelectedItemsIds(),
                        new MoveDeleteResultReceiver(
                                PlayListDetailActivity.this, new Handler(), null)
                );
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        // Same removal request as the bottom bar delete button, with the same result receiver.
        builder.addMenuItem(R.string.quick_action_delete_file, R.drawable.edit_tools_playlist_delete_btn, deleteListener);

        // The dialog is rebuilt every time, so the entries reflect the current selection count.
        mBottomBarMoreDialog = builder.build();
        mBottomBarMoreDialog.show();
    }

    /**
     * 点击了详情
     */
    protected void viewDetailClick(CloudFile checkedFile) {
        // 详情
        cancelEditMode();
        // Edit mode is left before opening the file info screen, so the selection is cleared when
        // the user returns.
        UiRouterCaller.startSubShareDirectorOrFileInfoActivity( this, checkedFile);
    }

    /**
     * 点击了移入私密目录
     */
    protected void moveToSafeBoxClick(){
        // Calls scrollToPosition(1) on the file presenter.
        mNetdiskFilePresenter.scrollToPosition(1);
    }

    /**
     * 是否可以收藏
     */
    protected boolean isCollectFile( CloudFile checkedFile ) {
        // All three must hold: one selected item, a resolved file, and a file not yet marked as
        // collected.
        return isEditSingleFile() && checkedFile != null && !checkedFile.isCollectionFile();
    }

    /**
     * 是否只选中了一项
     */
    protected boolean isEditSingleFile() {
        // Counts selected positions, not resolved files, so a single position with no local record
        // still counts.
        ArrayList<Integer> group = getSelectedItemsPosition();
        return (null != group && group.size() == 1);
    }


    private void initTitleBar() {
        // 标题栏设置
        mTitleBarContainer = (LinearLayout) findViewById(R.id.title_bar);
        // The title bar is stored both in mMyTitleBar, used for the collapsed title, and in the
        // inherited mTitleBar, used by the edit-mode methods.
        mMyTitleBar = new CommonTitleBar2(this);
        mMyTitleBar.setup( this );
        mTitleBar = mMyTitleBar;
        mTitleBar.setTopTitleBarClickListener( this );
        mTitleBar.setSelectedModeListener( this );
    }

    /**
     * One entry per cursor row in cursor order, which keeps a row position valid as an index into
     * this list for playAllMeida.
     */
    private ArrayList< CloudFile > getAdapterItems() {
        ArrayList< CloudFile > cloudFiles = new ArrayList<CloudFile>();
        int count = getAdapterCount();
        for ( int index = 0; index < count; index++ ) {
            cloudFiles.add( getItem( index ) );
        }
        return cloudFiles;
    }

    /**
     * Title-bar "more" menu; the select entry appears only when the list has rows, while edit and
     * delete playlist always appear.
     */
    protected void showEditAction(View mEditView) {
        ActionMenuDialogBuilder builder = new ActionMenuDialogBuilder(
                getActivity());
        // 选择文件
        if (getAdapterCount() > 0) {
            View.OnClickListener copyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // Enters edit mode with nothing selected.
                    changeListToEditMode(-1);
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
            builder.addMenuItem(R.string.quick_action_select_file, R.drawable.audio_more_select, copyListener);
        }

        // 编辑歌单
        View.OnClickListener editListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Intent intent = new Intent(PlayListDetailActivity.this, EditPlayListActivity.class);
                // Passes the playlist id as a string and the current name; request code 10000 is
                // the value matched in onActivityResult's rename branch.
                intent.putExtra("param_play_list_id", String.valueOf(mPlayListItem.mb_id));
                intent.putExtra("play_list_name", mPlayListItem.name);
                startActivityForResult(intent, 10000);
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        builder.addMenuItem(R.string.quick_action_edit_play_list, R.drawable.audio_more_edit, editListener);

        // 删除
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                showDeletePlayListDialog();
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        builder.addMenuItem(R.string.quick_action_delete_play_list, R.drawable.audio_more_delete, deleteListener);

        // Kept in a field and rebuilt each time the title bar menu is opened.
        mTitleBarMoreDialog = builder.build();
        mTitleBarMoreDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        //处理系统按键事件
        // 监听到返回按钮点击事件
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()  &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back in edit mode only leaves edit mode and consumes the key; the activity closes
            // only from view mode.
            if (!isViewMode()) {
                cancelEditMode();
                XrayTraceInstrument.exitOnKeyDown();
                return true;// 不执行父类点击事件
            }
        }

        // Every other key, and back in view mode, goes to the superclass.
        boolean onKeyDown = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return onKeyDown;
    }

    @Override
    public void onRenameSuccess(String id, String path, String newName) {
        // Edit mode is left before the local rename is applied, so the selection does not outlive
        // the renamed row.
        cancelEditMode();
        PlayListDetailItem item = new PlayListDetailItem();
        item.setFileName( newName );
        PlayListDetailPresenter.getInstance().renameFile( id, item);
    }

    @Override
    public boolean isViewMode() {
        // Zero is the value of ListView.CHOICE_MODE_NONE, so view mode means no multi-select.
        return mChoiceMode == 0;
    }



    @Override
    public void onDeleteSuccess(int position) {
        // After a delete, the remote detail is requested again with no receiver, so the empty view
        // is not updated by this call.
        PlayListRemoteHelper.getPlaylistDetail(this, String.valueOf(mPlayListItem.mb_id), null);
    }

    @Override
    public int getAdapterCount() {
        // Before the first cursor arrives the count is 0, which keeps select-all and
        // isAllItemSelected from acting on an empty list.
        if(null != mRecyclerAdapter.getCursor()) {
            return mRecyclerAdapter.getCursor().getCount();
        } else {
            return 0;
        }
    }

    @Override
    public void onBackButtonClicked() {
        // Both back callbacks close the page; in-page back handling for edit mode lives in
        // onKeyDown.
        finish();
    }
    @Override
    public void onRightButtonClicked(View rightBtn) {

    }

    @Override
    public void onBackBtnClick() {
        finish();
    }

    @Override
    public void onAddBtnClick() {
        // Opens the multi-select picker limited to 200 files, with its own title, limit message
        // and the playlist pick fragment tag; it uses startActivity, so the chosen files arrive
        // through mSelectFileReceiver rather than onActivityResult.
        startPickActivity(2, SelectMode.MULTIPLE.getValue(),FileDirectory.SHOW.getValue(),false,1,200,
                getResources().getString(R.string.audio_play_list_add_file),null, SelectDirEvent.DO_N0T_SELECT_AND_TIPS.getValue(),
                HeadViewType.HIDE.getValue(),"",true,getResources().getString(R.string.choose_playlist_file_limit),
                FSConstantFacade.getPlayListFilePickFragment2Tag() );
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("add_file_in_playlist_detail");
    }

    @Override
    public void onMoreBtnClick() {
        // Anchors the menu on the title bar's more button and builds it through showEditAction.
        showEditAction(findViewById(R.id.more));
    }

    /**
     * Copies each picker option into an intent extra under the key the picker expects;
     * show_folder_path is always set to true here.
     */
    private void startPickActivity(int category,int chooseType, int fileDirectory,boolean showSortType,int fileSortType , int selectMaxCount,String definedTitle,
                                  ArrayList<String> fileSuffix, int doNotSelectDir, int headViewType, String top_text,boolean isFinishActivity, String numOverLimitText
                                   ,String targetFragmentTag){
        Intent intent = new Intent(this, FSConstantFacade.getPickCloudFileActivity());
        intent.putExtra(FSConstantFacade.getCategoryFileFragment2CategoryExtra(), category);
        intent.putExtra("CHOOSE_TYPE", chooseType);
        intent.putExtra("file_directory_extra", fileDirectory);
        intent.putExtra("show_sort_type_extra", showSortType);
        intent.putExtra("file_sort_type_extra",fileSortType);
        intent.putExtra("select_max_count_extra",selectMaxCount);
        intent.putExtra("defined_title_extra", definedTitle);
        intent.putExtra("suffixes_extra", fileSuffix);
        intent.putExtra("select_dir_event", doNotSelectDir);
        intent.putExtra("head_view_type_extra", headViewType);
        intent.putExtra("floating_text_extra",top_text);
        intent.putExtra("choose_finish_activity",isFinishActivity );
        intent.putExtra("num_over_limit_text_extra", numOverLimitText);
        intent.putExtra("show_folder_path", true);
        intent.putExtra(FSConstantFacade.getPickCloudFileActivity2ExtraTargetFragmentTag(), targetFragmentTag );
        startActivity( intent );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rename branch reads key_playlist_new_name and updates both the header and
        // mPlayListItem; an empty name leaves both unchanged.
        if (resultCode == 10000) {
            String name = data.getStringExtra("key_playlist_new_name");
            if (!TextUtils.isEmpty(name)) {
                mPlayListName.setText(name);
                mPlayListItem.name = name;
            }
        } else if (resultCode == 10001) {
            // result_success defaults to true, so a reply without the flag still leaves edit mode.
            boolean result = data.getBooleanExtra("result_success", true);
            if (result) {
                //回到编辑初始态
                cancelEditMode();
            }
        }
    }

    @Override
    public void onEditClick(View v) {
        showAction(v);
    }

    @Override
    public void onItemClick(int position) {
        // A tap in view mode plays the whole list starting at that row and records the entry
        // source; in edit mode it toggles the row.
        if (isViewMode()) {
            playAllMeida(position);
            statisticsAudioFrom();
        } else {
            selectItem(position);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Long-press is ignored while already selecting; otherwise it enters edit mode with the
        // pressed row selected.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            return;
        }
        changeListToEditMode(position);
    }


    private void setPlayListCoverBg(){
        // The cover drawable is fetched on the calling thread, and only the bitmap work runs in
        // the background task.
        final Drawable coverDrawable = AudioCoverLoader.getBigAlbumBackground(this,mPlayListItem.mb_id);
          new NetAsyncTask(){
            @Override
            protected Object doInBackground(Object[] param) {
                Drawable[] drawables = (Drawable[])param;
                Bitmap bitmap = null;

                // No cover drawable means the task returns null and the background keeps its
                // current image.
                if(coverDrawable != null) {
                    bitmap = BitmapUtils.drawableToBitmap(coverDrawable);
                    //将图片模糊化
                    Bitmap blurBitmap = blurBitmap(PlayListDetailActivity.this,bitmap,20);
                    // The blurred bitmap is cropped to the screen width by 300 dp, the header's
                    // background size.
                    bitmap = BitmapUtils.cropBitmap(blurBitmap, AndroidUtils.DisplayUtils.getScreenWidth(), AndroidUtils.DisplayUtils.dip2px(PlayListDetailActivity.this, 300));
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Object bitmap) {
                // The framework calls the Object form; it casts the result and hands it to the
                // typed overload that updates the view.
                onPostExecute((Bitmap)bitmap);
            }

            protected void onPostExecute(Bitmap bitmap) {
                //显示剪切后的图片到ImageView
                if(bitmap != null){
                    // Set on the UI thread in onPostExecute; CENTER_CROP fills the header when the
                    // crop does not match its exact size.
                    mPlayListCoverBg.setImageBitmap(bitmap);
                    mPlayListCoverBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    //防止不刷新
                    mPlayListCoverBg.invalidate();
                }
            }
        }.execute(new Drawable[]{coverDrawable});
    }

    @Override
    protected Fragment getDefaultFragment() {
        // This page has no default fragment, so the fragment hooks below return null or empty
        // values and do nothing.
        return null;
    }

    @Override
    protected String getDefaultFragmentTag() {
        return "";
    }

    @Override
    protected void initDefaultFragment() {
    }

    @Override
    protected void restoreDefaultFragment() {
    }

    @Override
    public EmptyView getEmptyView() {
        // Returns null rather than the list's empty view, which this activity manages itself.
        return null;
    }



    /**
     * 实现模糊效果
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius){

        //用需要创建高斯模糊bitmap创建一个空的bitmap
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 初始化Renderscript，该类提供了RenderScript context，创建其他RS类之前必须先创建这个类，其控制RenderScript的初始化，资源管理，并创建其他RS类
        RenderScript rs = RenderScript.create(context);

        // U8_4 matches the four 8-bit channels of the ARGB_8888 output bitmap; ScriptIntrinsicBlur
        // only accepts a radius above 0 and up to 25, so the caller's 20 is within range.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //设置渲染的模糊程度
        blurScript.setRadius(radius);
        //设置blurScript对象的输入内存
        blurScript.setInput(allIn);
        //将输出数据保存到输出内存中
        blurScript.forEach(allOut);

        //将数据填充到Allocation中
        allOut.copyTo(outBitmap);

        // Allocations, the script and the RenderScript context are released on every call, since a
        // new context is created each time.
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outBitmap;

    }

    /**
     * Confirms before queueing every file of the list.
     */
    private void showDownloadAllDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder();
        final Dialog download_all_dialog = dialogBuilder.createDialog(PlayListDetailActivity.this, getString(R.string.playlist_download_all_audio_title),getString(R.string.playlist_download_all_audio_des), getString(R.string.ok),getString(R.string.cancel));
        dialogBuilder.setDialogListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                PermissionPresenter permissionPresenter = new PermissionPresenter(PlayListDetailActivity.this);
                // When requestPermission returns true this handler stops, so downloadAll runs only
                // on a false return and the tap has to be repeated after permission is granted.
                if (permissionPresenter.requestPermission( IPermission.DOWNLOAD_PERMISSIONS,
                        11)) {
                    return;
                }
                downloadAll();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("download_all_in_playlist_detail");
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
        download_all_dialog.show();
    }

    /**
     * Confirms deletion of the whole playlist, checks the network, shows a loading dialog and
     * closes the page on success.
     */
    private void showDeletePlayListDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder();
        final Dialog delete_playlist_dialog = dialogBuilder.createDialogWithResources(PlayListDetailActivity.this,
                R.string.title_delete_play_list, R.string.des_delete_play_list,R.string.confirm_delete_play_list, R.string.cancel_delete_play_list);
        dialogBuilder.setDialogListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                // Offline, only a toast is shown and no request is sent.
                if(!DimenUtils.NetworkUtils.isNetworkConnected(PlayListDetailActivity.this)) {
                    // 网络不给力toast
                    SafeToast.makeText(PlayListDetailActivity.this, R.string.network_error_when_delete_play_list, Toast.LENGTH_SHORT).show();
                    return;
                }
                // getLoadingDialog creates mLoadingDialog before the receiver below dismisses it
                // directly.
                getLoadingDialog().show();
                ResultReceiver receiver = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // Code 1 shows the success toast, dismisses the loading dialog and
                        // finishes the page; code 2 shows the failure toast and stays; other codes
                        // leave the loading dialog up.
                        if (resultCode == 1) {
                            SafeToast.makeText(PlayListDetailActivity.this, R.string.success_delete_play_list, Toast.LENGTH_SHORT).show();
                            mLoadingDialog.dismiss();
                            finish();
                        } else if (resultCode == 2) {
                            SafeToast.makeText(PlayListDetailActivity.this, R.string.fail_delete_play_list, Toast.LENGTH_SHORT).show();
                            mLoadingDialog.dismiss();
                        }

                    }
                };
                // The receiver handles the result; this method only starts the request.
                deletePlayList(receiver);
            }

            @Override
            public void onCancelBtnClick() {
                // Only cancel dismisses the dialog explicitly here.
                delete_playlist_dialog.dismiss();
            }
        });
        delete_playlist_dialog.show();
    }

    private Dialog mLoadingDialog;

    /**
     * Created once and reused on later deletes.
     */
    private Dialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogBuilder().createLoadingDialog(this, -1,
                    R.string.loading_dialog_deleting, -1);
        }
        return mLoadingDialog;
    }

    /**
     * The helper takes a set of ids, so this single playlist is wrapped in a one-element set.
     */
    public void deletePlayList(ResultReceiver receiver) {
        HashSet<Long> idSet = new HashSet<>();
        idSet.add(mPlayListItem.mb_id);
        PlayListRemoteHelper.deletePlaylists(idSet,receiver);
    }

    /**
     * Installs a new drag callback whose answer is fixed to the value passed in; it returns
     * without change while the app bar is not found or has no behavior.
     */
    public void setDragEnabled(final boolean enabled) {
        if(null == mAppBar) {
            return;
        }
        // The behavior is read from the app bar's coordinator layout params and cast to
        // AppBarLayoutBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        AppBarLayoutBehavior behavior = ( AppBarLayoutBehavior ) layoutParams.getBehavior();
        if ( behavior == null ) {
            return;
        }
        // canDrag reports the captured flag each time the behavior asks, and logs it.
        AppBarLayout.Behavior.DragCallback dragCallback = new AppBarLayout.Behavior.DragCallback() {

            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                Logger2.d(TAG, "setDragEnabled enabled " + enabled);
                return enabled;
            }
        };
        // The behavior is set back on the same layout params after the callback is attached.
        behavior.setDragCallback(dragCallback);
        layoutParams.setBehavior(behavior);
    }

    @Override
    public void onGetDirectoryFinished() {

    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus );
        super.onWindowFocusChanged( hasFocus );
        XrayTraceInstrument.exitOnWindowFocusChanged(this );
    }

    @Override
    public void onCollectionSuccess(int position) {
    }

    @Override
    public void onMoveFinished(int position) {
    }

    @Override
    public void cancelCollectionSuccess(int position) {
    }

    @Override
    public void onDeleteFailed(int position) {
    }

    @Override
    public void onRenameSuccess(int position) {

    }

    @Override
    public void onDiffFinished(int category,Bundle resultData) {

    }

    @Override
    public void changeStatusColor() {

    }

    @Override
    public boolean isActivityDark() {
        // Always reports a dark activity to the inherited theming code.
        return true;
    }

    @Override
    public void handleCannotMoveFiles(HashSet<Integer> fids) {

    }

    @Override
    public Activity getActivity() {
        // The activity serves as its own view host for the file presenter.
        return this;
    }

    @Override
    public Handler getHandler() {
        // No handler is provided through the view interface.
        return null;
    }

    @Override
    public String getCurrentPath() {
         // The file presenter sees the root path as the current path.
         return "/";
    }

    public String getZipFilePath() {
        return null;
    }

    @Override
    public int getCurrentCategory() {
        return 0;
    }
    @Override
    public void setRefreshComplete(boolean isSuccess) {

    }

    /**
     * Records where the played list came from, reading the source stored by startActivity; a
     * missing or unknown source records nothing.
     */
    private void statisticsAudioFrom() {
        String from = null;
        if ( getIntent() != null ) {
            from = getIntent().getStringExtra( PARAM_FROM );
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }

        // Only the two source constants of this class are recognised.
        if (FROM_PLAY_LISTS.equals(from)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_source_from_play_lists");
        } else if (FROM_FIND_PLAY_LISTS.equals(from)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_source_from_find_play_lists");
        }
    }

    /**
     * Returns 0 regardless of how many items are selected.
     */
    public int getSelectedSectionCount() {
        return 0;
    }
}
