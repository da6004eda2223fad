/*
 * Runs the conversation list tab: three cursor loaders feed the conversation rows and two unread
 * counts into a pull-to-refresh list whose header holds a search box and, at times, a notification
 * tip. onCreate starts the loaders and result receivers. onResume starts syncing and registers
 * content observers that keep the title's unread total current, and onPause removes those
 * observers. A long press switches to multi-select; the delete button then sends the selected ids
 * to the group service, and DeleteConversationResultReceiver removes the local rows only after the
 * server reports success. A row's share action stores the target conversation in shared fields
 * before the file picker opens. onActivityResult, sendFiles, sendMessage and the verify-code retry
 * all send to that stored target.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.QrScanLauncher;
import com.baidu.netdisk.base.storage.config.SearchLabelHintConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.SmallPlaneConfig;
import com.baidu.netdisk.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisk.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.ISendFilesSplitToGroups;
import com.baidu.netdisk.cloudp2p.service.JobStarter;
import com.baidu.netdisk.cloudp2p.uploads.UploadMessageManager;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.ShareCaller;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.permission.PermissionNavigator;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsTask;
import com.baidu.netdisk.ui.CharacterLabelEditActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.PersonalInfoActivity;
import com.baidu.netdisk.ui.aiapps.AiAppsConfig;
import com.baidu.netdisk.ui.badge.BadgeManager;
import com.baidu.netdisk.ui.cloudp2p.guide.LabelSearchGuide;
import com.baidu.netdisk.ui.cloudp2p.notify.CloudP2PNotifyHelper;
import com.baidu.netdisk.ui.cloudp2p.presenter.GuidePresenter;
import com.baidu.netdisk.ui.cloudp2p.presenter.IDeleteMessageView;
import com.baidu.netdisk.ui.cloudp2p.presenter.ISetAvatarView;
import com.baidu.netdisk.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisk.ui.cloudp2p.presenter.SetNicknamePresenter;
import com.baidu.netdisk.ui.cloudp2p.presenter.ShareErrorPresenter;
import com.baidu.netdisk.ui.cloudp2p.search.FriendGroupLabelSearchPage;
import com.baidu.netdisk.ui.cloudp2p.listener.WiFiOnlyAddTaskListener;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.presenter.NewFuncGuideManager;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenuItem;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.titlebar.FriendTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.util.ActivityUtils;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.newtips.NewTipsHelper;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.util.receiver.SimpleResultReceiver;
import com.baidu.netdisk.widget.refreshable.RefreshHelper;
import com.baidu.swan.launcher.SwanLauncher;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements many listener and view interfaces, so the list, title bar, dialogs, presenters and
 * result receivers all call back into this one object. Their state is kept in the fields below:
 * the selection set, the current share target, the guide flags and the delete dialog.
 */
public class ShareListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ISendFilesSplitToGroups,
        MainActivity.OnSameTabChooseListener,IGuideView, IDeleteMessageView,
        ISetAvatarView, DialogCtrListener, NewFuncGuideManager.Subscriber,
        ISetNickNameView, ITitleBarSelectedModeListener {

    /** 未读消息总条数,最大可显示999 **/
    public static final String UNREAD_MESSAGE_NUMS = "unread_message_nums";
    /**
     * updateTitleBar shows the exact count only for values below this. A total of exactly 999, or
     * anything higher, shows the plus title with 999.
     */
    public static final int UNREAD_MESSAGE_MAX_DISPLAY_NUM = 999;

    /**
     * refreshAllMsgList closes the pull spinner after these 2000 ms even if no sync result has
     * arrived. ListRefreshReceiver can close it sooner, and whichever comes first wins.
     */
    private static final int REFRESH_FINISH_TIME = 2 * 1000;

    // 列表
    private PullWidgetListView mListView;
    /**
     * Holds the conversations cursor. Adapter indexes are list positions minus the header count,
     * which is why onItemClick subtracts getHeaderViewsCount before it calls getItem or isEnabled.
     */
    private ShareListAdapter mAdapter;

    // 普通模式 / 多选模式
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;


    /**
     * The three loader ids are distinct and drive the switch statements in onCreateLoader,
     * onLoadFinished and onLoaderReset. Any new id needs a case in onCreateLoader, or that method
     * throws.
     */
    private static final int ID_LOADER_CONVERSATIONS = 0;
    private static final int ID_LOADER_UNREAD_RECOMMEND_PEOPLE = 1;
    private static final int ID_LOADER_UNREAD_NEW_FOLLOW = 2;
    /**
     * Owns the list header. initSearchBox adds the search box once; the notification tip is added
     * by showGuide and removed by hideGuide or by closing it.
     */
    private HeaderViewHelper mHeaderViewHelper;
    // 空列表占位
    private View mEmptyView;
    // 底部栏空白占位
    private View mBottomEmptyView;

    /**
     * Created during field initialization on the thread that builds the activity. It serves both
     * the delayed refresh-complete post and the delivery of sync results to ListRefreshReceiver.
     */
    private final Handler mRefreshHandler = new Handler();

    /**
     * Bottom action bar holding the delete button. It is visible only in multi-select mode,
     * toggled by showEditToolsBox and hideEditToolsBox.
     */
    private LinearLayout mEditBarView;
    // 删除
    private Button mBtnDelete;

    // 选中对话
    private HashSet<ConversationItem> mSelectedItems;

    /**
     * Built once in onCreate and reused by the onResume sync and the pull-down sync. Both results
     * therefore reach the same ListRefreshReceiver, which ends the refresh animation.
     */
    private ResultReceiver mListAllMsgResultReceiver;
    private ReceiverCallback mListAllMsgResultView;
    /**
     * Both error views are created on the first send of their kind and reused for later sends.
     */
    private SendFileErrorView mSendFileResultView;
    private SendTextErrorView mSendTextResultView;
    /**
     * These four fields are written together in ShareFilePicker.pickFilesForPosition just before
     * the file picker opens. onActivityResult, sendFiles and sendMessage read them later, so every
     * send and every verify-code retry targets the conversation picked most recently.
     */
    private int mCurrentSharePosition;
    private Uri mCurrentShareUri;
    private String mCurrentShareName;
    private String mCurrentShareAvatar;

    /**
     * Recomputed by updateTitleBar from the three notify-helper counts and passed on to the
     * contacts screen by onNavigationBarContactsClick.
     */
    private int mUnreadMessageNum;

    /**
     * After initTitleBar this is the same object as mTitleBar. Multi-select code uses mTitleBar;
     * the red dot, plane icon and title text use this typed reference.
     */
    private FriendTitleBar mFriendTitleBar;

    /**
     * Progress dialog shown while a delete is running. startDeleteMessages builds it on first use;
     * deleteMessagesSuccess and deleteMessagesFailed dismiss it and set it to null, so the next
     * delete builds a fresh one.
     */
    private Dialog mMessageDeleteDialog;
    private TextView mProcessingTips;

    /**
     * Item ids passed to PopupMenuItem and matched in the menu's onItemClick switch, so each value
     * must stay unique.
     */
    private static final int ADD_FOLLOW = 0;
    private static final int CREATE_GROUP = 1;
    private static final int ADD_FRIEND_BY_SCAN_QR = 2;
    private static final int MY_QRCODE_PANCODE = 3;

    // 弹出菜单
    private PopupMenu mAddPopupMenu;
    /**
     * Built in onCreate with the account token current at that time. updateTitleBar adds up its
     * people, group and new-follow unread counts.
     */
    private CloudP2PNotifyHelper mCloudP2PNotifyHelper;

    /**
     * Inflated once in initView without a parent. It appears in the list only while the header
     * helper holds it.
     */
    private View mNotificationOpenTip;
    private TextView mBtnOpenSystemSetting;
    private ImageButton mCloseNotificationTip;
    /**
     * Decides on each onStart whether to call showGuide or hideGuide.
     */
    private GuidePresenter mGuidePrenter;
    private boolean mIsNotificationGuideDialogShown = false;
    /**
     * Stops showGuide from adding the tip header a second time within this instance.
     * onCloseNotificationGuideTip clears it.
     */
    private boolean mIsNotificationGuideTipShown = false;

    private ImageButton mCloseLabelTips;
    private EditText mSearchEdit;
    private View mGuideLabel;
    private View mSearchBoxLayout;
    /**
     * Created once on first registration and then reused. onResume registers it on three URIs and
     * onPause unregisters it, so title updates come in only while the activity is resumed.
     */
    private ContentObserver mShareUnreadObserver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the loaders and listeners can call back, because the click, select-all
        // and delete paths all read this set.
        mSelectedItems = new HashSet<ConversationItem>();

        // 遍历所有信息列表
        mListAllMsgResultView = new ListRefreshReceiver(this);
        // Results are posted on mRefreshHandler and passed to ListRefreshReceiver, which ends the
        // pull-to-refresh spinner.
        mListAllMsgResultReceiver = new SimpleResultReceiver(this, mRefreshHandler, mListAllMsgResultView);

        // Used by onActivityResult to hand the picked files over for sending.
        mSendFilesFromUIHelper = new SendFilesFromUIHelper(getApplicationContext());

        // 加载对话列表
        getSupportLoaderManager().initLoader(ID_LOADER_CONVERSATIONS, null, this);
        // 未读推荐信息数
        getSupportLoaderManager().initLoader(ID_LOADER_UNREAD_RECOMMEND_PEOPLE, null, this);
        // 未读新关注信息数
        getSupportLoaderManager().initLoader(ID_LOADER_UNREAD_NEW_FOLLOW, null, this);

        // A launch from a message notification carries this extra. onNewIntent repeats the same
        // check when an existing instance receives a new intent.
        if(getIntent().getBooleanExtra("extra_is_from_notification", false)){
            //如果是从新消息提示进入，则打点
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_click_notification");
        }

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("friend_tab_display");

        // Stored so onConfigurationChanged can compare the new orientation against it.
        mOrientation = getResources().getConfiguration().orientation;

        mGuidePrenter = new GuidePresenter(this);

        mCloudP2PNotifyHelper = new CloudP2PNotifyHelper(AccountUtils.getInstance().getBduss());

        // Runs every time the activity is created, not only once per install.
        new LabelSearchGuide().showLabelSearchGuide(this);
    }

    /**
     * Removes the local broadcast receiver registered in initListener and both guide
     * subscriptions. The add-friend key is unsubscribed even when initNewFuncGuide skipped
     * subscribing because its flag was already set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSwitchTabReceiver);
        NewFuncGuideManager.getInstance().unsubscribe("add_friend_guide_shown", this);
        NewFuncGuideManager.getInstance().unsubscribe("key_weixin_friends_show_new", this);
    }

    private int mOrientation;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the notification extra here rather than in onCreate, so the click
        // is counted on this path as well.
        if(intent.getBooleanExtra("extra_is_from_notification", false)){
            //如果是从新消息提示进入，则打点
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_click_notification");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's width and offsets were worked out for the old layout. It is dismissed and
        // dropped here, and the next tap on the add button builds a new one from the current
        // anchor size.
        if (mAddPopupMenu != null) {
            mAddPopupMenu.dismiss();
            mAddPopupMenu = null;
        }

        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
        }
    }

    /**
     * Called from initView and again on every onResume. The FriendTitleBar instance is reused, but
     * it is re-initialized and its icons set again, and mTitleBar is pointed at it so edit-mode
     * calls reach the same bar.
     */
    private void initTitleBar() {
        if (mFriendTitleBar == null) {
            mFriendTitleBar = new FriendTitleBar(this);
        }
        mFriendTitleBar.init();
        mTitleBar = mFriendTitleBar;
        mFriendTitleBar.setRightOneIcon(R.drawable.bg_dn_common_titlebar_btn_add, this);
        mFriendTitleBar.setRightTwoIcon(R.drawable.bg_dn_common_titlebar_btn_address, this);

        SmallPlaneConfig config = new SmallPlaneConfig(
                ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SMALL_PROGRAME_PLANE));
        // The plane icon appears only when the server config enables it and AiAppsConfig.isEnabled
        // is false. Its tips stay visible while the stored flag has its default of true; the first
        // plane click sets the flag to false.
        if (config.showSmallPlane && !AiAppsConfig.isEnabled) {
            boolean show = ConfigPreferences.getPreferences().getBoolean(
                    "key_share_tab_plane_tips", true);
            mFriendTitleBar.setPlaneTipsVisible(show);
            mFriendTitleBar.setPlaneIcon(R.drawable.bg_dn_common_titlebar_plane_selector, this);
        } else {
            mFriendTitleBar.setPlaneVisibility(View.GONE);
        }
    }

    /**
     * While the add-friend guide flag is unset, the bar shows a red dot and subscribes to that
     * key, so onNewFuncShown can work out the dot again when the guide is marked as shown.
     */
    private void initNewFuncGuide() {
        if (!ConfigPreferences.getPreferences().getBoolean("add_friend_guide_shown")) {
            mFriendTitleBar.showRedDot();
            NewFuncGuideManager.getInstance().subscribe("add_friend_guide_shown", this);
        }
    }

    /**
     * Shows the dot when the recommend flag is set. Unlike the add-friend key, this key is always
     * subscribed, so later changes reach onNewFuncShown.
     */
    private void initShareRecommendListenner(){
        boolean isRecommend = ConfigPreferences.getPreferences().getBoolean("key_weixin_friends_show_new");
        if(isRecommend){
           mFriendTitleBar.showRedDot();
        }
        NewFuncGuideManager.getInstance().subscribe("key_weixin_friends_show_new", this);
    }


    /**
     * Created and registered in initListener, unregistered in onDestroy. It leaves multi-select
     * whenever the main screen broadcasts a tab switch.
     */
    private BroadcastReceiver mSwitchTabReceiver;

    /**
     * Builds a new popup on every call and replaces any earlier reference. The width is the
     * anchor's measured width or a density-scaled minimum, whichever is larger, and the add-follow
     * item's red dot comes from three stored flags plus the server label-hint config.
     */
    private void showPopupMenu(View anchor) {
        mAddPopupMenu = new PopupMenu(this);
        mAddPopupMenu.setDividerColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_popmenu_divider_color));
        mAddPopupMenu.setTextSize(16);
        mAddPopupMenu.setIconResource(R.drawable.bg_dn_file_classify_more);
        mAddPopupMenu.setOffset(0, AndroidUtils.DisplayUtils.dip2px(this, -7), AndroidUtils.DisplayUtils.dip2px(this, -7), 0);
        mAddPopupMenu.setItemBackgroundResource(0);
        mAddPopupMenu.setItemTextAppearance(R.style.NetDisk_TextAppearance_Small_Bold);
        mAddPopupMenu.setItemTextColor(R.drawable.bg_dn_btn_popup_menu_item);
        // The minimum width is density / 2 × 240 px. At density 3.0 that gives 360 px, so an
        // anchor measuring 300 px gets a 360 px menu, while one measuring 400 px keeps 400.
        int minWidth = (int) (AndroidUtils.DisplayUtils.getDensity() / 2f * 240f);
        mAddPopupMenu.setMenuWidth(anchor.getMeasuredWidth() >= minWidth ? anchor.getMeasuredWidth() : minWidth);
        boolean addFriendShowNew = ConfigPreferences.getPreferences().getBoolean("add_friend_guide_shown");
        boolean shareRecommendShowNew = ConfigPreferences.getPreferences().getBoolean("key_weixin_friends_show_new");
        SearchLabelHintConfig labelHintConfig = new SearchLabelHintConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SEARCH_LABEL_ENTRY_CONFIG));
        boolean isClickedRedPoint = ConfigPreferences.getPreferences().getBoolean("add_follow_popmenu_red_point_clicked");
        // The red dot shows if the add-friend guide is not yet shown, or the recommend flag is on,
        // or the server asks for the label red point and it has not been clicked. For example,
        // guide shown, recommend off, server red point on, not clicked gives true.
        PopupMenuItem addFollowItem = new PopupMenuItem(ADD_FOLLOW, getString(R.string.add_follow_new_title), ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_friend_add_icon_friend), null, false,
                (!addFriendShowNew
                || shareRecommendShowNew)
                || (labelHintConfig.isShowRedPoint && !isClickedRedPoint));
        mAddPopupMenu.addItem(addFollowItem, true);
        mAddPopupMenu.addItem(new PopupMenuItem(CREATE_GROUP, getString(R.string.create_group), ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_friend_add_icon_group)), true);
        mAddPopupMenu.addItem(new PopupMenuItem(ADD_FRIEND_BY_SCAN_QR, getString(R.string.scan_qr), ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_friend_add_icon_scan_qr)), true);
        mAddPopupMenu.addItem(new PopupMenuItem(MY_QRCODE_PANCODE, getString(R.string.my_qrcode), ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_friend_add_icon_qrcode)), true);
        mAddPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                switch (itemId) {
                    case ADD_FOLLOW:
                        // The click is stored only when the server config asks for the red point.
                        // That makes isClickedRedPoint true, and the dot drops off the next menu
                        // built while the other two conditions are false.
                        if (labelHintConfig.isShowRedPoint) {
                            ConfigPreferences.getPreferences().putBoolean("add_follow_popmenu_red_point_clicked", true);
                            ConfigPreferences.getPreferences().asyncCommit();
                        }
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_sharelist_click_add_follow");
                        AddFollowActivity.startAddFollowActivity(ShareListActivity.this);
                        break;
                    case MY_QRCODE_PANCODE:
                        Intent intent = new Intent(getActivity(), MyQrcodeCommandActivity.class);
                        startActivity(intent);
                        break;
                    case ADD_FRIEND_BY_SCAN_QR:
                        QrScanLauncher.launch(ShareListActivity.this);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_click_scan_qrcode");
                        break;
                    case CREATE_GROUP:
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_sharelist_click_create_group");
                        // Opens the follow list screen with arguments 5 and -1. The contacts
                        // button passes 1 and the current unread count instead.
                        FollowListTabActivity.startFollowListTabActivity(ShareListActivity.this, 5, -1);
                        break;
                }
            }
        });
        // The menu is not shown if the activity is finishing, but the display statistic below is
        // still recorded.
        if (!isFinishing()) {
            mAddPopupMenu.show(anchor);
        }

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("friend_title_bar_popup_menu_display");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloudp2p_share_list_activity;
    }

    /**
     * Order matters here. initTitleBar must set mTitleBar and the adapter must exist before
     * initListener uses both, and the header helper must exist before initSearchBox adds its box.
     */
    @Override
    protected void initView() {
        initTitleBar();
        mEmptyView = findViewById(R.id.empty_view);

        mListView = (PullWidgetListView) findViewById(R.id.share_listview);

        // 初始化适配器
        mAdapter = new ShareListAdapter(this, mListView);
        mListView.setAdapter(mAdapter);
        initListener();

        // Inflated with a null parent, so the tip stays detached until showGuide adds it to the
        // header.
        mNotificationOpenTip = LayoutInflater.from(this).inflate(R.layout.notification_guide_tip_layout,null);
        mCloseNotificationTip = (ImageButton) mNotificationOpenTip.findViewById(R.id.close_notification_tip);
        mCloseNotificationTip.setOnClickListener(this);
        mBtnOpenSystemSetting = (TextView) mNotificationOpenTip.findViewById(R.id.open_sys_setting);
        mBtnOpenSystemSetting.setOnClickListener(this);

        mHeaderViewHelper = new HeaderViewHelper(this);

        // The header takes list position 0, so every row position that onItemClick and
        // onItemLongClick receive is offset by getHeaderViewsCount.
        mListView.addHeaderView(mHeaderViewHelper.getHeaderView());
        setupBottomBar();

        // Asks the server whether the nickname needs changing. The answer arrives on a main-thread
        // handler, and CheckNicknameReceiver calls showAlertDialog when it is true.
        CloudP2PGroupService.checkNickname(this,new CheckNicknameReceiver(this,new Handler()));
        initNewFuncGuide();
        initShareRecommendListenner();
        initSearchBox();
    }

    /**
     * The edit text works only as a tap target. ACTION_DOWN opens the search page on the top
     * activity and records a statistic, and returning false lets normal touch handling go on.
     */
    private void initSearchBox() {
        mSearchBoxLayout = LayoutInflater.from(this).inflate(R.layout.search_box_layout,null);
        mSearchEdit =(EditText) mSearchBoxLayout.findViewById(R.id.search_text);
        mSearchEdit.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                new FriendGroupLabelSearchPage().showPage(getTopActivity(), "");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("friend_tab_page_click_search_box");
            }
            return false;
        });
        String hint = getResources().getString(R.string.search_friend_group_label_hint);
        SpannableString ss = new SpannableString(hint);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The span covers the whole hint, from index 0 to its length, so the entire placeholder
        // text is bold.
        ss.setSpan(styleSpan,0,hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchEdit.setHint(ss);
        mSearchEdit.setHintTextColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_search_titlebar_text));
        mHeaderViewHelper.addSearchBox(mSearchBoxLayout);
    }

    /**
     * The shared bottom bar layout also holds a copy button, which this screen hides; only delete
     * is wired to onClick.
     */
    private void setupBottomBar() {
        mBottomEmptyView = findViewById(R.id.bottom_empty_view);
        mEditBarView = (LinearLayout) findViewById(R.id.inbox_bottom_actionbar);
        findViewById(R.id.btn_copy).setVisibility(View.GONE);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
    }

    /**
     * Each resume re-syncs the screen. It clears unread records, starts polling with argument 2
     * (onStop passes 3), refreshes follows, conversations and the badge, re-inits the title bar,
     * starts a full sync tagged as a startup, then registers the observers and recomputes the
     * title.
     */
    @Override
    public void onResume() {
        super.onResume();
        showPersonalTagGuide();
        AudioCircleViewManager.getInstance().refresh();

        // 清空未读消息数
        clearUnreadMessagesCount();

        // 开启消息拉取
        CloudP2PMsgPolllingDelayHelper.getHelper(NetDiskApplication.getContext()).start(2);

        refreshFollowList();

        // 刷新会话列表
        CloudP2PGroupService.refreshConversations(NetDiskApplication.getContext(), null, 0);

        BadgeManager.refreshBadge(NetDiskApplication.getContext());

        initTitleBar();
        CloudP2PGroupService.syncAllMessages(getApplicationContext(), mListAllMsgResultReceiver, false, "startup");
        regShareMsg();
        updateTitleBar();
    }

    /**
     * Pairs with regShareMsg in onResume, so each resume adds the observer and each pause removes
     * it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mShareUnreadObserver != null) {
            getContentResolver().unregisterContentObserver(mShareUnreadObserver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter calls back into showGuide or hideGuide, depending on its own visibility
        // rules.
        mGuidePrenter.updateGuideVisibility();
    }

    @Override
    protected void onStop() {
        // Polling is switched to mode 3 before super.onStop runs, mirroring the start(2) call in
        // onResume.
        CloudP2PMsgPolllingDelayHelper
                .getHelper(NetDiskApplication.getContext())
                .start(3);
        super.onStop();
    }

    /**
     * Notifications are cancelled straight away on the calling thread. The token is read before
     * the task starts, so the background delete targets the account that was current at call time.
     */
    private void clearUnreadMessagesCount() {
        ActivityUtils.cancelNotifications(getApplicationContext());
        final String bduss = AccountUtils.getInstance().getBduss();
        new StatisticsTask("ShareListClearUnreadMessagesCountRunnable") {
            @Override
            protected void performExecute() throws Exception {
                // The provider delete runs inside a StatisticsTask at the lowest thread priority,
                // away from the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                Uri uri = CloudP2PContract.UnreadMessagesContract.getUri(bduss);
                NetDiskApplication.getContext().getContentResolver().delete(uri, null, null);
            }
        }.start();
    }

    /**
     * Pulling down past the threshold runs a full message sync plus a follow refresh. onPullDown,
     * fired by the pull gesture, only refreshes the conversation list, and pull-up does nothing.
     */
    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mTitleBar.setSelectedModeListener(this);

        mListView.setOnRefreshListener(new PullWidgetListView.IOnPullDownListener() {
            @Override
            public void onRefresh() {
                refreshAllMsgList();
                refreshFollowList();
            }
        });

        mListView.setOnPullListener(new PullWidgetListView.IPullListener() {
            @Override
            public void onPullUp() {
            }
            @Override
            public void onPullDown() {
                CloudP2PGroupService.refreshConversations(NetDiskApplication.getContext(), null, 0);
            }
        });

        mAdapter.setFilePicker(new ShareFilePicker());
        mAdapter.setEmptyHolder(new EmptyHolder());

        mSwitchTabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast only ever leaves multi-select. In normal mode it does nothing.
                if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                    setChoiceMode(ListView.CHOICE_MODE_NONE);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSwitchTabReceiver,
                new IntentFilter("com.baidu.netdisk.ui.MainActivity.ACTION_SWITCH_TAB"));
    }

    /**
     * The spinner is scheduled to close after REFRESH_FINISH_TIME. If the sync result arrives
     * first, ListRefreshReceiver closes it earlier, and the delayed post calls onRefreshComplete
     * again. The unread-count refresh passes no receiver, so no result is awaited for it.
     */
    private void refreshAllMsgList() {
        Logger2.debug("ISetAvatarView","refreshAllMsgList");
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete(true);
            }
        }, REFRESH_FINISH_TIME);

        CloudP2PGroupService.syncAllMessages(
                getApplicationContext(), mListAllMsgResultReceiver, false, "pulldownrefresh");
        CloudP2PGroupService.refreshUnreadCounts(getApplicationContext(), null);
    }

    private void refreshFollowList() {
        CloudP2PGroupService.refreshFollows(getApplicationContext(), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed here. In multi-select they cancel selection; otherwise
        // they go to the parent MainActivity's back(). With any other parent, nothing happens and
        // true is still returned.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                // 多选模式 --> 还原普通模式
                onCancelClick();
                return true;
            }
            // 普通模式 --> 最小化界面
            if (getParent() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getParent();
                activity.back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Positions include the header. With one header and 10 rows, positions 1 to 10 map to indexes
     * 0 to 9. Position 11 gives 11 - 10 - 1 = 0, which is not below zero, so it returns; position
     * 0 returns at the next check.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int headerViewCount = mListView.getHeaderViewsCount();
        
        if (position - mAdapter.getCount() - headerViewCount >= 0) {
            return;
        }

        if  (position ==0) {
            return;
        }

        // Any row click past the header clears this flag and commits it at once. The plane click
        // reads the same flag later.
        ConfigPreferences.getPreferences().putBoolean("SHARE_TAB_NEW_TAG",false);
        ConfigPreferences.getPreferences().commit();

        // In multi-select a row click toggles its membership in the set. ConversationItem compares
        // only _id, so an item freshly built from the same row finds and removes the stored one.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            // 多选模式
            if (position < headerViewCount) {
                return;
            }
            // 点击Item
            int index = position - headerViewCount;
            if (!mAdapter.isEnabled(index)) {
                return;
            }
            ConversationItem item = ConversationItem.fromCursor(mAdapter.getItem(index));

            if (!mSelectedItems.contains(item)) {
                mSelectedItems.add(item);
            } else {
                mSelectedItems.remove(item);
            }

            int messageId = R.string.friend_selected_file_to_edit;

            // The total shown beside the selected count is the adapter's full count, disabled rows
            // included.
            mTitleBar.setSelectedNum(mSelectedItems.size(), mAdapter.getCount(), messageId);

            mBtnDelete.setEnabled(!mSelectedItems.isEmpty());
        } else {
            // 普通模式
            Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
            if (cursor == null) {
                return;
            }
            // Routing reads msg_type. Types 5, 12, 8, 21, 22 and 23 open their own screens or
            // dialogs and return before any conversation URI is built.
            int type = cursor.getInt(cursor.getColumnIndex("msg_type"));
            long groupId = cursor.getLong(cursor.getColumnIndex("group_id_conversation_uk"));

            if (type == 5) {

                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_sharelist_click_recommend");

                Intent intent = new Intent(ShareListActivity.this, RecommendActivity.class);
                startActivity(intent);
                return;
            }

            if(type == 12){
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_new_follow_page_from_conversation_page");
                Intent intent = new Intent(ShareListActivity.this, NewFollowRecommendActivity.class);
                startActivity(intent);
                return;
            }

            if (type == 8) {
                Bundle extras = new Bundle();
                extras.putInt(FSConstantFacade.getFileCategoryActivity2ExtraFromPage(), FSConstantFacade.getFileCategoryActivity2FormPageGuide());
                UiRouterCaller.startShareFileGuideActivity(this, extras);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_sharefile_entrance");
                return;
            }
            // 新朋友入口
            if (type == 21){

                new FriendGroupLabelSearchPage().showPage(this,"from_share_list_new_friend_card");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_newfriend_entrance");
                return;
            }
            // 设置昵称入口
            if (type == 22){
                new SetNicknamePresenter(this).showSetNicknameDialog();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_setnickname_entrance");
                return;
            }
            // 设置标签入口
            if (type == 23){
                // The stored tag config defaults to the text [] and is parsed into a JSONArray
                // before it is passed on. If parsing fails, the edit screen does not open, but the
                // statistic below is still recorded.
                String personalLabelConfig = ConfigPreferences.getPreferences().getString("key_personal_tag_config","[]");
                try {
                    JSONArray array = new JSONArray(personalLabelConfig);
                    CharacterLabelEditActivity.startActivity(this,array.toString(),5, 102);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_setlable_entrance");
                return;
            }

            Uri uri = null;
            // 构造URI
            if (type == 1 || type == 3) {
                uri = CloudP2PContract.ConversationUriBuilder.buildUri(groupId, AccountUtils.getInstance().getBduss());
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_group_chatting");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_sharelist_click_open_conversation_activity");
            } else {
                uri = CloudP2PContract.ConversationMessagesContract.buildUri(groupId, AccountUtils.getInstance().getBduss());

                // This branch only picks which statistic to record; every case opens the same URI
                // built above.
                if (2890734439L == groupId) {
                    // 如果是网盘小秘书，则添加统计
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_sharelist_click_assistant");
                } else if (type == 18) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_sharelist_click_system_notification");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_p2p_chatting");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_sharelist_click_open_conversation_activity");
                }
            }

            // The item reads conversation_type, not msg_type. A conversation counts as a system
            // one when that type is 18 or the group id equals 282335, and a system conversation
            // with an empty name gets the system-notification title.
            ConversationItem item = ConversationItem.fromCursor(cursor);

            final String conversationName = cursor.getString(cursor.getColumnIndex("conversation_name"));

            boolean isSys = item.type == 18 || item.groupId == 282335L;
            startActivity(ConversationActivity.getStartIntent(this, uri, TextUtils.isEmpty(conversationName) && isSys ? this.getString(R.string.system_notification) : conversationName,
                    cursor.getString(cursor.getColumnIndex("avatar_url")),
                    item.isOfficial, isSys,null));
        }
    }

    /**
     * Also reached from the back key and after deleteConversations, so all three ways out of
     * multi-select reset the selection in one place.
     */
    @Override
    public void onCancelClick() {
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * Acts as a toggle based on enabled rows. With 5 rows of which 4 are enabled: if 4 are
     * selected, everything is cleared; if 2 are selected, all 4 enabled rows are added (the set
     * drops duplicates) and the count becomes 4.
     */
    @Override
    public void onSelectAllClick() {
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            // 全选 / 全取消 --> 重置已选列表
            int messageId = R.string.friend_selected_file_to_edit;
            int enabledCount = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mAdapter.isEnabled(i)) {
                    enabledCount++;
                }
            }
            if (mSelectedItems.size() == enabledCount) {
                // 全选 --> 全取消
                mSelectedItems.clear();
                mListView.setAllItemChecked(false);
                mTitleBar.setSelectedNum(0, mAdapter.getCount(), messageId);
                mBtnDelete.setEnabled(false);
            } else {
                // 全取消 --> 全选
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (!mAdapter.isEnabled(i)) {
                        continue;
                    }
                    mSelectedItems.add(ConversationItem.fromCursor(mAdapter.getItem(i)));
                }
                mListView.setAllItemChecked(true);
                mTitleBar.setSelectedNum(mSelectedItems.size(), mAdapter.getCount(), messageId);
                mBtnDelete.setEnabled(!mSelectedItems.isEmpty());
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String bduss = AccountUtils.getInstance().getBduss();

        // Keeps every row whose conversation_type is not 0, plus type 0 rows that are not
        // official. So only official rows of type 0 are filtered out.
        String selection = "conversation_type != 0" + " or (" + "conversation_type = 0" + " and "
                + "is_official" + "!= 1)";
        SafeCursorLoader loader = null;
        switch (id) {
            case ID_LOADER_CONVERSATIONS:
                loader = new SafeCursorLoader(
                        getApplicationContext(),
                        CloudP2PContract.ConversationContract.getUri(bduss),
                        new String[] { "_id",
                                "conversation_name",
                                "group_id_conversation_uk",
                                "conversation_type",
                                "is_official",
                                "uk",
                                "people_message_unread_count",
                                "group_message_unread_count",
                                "name",
                                "avatar_url",
                                "vip_type",
                                "msg_content",
                                "ctime",
                                "send_state",
                                "msg_type",
                                "avatar_part1_url",
                                "avatar_part2_url",
                                "avatar_part3_url",
                                "avatar_part4_url",
                                "is_ignore_notify",
                                "draft_content",
                                "group_message_unread_file_count",
                                "files_count",
                                "people_message_unread_file_count"},
                        selection,
                        null,
                        "ctime DESC");
                // Rows come sorted by ctime with the newest first, so the latest conversation is
                // at the top of the list.
                break;
            case ID_LOADER_UNREAD_RECOMMEND_PEOPLE:
                // The base selection is wrapped in parentheses because AND binds tighter than OR
                // in SQL. Without them, status=0 would apply only to the second branch of the OR.
                selection = "(" + selection + ") and status=0";
                loader = new SafeCursorLoader(
                        getApplicationContext(),
                        CloudP2PContract.ConversationMessagesContract.getUnreadRecommendUri(bduss),
                        new String[] { "COUNT(_id)" },
                        selection,
                        null,
                        null);
                // Each count loader returns a single row with one column holding COUNT(_id), which
                // onLoadFinished reads at index 0.
                break;
            case ID_LOADER_UNREAD_NEW_FOLLOW:
                selection = "(" + selection + ") and status=0";
                loader = new SafeCursorLoader(
                        getApplicationContext(),
                        CloudP2PContract.ConversationMessagesContract.getUnreadFollowUri(bduss),
                        new String[] { "COUNT(_id)" },
                        selection,
                        null,
                        null);
                break;
            default:
                    // Only the three known ids are accepted; any other id throws here.
                    throw new IllegalArgumentException("未实现的方法");
        }
        // Repeated provider changes trigger at most one reload every 500 ms for each loader.
        loader.setUpdateThrottle(500);
        return loader;
    }

    /**
     * The conversations cursor replaces the adapter's cursor. An empty result hides the list and
     * shows the empty view, and otherwise the reverse. The count cursors are read once and passed
     * to the adapter as plain integers.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case ID_LOADER_CONVERSATIONS:
                mAdapter.changeCursor(cursor);
                if(mAdapter.getCount()<=0){
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else{
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            case ID_LOADER_UNREAD_RECOMMEND_PEOPLE:
                // Checked before reading column 0, so a missing or empty count cursor leaves the
                // adapter's previous value in place.
                if (CursorUtils.isValid(cursor)) {
                    int recommendCount = cursor.getInt(0);
                    mAdapter.updateRecommendCount(recommendCount);
                }
                break;
            case ID_LOADER_UNREAD_NEW_FOLLOW:
                if (CursorUtils.isValid(cursor)) {
                    int newFollowCount = cursor.getInt(0);
                    mAdapter.updateNewFollowCount(newFollowCount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the adapter keeps a cursor, so only the conversations loader needs to release it here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == ID_LOADER_CONVERSATIONS) {
            mAdapter.changeCursor(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Launches the mini-app. The first click also hides the plane tips, stores false for them,
        // and shows the new-tips prompt based on SHARE_TAB_NEW_TAG; later clicks only launch and
        // record.
        if (id == R.id.friend_title_plane) {
            SwanLauncher.launch("bdnetdisk://swan/SWAN_APP_KEY");

            boolean bTips = ConfigPreferences.getPreferences().getBoolean("key_share_tab_plane_tips", true);
            if (bTips) {
                mFriendTitleBar.setPlaneTipsVisible(false);
                ConfigPreferences.getPreferences().putBoolean("key_share_tab_plane_tips", false);
                ConfigPreferences.getPreferences().commit();

                boolean isShowTips = ConfigPreferences.getPreferences().getBoolean("SHARE_TAB_NEW_TAG");
                NewTipsHelper.show(this, isShowTips);
            }

            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("small_plane_cllick");
        } else if (id == R.id.friend_title_right_one) {
            onNavigationBarAddClick(v);
        } else if (id == R.id.friend_title_right_two) {
            onNavigationBarContactsClick();
        }  else if (id == R.id.btn_delete) {
            // If any selected conversation has message ids found by hasUploadMessage, a confirm
            // dialog is shown first. Confirming reaches onOkBtnClick, which cancels those uploads
            // and then deletes. Without such ids, deletion starts at once.
            if (hasUploadMessage()) {
                DialogBuilder builder = new DialogBuilder();
                builder.setContent(this, R.string.dialog_title_prompt, R.string.cloudp2p_dialog_clear_messages,
                        R.string.delete_recorder, R.string.cancel);
                builder.setCtrListener(this);
            } else {
                deleteConversations();
            }
        } else if(id == R.id.close_notification_tip){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("close_open_notification_guide_tip");
            onCloseNotificationGuideTip();
        } else if (id == R.id.open_sys_setting) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_ok_open_notification_guide_tip");
            onGoToSystemSetting();
        }
    }

    /**
     * Removes the tip and resets its flag. The stored time starts the 30-day wait that showGuide
     * checks.
     */
    private void onCloseNotificationGuideTip(){
        mHeaderViewHelper.removeHeaderView(mNotificationOpenTip);
        mIsNotificationGuideTipShown = false;

        // 记录上一次弹出时间
        ConfigPreferences.getPreferences().putLong("last_shown_tip_time_for_notification", System.currentTimeMillis());
        ConfigPreferences.getPreferences().asyncCommit();
    }

    private void onGoToSystemSetting(){
        PermissionNavigator navigator = new PermissionNavigator();
        navigator.openSettings(getActivity());
    }

    /**
     * Splits the selected items by conversation_type: 0, 2, 4, 6 and 17 go to muks, and 1, 3 and 7
     * go to mgids. Other types are left out of the server list but stay in the local _id
     * selection.
     */
    private void deleteConversations() {
        AccountUtils.getInstance().getBduss();
        List<String> mgids = new ArrayList<String>();
        List<String> muks = new ArrayList<String>();
        for (ConversationItem item : mSelectedItems) {
            switch (item.type) {
                case 0:
                case 2:
                case 4:
                case 6:
                case 17:
                    muks.add(String.valueOf(item.groupId));
                    break;
                case 1:
                case 3:
                case 7:
                    mgids.add(String.valueOf(item.groupId));
                    break;
                default:
                    break;
            }
        }

        // The service gets one list with group ids first and people ids after them. The split
        // lists travel separately in the receiver for the local delete.
        List<String> uks = new ArrayList<String>();
        uks.addAll(mgids);
        uks.addAll(muks);

        // Each item's toString is its _id, so three items with ids 3, 7 and 9 give the selection
        // _id IN (3,7,9).
        StringBuilder conversationIDs = new StringBuilder();
        conversationIDs.append("_id")
                .append(" IN (").append(TextUtils.join(",", mSelectedItems)).append(")");
        String selection = conversationIDs.toString();

        // The progress dialog is shown before the request. onCancelClick runs only after the lists
        // and selection are built, because leaving multi-select clears mSelectedItems.
        startDeleteMessages(R.string.delete);
        // 删除
        CloudP2PGroupService.deleteConversations(
                getActivity(),
                new DeleteConversationResultReceiver(this, new Handler(), null, muks, mgids, selection),
                uks);

        // 退出多选模式
        onCancelClick();

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "cloudp2p_sharelist_click_delete_conversation");
    }

    /**
     * Filled by hasUploadMessage and read by onOkBtnClick, which cancels uploads for these message
     * ids before deleting.
     */
    private Set<Long> mDeleteUploadMessageIds;

    /**
     * For each selected item it picks a people or group messages URI using the same type split as
     * deleteConversations and collects every message id found there. The URI is reset to null on
     * each pass, so an item of any other type never reuses the previous item's URI.
     */
    private boolean hasUploadMessage() {
        Uri uri = null;
        ContentResolver resolver = this.getContentResolver();
        String bduss = AccountUtils.getInstance().getBduss();
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(bduss);
        mDeleteUploadMessageIds = new HashSet<>();
        for (ConversationItem item : mSelectedItems) {
            switch (item.type) {
                case 0:
                case 2:
                case 4:
                case 6:
                case 17:
                    uri = CloudP2PContract.PeopleMessagesContract.buildUri(item.groupId, bduss, false);
                    break;
                case 1:
                case 3:
                case 7:
                    uri = CloudP2PContract.GroupMessagesContract.buildUri(item.groupId, bduss, false);
                    break;
            }
            if (uri != null) {
                mDeleteUploadMessageIds.addAll(helper.queryAllMessageIds(resolver, uri));
            }
            uri = null;
        }
        // Returns true as soon as at least one id was collected, across all selected items
        // together.
        return mDeleteUploadMessageIds.isEmpty() ? false : true;
    }

    private void onNavigationBarContactsClick() {
        // Passes the unread total from the most recent updateTitleBar call.
        FollowListTabActivity.startFollowListTabActivity(
                ShareListActivity.this, 1, mUnreadMessageNum);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("friend_title_bar_contact_click");
    }

    private void onNavigationBarAddClick(View view) {
        showPopupMenu(view);
    }

    /**
     * A long press on a row past the header enters multi-select and then replays a normal click,
     * so the pressed row becomes the first selected item. Returning true consumes the press;
     * during multi-select or on the header, false lets the list handle it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (mChoiceMode != ListView.CHOICE_MODE_MULTIPLE && position >= mListView.getHeaderViewsCount()) {
            setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            adapterView.performItemClick(view, position, id);
            return true;
        }
        return false;
    }

    /**
     * Setting the current mode again does nothing. Entering multi-select is refused while a
     * refresh is running. Entering it switches the title bar to edit mode with 0 selected, shows
     * the edit bar and blocks pull-refresh. Leaving it does the reverse and empties the selection.
     */
    private void setChoiceMode(int choiceMode) {
        if (mChoiceMode == choiceMode) {
            return;
        }

        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE && mListView.isRefreshing()) {
            return;
        }

        // 更新ListView选择模式
        mChoiceMode = choiceMode;
        mListView.setChoiceMode(mChoiceMode);
        // Rows are redrawn so they show the layout for the new mode.
        mAdapter.notifyDataSetChanged();
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            mTitleBar.switchToEditMode();

            int messageId = R.string.friend_selected_file_to_edit;
            mTitleBar.setSelectedNum(0, mAdapter.getCount(), messageId);

            showEditToolsBox();

            mListView.setIsRefreshable(false);
        } else {
            mTitleBar.switchToNormalMode();
            hideEditToolsBox();

            mSelectedItems.clear();

            // 设置可刷新
            mListView.setIsRefreshable(true);
        }
    }

    /**
     * Hides the main screen's tabs when the parent is MainActivity, then slides the edit bar in.
     * The bottom placeholder is set to GONE so it does not add space under the bar.
     */
    private void showEditToolsBox() {

        if(getActivity().getParent() instanceof  MainActivity){
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.hideTabs();

        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_bar_show);
        mEditBarView.setVisibility(View.VISIBLE);
        mEditBarView.startAnimation(anim);
        mBottomEmptyView.setVisibility(View.GONE);
    }

    /**
     * Brings the tabs back and hides the edit bar. The placeholder becomes INVISIBLE, so it keeps
     * its space in the layout without being drawn.
     */
    private void hideEditToolsBox() {

        if(getActivity().getParent() instanceof  MainActivity){
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.showTabs();

        }

        mEditBarView.setVisibility(View.GONE);
        mBottomEmptyView.setVisibility(View.INVISIBLE);
    }


    /**
     * Has no members; an instance is handed to the adapter through setEmptyHolder.
     */
    class EmptyHolder {

    }

    /**
     * Called by the adapter with an adapter index, so it uses mAdapter.getItem directly with no
     * header offset. It stores the target conversation in the shared fields and opens the file
     * category screen with request code 1.
     */
    class ShareFilePicker {
        void pickFilesForPosition(int position) {
            Cursor cursor = mAdapter.getItem(position);
            long groupId = cursor.getLong(cursor.getColumnIndex("group_id_conversation_uk"));
            int type = cursor.getInt(cursor.getColumnIndex("msg_type"));

            // The position and URI are kept for the file picker result and the send calls.
            // The conversation name and avatar are read here, and sendFiles and sendMessage use
            // these stored values.
            mCurrentSharePosition = position;
            mCurrentShareName = cursor.getString(cursor.getColumnIndex("conversation_name"));
            mCurrentShareAvatar = cursor.getString(cursor.getColumnIndex("avatar_url"));

            // msg_type 1 or 3 gives a conversation URI, any other value a messages URI. sendFiles
            // later treats a group URI as type 4 and anything else as 3.
            if (type == 1 || type == 3) {
                mCurrentShareUri = CloudP2PContract.ConversationUriBuilder.buildUri(groupId,
                        AccountUtils.getInstance().getBduss());
            } else {
                mCurrentShareUri = CloudP2PContract.ConversationMessagesContract.buildUri(groupId,
                        AccountUtils.getInstance().getBduss());
            }
            Bundle extras = new Bundle();
            // The selection limit is -1. The message type extra is 0 for a people URI and 1
            // otherwise, and the from-page extra tells the picker it was opened from this list.
            extras.putInt(FSConstantFacade.getFileCategoryActivity2ExtraLocalFileselectedCountMax(),
                    -1);
            extras.putInt(FSConstantFacade.getFileCategoryActivity2ExtraMessageType(),
                    CloudP2PContract.ConversationMessagesContract.isPeopleUri(mCurrentShareUri) ? 0 : 1);
            extras.putInt(FSConstantFacade.getFileCategoryActivity2ExtraFromPage(),
                    FSConstantFacade.getFileCategoryActivity2FormPageShareList());
            // The picker is not opened while finishing, even though the target fields above were
            // already updated.
            if (!isFinishing()) {
                UiRouterCaller.startFileCategoryActivityForResult(ShareListActivity.this, extras, 1);
            }
        }
    }

    /**
     * Opens MainActivity on tab index 2 with the notification flag false. The overload below lets
     * the caller set that flag, which onCreate or onNewIntent then checks.
     */
    public static Intent getShareListTabIntent(Context context) {
        return new Intent(context, MainActivity.class)
                .putExtra("TAB_INDEX_KEY", 2)
                .putExtra("extra_is_from_notification", false);
    }

    public static Intent getShareListTabIntent(Context context, boolean fromNotification) {
        return new Intent(context, MainActivity.class)
                .putExtra("TAB_INDEX_KEY", 2)
                .putExtra("extra_is_from_notification", fromNotification);
    }

    /**
     * A first send carries no verify code or token and uses message id 0. Only the verify-code
     * retry passes real values.
     */
    @Override
    public void sendFiles(ArrayList<?> files, int localFileType) {
        sendFiles(files, null, 0, null, localFileType);
    }

    /**
     * The conversation id is the trailing numeric segment of the stored URI, read by
     * ContentUris.parseId. A group URI is sent as type 4 and anything else as 3, with message type
     * 2, the files list and no text.
     */
    private void sendFiles(ArrayList<?> files, String verifyCode, long chatMessageId, String verifyToken, int localFileType) {

        ArrayList<String> conversationIds = new ArrayList<String>();
        conversationIds.add(String.valueOf(ContentUris.parseId(mCurrentShareUri)));

        if (mSendFileResultView == null) {
            mSendFileResultView = new SendFileErrorView(this);
        }

        // The receiver keeps the files and their source kind, so a verify-code failure can resend
        // the same list through showVCodeDialog.
        SendFileResultReceiver receiver =
                new SendFileResultReceiver(this, files, localFileType, new Handler(), mSendFileResultView);

        String conversationName = mCurrentShareName;
        String conversationAvatar = mCurrentShareAvatar;

        int conversationType = CloudP2PContract.ConversationUriBuilder.isGroupUri(mCurrentShareUri) ? 4 : 3;

        JobStarter.INSTANCE.start(this,
                receiver, conversationType,
                conversationIds,
                conversationName, conversationAvatar,
                2, files,
                null,
                chatMessageId,
                localFileType, verifyCode, verifyToken);

    }

    private SendFilesFromUIHelper mSendFilesFromUIHelper;
    /**
     * The dot is hidden only when the add-friend guide has been shown and the recommend flag is
     * off. Shown and off hides it; any other combination shows it.
     */
    @Override
    public void onNewFuncShown() {
        boolean addFriendShowNew = ConfigPreferences.getPreferences().getBoolean("add_friend_guide_shown");
        boolean shareRecommendShowNew = ConfigPreferences.getPreferences().getBoolean("key_weixin_friends_show_new");
        if (addFriendShowNew && !shareRecommendShowNew) {
            mFriendTitleBar.hideRedDot();
        }else{
            mFriendTitleBar.showRedDot();
        }
    }

    /**
     * The first call shows the dialog, stores that it was shown and sets the last tip time to 0.
     * On a later call, now minus 0 exceeds 30 days, so the tip header is added then, unless the
     * tip is already showing.
     */
    @Override
    public void showGuide() {
        boolean shownGuide = ConfigPreferences.getPreferences().getBoolean("is_shown_guide_for_notification", false);
        long lastShownTime = ConfigPreferences.getPreferences().getLong("last_shown_tip_time_for_notification", 0);
        if (!shownGuide) {
            Logger2.debug("ISetAvatarView","showguide1");
            // 第一次弹出，弹对话框引导
            mIsNotificationGuideDialogShown = true;
            showOpenNotificationDialog();
            ConfigPreferences.getPreferences().putBoolean("is_shown_guide_for_notification", true);
            ConfigPreferences.getPreferences().putLong("last_shown_tip_time_for_notification", 0);
            ConfigPreferences.getPreferences().asyncCommit();
        } else if (((System.currentTimeMillis() - lastShownTime) > 30L * 24 * 60 * 60 * 1000) && mIsNotificationGuideTipShown == false) {
            Logger2.debug("ISetAvatarView","showguide2");
            // 30天后首次弹出提醒
            mIsNotificationGuideTipShown = true;
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_open_notification_guide_tip");
            mHeaderViewHelper.addHeaderView(mNotificationOpenTip);
        }
    }
    /**
     * Runs on every resume. Tags are fetched only when the stored config parses to an empty array
     * and the guide flag is still false. A config that fails to parse skips the fetch.
     */
    public void showPersonalTagGuide() {
        String personalLabelConfig = ConfigPreferences.getPreferences().getString("key_personal_tag_config","[]");
        try {
            JSONArray array = new JSONArray(personalLabelConfig);
            if (array.length() == 0) {
                if (!ConfigPreferences.getPreferences().getBoolean("key_personal_tag_has_guide", false)) {
                    CloudP2PGroupService.fetchPersonalTags(getContext(),null,AccountUtils.getInstance().getUk());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must press a button; the
     * OK button opens the system settings screen.
     */
    private void showOpenNotificationDialog() {
        DialogBuilder builder = new DialogBuilder();
        Dialog dialog = builder.buildDialog(this,
                getString(R.string.notification_guide_dialog_content),
                getString(R.string.notification_guide_dialog_sub_content),
                getString(R.string.notification_guide_dialog_btn_content),
                R.drawable.popup_image_push);
        builder.setCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_ok_open_notification_guide_dialog");
                onGoToSystemSetting();
            }

            @Override
            public void onCancelBtnClick() {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("close_open_notification_guide_dialog");
            }
        });
        builder.setCancelable(false);
        dialog.show();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_open_notification_guide_dialog");
    }

    /**
     * Called by the guide presenter. Only the tip header is removed here;
     * mIsNotificationGuideTipShown keeps its value.
     */
    @Override
    public void hideGuide() {
        mHeaderViewHelper.removeHeaderView(mNotificationOpenTip);
    }

    /**
     * The first call builds the dialog, starts the loading animation on show and stops it on
     * dismiss or cancel. Later calls with the dialog still held only update the tip text, and the
     * success and failure callbacks null the dialog so the next delete rebuilds it.
     */
    public void startDeleteMessages(int remindContentRes) {
        if (mMessageDeleteDialog == null) {
            mMessageDeleteDialog = new Dialog(getActivity(), R.style.BaiduNetDiskDialogTheme);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recent_file_del, null);
            mMessageDeleteDialog.setContentView(dialogView);
            mProcessingTips = (TextView) dialogView.findViewById(R.id.dialog_tips);
            mProcessingTips.setText(remindContentRes);
            final LottieAnimationView loadingView = (LottieAnimationView) mMessageDeleteDialog.findViewById(R.id.loading_lottie);
            mMessageDeleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    loadingView.playAnimation();
                }
            });
            mMessageDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingView.cancelAnimation();
                }
            });
            mMessageDeleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingView.cancelAnimation();
                }
            });
        } else if (mProcessingTips != null) {
            mProcessingTips.setText(remindContentRes);
        }

        mMessageDeleteDialog.show();
    }

    /**
     * Runs only after the server reported success. It dismisses the progress dialog, deletes the
     * local conversation rows matching the _id selection, then deletes their messages through the
     * provider helper. The conversations loader then reloads from the changed table.
     */
    @Override
    public void deleteMessagesSuccess(List<String> muks, List<String> mgids, String selection) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mMessageDeleteDialog != null && mMessageDeleteDialog.isShowing()) {
            mMessageDeleteDialog.dismiss();
            mMessageDeleteDialog = null;
        }
        // 删除数据库
        NetDiskApplication.getContext().getContentResolver().delete(CloudP2PContract.ConversationContract.getUri(AccountUtils.getInstance().getBduss()), selection, null);
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(AccountUtils.getInstance()
                .getBduss());
        helper.deleteSelectedMessages(getActivity(), mgids, muks);
        ToastUtil2.showToast(R.string.delete_success);
    }

    /**
     * The failure toast appears only while the progress dialog is still showing, and the dialog is
     * dropped at the same time.
     */
    @Override
    public void deleteMessagesFailed() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mMessageDeleteDialog != null && mMessageDeleteDialog.isShowing()) {
            ToastUtil2.showToast(R.string.delete_failed);
            mMessageDeleteDialog.dismiss();
            mMessageDeleteDialog = null;
        }
    }


    /**
     * Confirm handler for the upload warning shown from the delete button. Uploads are cancelled
     * before the conversations are deleted, using the ids hasUploadMessage collected.
     */
    @Override
    public void onOkBtnClick() {
        UploadMessageManager.getInstance().cancelUploads(mDeleteUploadMessageIds);
        deleteConversations();
    }

    @Override
    public void onCancelBtnClick() {

    }
    /**
     * The dialog text depends on whether the account has a nickname: an empty one asks the user to
     * set a name, anything else asks for a change. Either way the OK button opens the personal
     * info screen.
     */
    private void showAlertDialog() {
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        String curNickname = AccountUtils.getInstance().getNickname();
        Logger2.debug("nickname","nickname: "+curNickname);
        if (TextUtils.isEmpty(curNickname)) {
            builder.setContent(this, R.string.set_nickname, R.string.set_a_name, R.string.set_done_now, R.string.set_done_later);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("nickname_setting_guide_count");
        } else {
            builder.setContent(this, R.string.change_nick_name, R.string.nickname_out_of_date, R.string.set_done_now, R.string.set_done_later);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("nickname_modify_guide_count");
        }
        builder.setCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                PersonalInfoActivity.startActivity(ShareListActivity.this, "from_set_nick_name");
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }


    /**
     * Adds the people, group and new-follow unread counts. A total of 0 shows the plain tab title,
     * 12 shows the numbered title with 12, and 999 or 1500 shows the plus title with 999.
     */
    public void updateTitleBar() {
        mUnreadMessageNum = mCloudP2PNotifyHelper.getUnreadPeopleCount(this, false) +
                mCloudP2PNotifyHelper.getUnreadGroupCount(this) +
                mCloudP2PNotifyHelper.getUnreadNewFollowCount(this);

         if (mUnreadMessageNum <= 0) {
            // 隐藏未读提示
             mFriendTitleBar.setMiddleTitle(getString(R.string.tab_share));
        } else if (mUnreadMessageNum < UNREAD_MESSAGE_MAX_DISPLAY_NUM) {
            // 显示具体未读数目
            mFriendTitleBar.setMiddleTitle(getString(R.string.title_friend, mUnreadMessageNum));
         } else {
            // 显示未读数目(999+)
            mFriendTitleBar.setMiddleTitle(getString(R.string.title_friend_plus, UNREAD_MESSAGE_MAX_DISPLAY_NUM));
        }
    }

    /**
     * Handles only request code 1 from ShareFilePicker, and ignores a null intent. Result code 0
     * carries cloud files as a serializable extra, 1 carries local files as a parcelable list, and
     * 2 carries cloud files but skips the general share statistic. The 0, 1 or 2 passed to the
     * helper marks the source.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            // The people-or-group split is worked out once here from the URI stored by the picker.
            // Some statistic calls below recompute it instead.
            boolean isPeople = CloudP2PContract.ConversationMessagesContract.isPeopleUri(mCurrentShareUri);
            int fCount = 0;
            switch (resultCode) {
                case 0:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "cloudp2p_netdisk_share");
                    if (isPeople) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_netdisk_share_people");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_netdisk_share_group");
                    }

                    ArrayList files = (ArrayList) data.getSerializableExtra("extra_files");
                    fCount = (files == null) ? 0 : files.size();

                    NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                            fCount, "cloudp2p_netdisk_share_files");
                    if (CloudP2PContract.ConversationMessagesContract.isPeopleUri(mCurrentShareUri)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                                fCount, "cloudp2p_netdisk_share_files_people");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                                fCount, "cloudp2p_netdisk_share_files_group");
                    }
                    // Statistics are recorded even for an empty or missing list, with a count of
                    // 0, but no send is started in that case.
                    if (CollectionUtils.isEmpty(files)) {
                        return;
                    }
                    mSendFilesFromUIHelper.sendFiles(files, this, 0);
                    break;
                case 1:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "cloudp2p_local_share");
                    if (isPeople) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_local_share_people");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_local_share_group");
                    }

                    ArrayList localFiles = data
                            .getParcelableArrayListExtra(FSConstantFacade
                                    .getFileCategoryActivity2ExtraLocalFiles());
                    fCount = (localFiles == null) ? 0 : localFiles.size();

                    NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                            fCount, "cloudp2p_local_share_files");
                    if (isPeople) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                                fCount, "cloudp2p_local_share_files_people");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                                fCount, "cloudp2p_local_share_files_group");
                    }
                    if (CollectionUtils.isEmpty(localFiles)) {
                        return;
                    }
                    mSendFilesFromUIHelper.sendFiles(localFiles, this, 1);
                    break;
                case 2:
                    if (isPeople) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_netdisk_share_people");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_netdisk_share_group");
                    }

                    ArrayList netdiskFiles = (ArrayList) data.getSerializableExtra("extra_files");
                    fCount = (netdiskFiles == null) ? 0 : netdiskFiles.size();

                    NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                            fCount, "cloudp2p_netdisk_share_files");
                    if (CloudP2PContract.ConversationMessagesContract.isPeopleUri(mCurrentShareUri)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                                fCount, "cloudp2p_netdisk_share_files_people");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                                fCount, "cloudp2p_netdisk_share_files_group");
                    }
                    if (CollectionUtils.isEmpty(netdiskFiles)) {
                        return;
                    }
                    mSendFilesFromUIHelper.sendFiles(netdiskFiles, this, 2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reached when a send result says a captcha is needed. Both typed values must be non-empty.
     * errorMsg is passed in the verifyCode position and inputCode in the verifyToken position,
     * along with the message id from the failed result. An empty files list resends the text;
     * otherwise the files are resent with their source kind.
     */
    public <T,E> void showVCodeDialog(final T msg,
                                        final ArrayList<E> files,
                                        final long msgId,
                                        final int vcodeUrl,
                                        int fileType) {
        VerifyCodeDialog.show(this,
                R.string.input_verify_dialog_send_msg_title,
                R.string.input_verify_code_tips,
                vcodeUrl,
                "mbox",
                new VerifyCodeEditText.OnVerifyCodeEditTextListener() {
                    @Override
                    public void onVerifyCodeEditTextFinish(String errorMsg, String inputCode) {
                        if (!TextUtils.isEmpty(inputCode)&&!TextUtils.isEmpty(errorMsg)) {
                            if(CollectionUtils.isEmpty(files)) {
                                sendMessage(msg, errorMsg, msgId, inputCode);
                            }else{
                                sendFiles(files, errorMsg, msgId,inputCode,fileType);
                            }
                        } else {
                            ToastUtil2.showToast(R.string.vcode_invalide);
                        }
                    }
                }
        );
    }

    /**
     * Same target resolution as sendFiles, but the message type is 1 for a String and 3 for any
     * other object. No files are passed, and the local file type is -1.
     */
    public <T> void sendMessage(T msg,
                                String verifyCode,
                                long chatMessageId,
                                String verifyToken) {
        ArrayList<String> conversationIds = new ArrayList<String>();
        conversationIds.add(String.valueOf(ContentUris.parseId(mCurrentShareUri)));

        if (mSendTextResultView == null) {
            mSendTextResultView = new SendTextErrorView(this);
        }

        SendTextResultReceiver receiver = new SendTextResultReceiver(this, msg, new Handler(), mSendTextResultView);

        String conversationName = mCurrentShareName;
        String conversationAvatar = mCurrentShareAvatar;

        int conversationType = CloudP2PContract.ConversationUriBuilder.isGroupUri(mCurrentShareUri) ? 4 : 3;

        int msgType = msg instanceof String ? 1 : 3;

        JobStarter.INSTANCE.start(this,
                receiver, conversationType,
                conversationIds,
                conversationName,
                conversationAvatar,
                msgType, null, msg,chatMessageId, -1, verifyCode, verifyToken);

    }
    // 监听会话及未读数变化以刷新标题栏
    public void regShareMsg(){
        // Keeping one observer instance lets onPause unregister exactly what was registered. Its
        // main-looper handler makes onChange run on the UI thread, where updateTitleBar sets the
        // title text.
        if (mShareUnreadObserver == null) {
            mShareUnreadObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    updateTitleBar();
                }
            };
        }
        String bduss = AccountUtils.getInstance().getBduss();
        // notifyForDescendants is false on all three registrations, so only changes notified on
        // these exact URIs update the title.
        getContentResolver().registerContentObserver(CloudP2PContract.ConversationContract.getUri(bduss), false, mShareUnreadObserver);
        getContentResolver().registerContentObserver(CloudP2PContract.ConversationMessagesContract.getUnreadFollowUri(bduss), false, mShareUnreadObserver);
        getContentResolver().registerContentObserver(CloudP2PContract.ConversationMessagesContract.getUnreadRecommendUri(bduss), false, mShareUnreadObserver);
    }

    @Override
    public Activity getActivity() {
        // Lets the presenter and receiver interfaces reach this activity through the same call
        // they use for any view.
        return this;
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    public void onSetNickNameFinished() {
    }

    /**
     * Static, so it holds the activity only through the base receiver. A null bundle or a missing
     * flag reads as false, and no dialog is shown in that case.
     */
    private static class CheckNicknameReceiver extends BaseResultReceiver<ShareListActivity> {

        private CheckNicknameReceiver(@NonNull ShareListActivity object,
                                      @NonNull Handler handler) {
            super(object, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull ShareListActivity activity, @Nullable Bundle resultData) {
            Logger2.debug("nickname","CheckNicknameReceiverSuccess");
            boolean needModify = false;
            if (resultData != null) {
                needModify = resultData.getBoolean("com.baidu.netdisk.RESULT", false);
            }

            Logger2.debug("nickname","needModify: "+needModify);
            if (needModify) {
                activity.showAlertDialog();
            }


        }
    }
    /**
     * Reports whether the list is scrolled to its top, read when the user reselects this tab on
     * the main screen.
     */
    @Override
    public boolean onSameTabChoose() {
        return RefreshHelper.isListAtTop(mListView);
    }

    /**
     * Ends the pull spinner both when its base class calls dismissLoading and again explicitly
     * after onFinished, so every finished sync stops the animation.
     */
    private class ListRefreshReceiver extends ReceiverCallback {

        private ListRefreshReceiver(@NonNull Activity object) {
            super(object);
        }

        @Override
        protected void dismissLoading() {
            mListView.onRefreshComplete(true);
        }

        @Override
        protected void onFinished(@Nullable Bundle resultData) {
            super.onFinished(resultData);
            dismissLoading();
        }
    }

    /**
     * Carries the split id lists and the _id selection from deleteConversations to the success
     * callback, so local rows are removed only after the server confirms. On failure the view is
     * told before the base class handles the error.
     */
    private class DeleteConversationResultReceiver extends BaseResultReceiver<IDeleteMessageView> {
        List<String> muks;
        List<String> mgids;
        String mselection;

        public DeleteConversationResultReceiver(
                @NonNull IDeleteMessageView object,
                @NonNull Handler handler,
                ReceiverCallback callback,
                List<String> muks,List<String> mgids, String selection) {
            super(object, handler, callback);
            this.muks = muks;
            this.mgids = mgids;
            mselection = selection;
        }
        @Override
        protected void onSuccess(@NonNull IDeleteMessageView object, @Nullable Bundle resultData) {
            super.onSuccess(object, resultData);
            if (object != null) {
                object.deleteMessagesSuccess(muks, mgids, mselection);
            }
        }
        @Override
        protected boolean onFailed(@NonNull IDeleteMessageView object,
                                   @NonNull ErrorType errorType, int errno, @NonNull Bundle resultData) {
            if(object != null) {
                object.deleteMessagesFailed();
            }
            return super.onFailed(object, errorType, errno, resultData);
        }
    }

    /**
     * Identity rests on _id alone. hashCode is 31 + id, equals compares only id, and toString
     * returns id, which is what TextUtils.join writes into the delete selection. groupId and type
     * drive the partitioning in the delete paths.
     */
    private static class ConversationItem {
        private int id;
        private long groupId;
        private int type;
        private boolean isOfficial;
        static ConversationItem fromCursor(Cursor cursor) {
            ConversationItem item = new ConversationItem();
            item.id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.groupId = cursor.getLong(cursor.getColumnIndex("group_id_conversation_uk"));
            item.type = cursor.getInt(cursor.getColumnIndex("conversation_type"));
            // Any is_official value other than 1 counts as not official.
            item.isOfficial = cursor.getInt(cursor.getColumnIndex("is_official")) == 1 ? true
                    : false;
            return item;
        }

        @Override
        public int hashCode() {
            return 31 + id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o == null) {
                return false;
            } else if (getClass() != o.getClass()) {
                return false;
            }

            ConversationItem item = (ConversationItem) o;
            return id == item.id;
        }

        @Override
        public String toString() {
            return String.valueOf(id);
        }
    }

    /**
     * On success, a result without all three upload keys is checked for a captcha request, and the
     * dialog opens unless the activity is being destroyed. A result with all three keys starts
     * uploads, mapping send type 3 to 0 and any other to 1. The text-success broadcast is sent in
     * both cases.
     */
    private static class SendTextResultReceiver<T> extends BaseResultReceiver<ShareListActivity> {
        private T mMsg;
        SendTextResultReceiver(ShareListActivity object, T msg, Handler handler, ReceiverCallback callback) {
            super(object, handler, callback);
            mMsg = msg;
        }

        @Override
        protected void onSuccess(@NonNull ShareListActivity activity, @Nullable Bundle resultData) {
            super.onSuccess(activity, resultData);
            if (resultData == null) {
                return;
            }
            long chatMessageId = resultData.getLong("com.baidu.netdisk.cloundp2p.extra.EXTRA_MSG_ID");
            if (!resultData.containsKey("com.baidu.netdisk.EXTRA_NETDISK_FILES")
                    || !resultData.containsKey("com.baidu.netdisk.cloundp2p.extra.EXTRA_TYPE_SEND")
                    || !resultData.containsKey("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK")) {
                SendMsgShareResponse response = resultData.getParcelable("com.baidu.netdisk.RESULT");
                if (response != null && response.needVcode()) {
                    if(!activity.isDestroying()){
                        activity.showVCodeDialog(mMsg, null, chatMessageId, response.mErrNoCaptcha, -1);
                    }
                }
            } else {
                ArrayList files
                        = resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_NETDISK_FILES");
                long uk = resultData.getLong("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK");
                int type = resultData.getInt("com.baidu.netdisk.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
                boolean isOriginPhoto = resultData.getBoolean("com.baidu.netdisk.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", true);
                UploadMessageManager.getInstance().startUpload(files, isOriginPhoto,
                        type == 3 ? 0 : 1,
                        chatMessageId, uk,new WiFiOnlyAddTaskListener());
            }

            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_CLOUD_P2P_SHARE_TEXT_SUCCESS"));
        }

        @Override
        protected boolean onFailed(@NonNull ShareListActivity activity, @NonNull ErrorType errorType, int errno, @NonNull Bundle resultData) {
            // For network errors and errno 621, the negation of the base result is returned; 621
            // is handled by ShareErrorPresenter first. Every other errno returns the base result
            // unchanged.
            if (errorType == ErrorType.NETWORK_ERROR) {
                return !super.onFailed(activity, errorType, errno, resultData);
            }

            switch (errno) {
                case 621:
                    ShareErrorPresenter presenter = new ShareErrorPresenter(activity);
                    presenter.handleError(errno);
                    return !super.onFailed(activity, errorType, errno, resultData);
                default:
                    return super.onFailed(activity, errorType, errno, resultData);
            }
        }
    }

    /**
     * Same split as the text receiver, but it keeps the original files and their source kind for a
     * captcha resend. Every non-null success result also shows a toast, records a statistic,
     * broadcasts file success and completes the share task.
     */
    private static class SendFileResultReceiver extends BaseResultReceiver<ShareListActivity> {
        final ArrayList<?> mFiles;
        final int mFileSource;
        SendFileResultReceiver(ShareListActivity object, ArrayList<?> files, int fileSource, Handler handler, ReceiverCallback callback) {
            super(object, handler, callback);
            mFiles = files;
            mFileSource = fileSource;
        }

        @Override
        protected void onSuccess(@NonNull ShareListActivity activity, @Nullable Bundle resultData) {
            super.onSuccess(activity, resultData);

            if (resultData == null) {
                return;
            }
            long chatMessageId = resultData.getLong("com.baidu.netdisk.cloundp2p.extra.EXTRA_MSG_ID");
            if (!resultData.containsKey("com.baidu.netdisk.EXTRA_NETDISK_FILES") || !resultData.containsKey("com.baidu.netdisk.cloundp2p.extra.EXTRA_TYPE_SEND") || !resultData.containsKey("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK")) {
                SendMsgShareResponse response = resultData.getParcelable("com.baidu.netdisk.RESULT");
                if (response != null && response.needVcode()) {
                    activity.showVCodeDialog(null, mFiles, chatMessageId, response.mErrNoCaptcha, mFileSource);
                }
            } else {

                ArrayList files = resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_NETDISK_FILES");
                long uk = resultData.getLong("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK");
                int type = resultData.getInt("com.baidu.netdisk.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
                boolean isOriginPhoto = resultData.getBoolean("com.baidu.netdisk.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", true);
                UploadMessageManager.getInstance().startUpload(files, isOriginPhoto,
                        type == 3 ? 0 : 1,
                        chatMessageId, uk, new WiFiOnlyAddTaskListener());
            }

            ToastUtil2.showToast(activity, R.string.toast_friend_share_success);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "share_to_friends_success");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_CLOUD_P2P_SHARE_FILE_SUCCESS"));
            ShareCaller.completeShareTask();
        }

        @Override
        protected boolean onFailed(@NonNull ShareListActivity activity, @NonNull ErrorType errorType, int errno, @NonNull Bundle resultData) {
            // Network errors and all errnos except 621 show the failure toast. 621 goes to
            // ShareErrorPresenter instead, and network errors and 621 return the negated base
            // result.
            if (errorType == ErrorType.NETWORK_ERROR) {
                ToastUtil2.showToast(activity, R.string.toast_friend_share_fail);
                return !super.onFailed(activity, errorType, errno, resultData);
            }

            switch (errno) {
                case 621:
                    ShareErrorPresenter presenter = new ShareErrorPresenter(activity);
                    presenter.handleError(errno);
                    return !super.onFailed(activity, errorType, errno, resultData);
                default:
                    ToastUtil2.showToast(activity, R.string.toast_friend_share_fail);
                    break;
            }
            return super.onFailed(activity, errorType, errno, resultData);
        }
    }

    /**
     * Maps errno 2103 and 2136 to readable messages and returns null for every other code.
     * dismissLoading does nothing because sending text shows no loading view here.
     */
    private class SendTextErrorView extends ReceiverCallback {

        public SendTextErrorView(@NonNull Activity object) {
            super(object);
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int errno, @NonNull Bundle resultData, @NonNull  Activity activity) {
            switch (errno) {
                case 2103:
                    return activity.getString(R.string.error_not_group_member);
                case 2136:
                    return activity.getString(R.string.error_not_receive_stranger_messages);
                default:
                    return null;
            }
        }

        @Override
        protected void dismissLoading() {

        }
    }

    /**
     * Uses the same errno mapping as the text error view for file sends, and likewise has no
     * loading view to dismiss.
     */
    private class SendFileErrorView extends ReceiverCallback {
        private SendFileErrorView(@NonNull Activity object) {
            super(object);
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int errno, @NonNull Bundle resultData, @NonNull  Activity activity) {

            switch (errno) {
                case 2103:
                    return activity.getString(R.string.error_not_group_member);
                case 2136:
                    return activity.getString(R.string.error_not_receive_stranger_messages);
                default:
                    return null;
            }
        }

        @Override
        protected void dismissLoading() {


        }
    }
}
