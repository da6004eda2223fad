/*
 * Builds the screen for finding people to follow: a search box, a header with QR code,
 * share-command, QR scan, contacts and label-search entries, and one-time guide bubbles. Typed or
 * picked text goes through searchUser(String), which decides between a phone-number search and a
 * plain-key search and stores that choice in fields. searchUser(String, String) then hands the
 * stored key to CloudP2PGroupService with a shared result receiver and shows a loading dialog.
 * SubResultReceiver opens the found user's profile, asks for a verification code, or shows a
 * failure dialog. A verification-code retry reuses the stored key and flag, so those fields must
 * stay set between the two calls.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.QrScanLauncher;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.SearchLabelHintConfig;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudp2p.presenter.MyPanCommondPresenter;
import com.baidu.netdisk.ui.cloudp2p.search.LabelSearchPage;
import com.baidu.netdisk.ui.cloudp2p.search.SearchPageLauncher;
import com.baidu.netdisk.ui.presenter.NewFuncGuideManager;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.NewVersionDialog;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.widget.TextGuidePopMenu;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.widget.ClickGuard;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddFollowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ICommonTitleBarClickListener {

    private static final String TAG = "AddFollowActivity";

    /**
     * Flag sent to the search service when the key is passed as typed (user name or numeric id).
     */
    public static final int SEARCH_NOT_NEED_ENCRYPT = 0;

    /**
     * Flag sent to the search service when the key is an extracted phone number.
     */
    public static final int SEARCH_NEED_ENCRYPT = 1;

    /**
     * Matches exactly 11 digits starting with 1; applied only to the last 11 characters that
     * getPhoneNumber keeps.
     */
    private static final String PHONE_NUMBER_PATTERN = "^1\\d{10}$";

    /**
     * The star allows zero digits, so an empty string also counts as numeric.
     */
    private static final String NUMBER_PATTERN = "[0-9]*";

    private Pattern mNumPattern = Pattern.compile(NUMBER_PATTERN);

    private LinearLayout mMyQrcode;

    private LinearLayout mMyPanCommond;

    private Dialog mProgressDialog;

    private SettingsItemView mGoContactsFollowButton;

    private SettingsItemView mGoQrcodeScanButton;

    private SettingsItemView mSearchLabelFollowButton;

    private ImageView mSearchBtn;

    private EditText mSearchText;

    private ImageView mCleanBtn;

    /**
     * Built once by getSubResultView and reused by every search.
     */
    private ReceiverCallback mSubResultView;

    /**
     * Created on the first search and reused afterwards, so every request reports to the same
     * receiver and callback.
     */
    private ResultReceiver mResultReceiver;

    /**
     * Holds the latest result dialog (self-follow or not-found) so onDestroy can close it.
     */
    private Dialog mAlertDialog;

    private Pattern mIsPhonePattern = Pattern.compile(PHONE_NUMBER_PATTERN);

    /**
     * Kept between calls so a captcha retry from the verify dialog searches the same key again.
     */
    private String mSearchKey;

    /**
     * Set together with mSearchKey; SEARCH_NEED_ENCRYPT only when the key came from
     * getPhoneNumber.
     */
    private int mIsNeedEncrypt = SEARCH_NOT_NEED_ENCRYPT;

    /**
     * Anchor for the add-friend guide bubble; it is assigned only in initView, where it points at
     * the share-command header item.
     */
    private View mMyCommand;

    private ClickGuard mClickUtil = new ClickGuard();

    private LinearLayout mSearchLayout;

    /**
     * Parsed once in initView from the server config string; its desc and isShowRedPoint drive the
     * label-search entry.
     */
    private SearchLabelHintConfig mSearchLabelEntryConfig;//搜索标签的相关配置

    public static void startAddFollowActivity(Activity activity) {
        // The Intent is built with the application context but started from the given activity.
        Intent intent = new Intent(activity.getApplicationContext(), AddFollowActivity.class);
        activity.startActivity(intent);
    }

    public static void startAddFollowActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity.getApplicationContext(), AddFollowActivity.class);
        // These extras stay on the intent and are later forwarded to ContactsFollowActivity and
        // UserInfoActivity.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Both guide methods return at once if their shown flag is already stored, so each bubble
        // appears at most once per install.
        showAddFriendGuideByPop(this, mMyCommand);
        showSearchdGuide(this, mSearchLayout);
        // Reaching this screen turns off the add-follow tip stored in P2pPreferences.
        P2pPreferences.getInstance().setAddFollowTipEnabled(false);
        // Keeps the keyboard hidden on entry, because touching the search box opens a separate
        // search page rather than typing here.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检测搜索标签小红点
        checkIsShowSearchLabelRed();
    }

    @Override
    protected void onDestroy() {
        // Both the result dialog and the loading dialog are closed here so no dialog window
        // outlives the activity.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_follow;
    }

    @Override
    protected void initView() {
        // Creates the title bar only when the base class has not supplied one.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setMiddleTitle(R.string.add_follow_new_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mCleanBtn = (ImageView)findViewById(R.id.clean_button);
        mCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchText.setText("");
            }
        });
        mSearchLayout = (LinearLayout)findViewById(R.id.search_layout);
        mSearchText = (EditText)findViewById(R.id.search_user_text);
        // On ACTION_DOWN the separate search page opens; returning false lets the EditText still
        // handle the touch normally.
        mSearchText.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                new SearchPageLauncher().show2(getTopActivity());
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("add_follow_page_search_click");
            }
            return false;
        });
        mSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button is enabled and the clear button shown only while there is
                // text. This listener reads mSearchBtn, which is assigned further down, so it
                // relies on no text change happening before initView finishes.
                if (TextUtils.isEmpty(s)) {
                    mSearchBtn.setEnabled(false);
                    mCleanBtn.setVisibility(View.GONE);
                } else {
                    mSearchBtn.setEnabled(true);
                    mCleanBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, yet true is returned for every
                // action, so the editor's default handling is always consumed.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_addfollow_search_user");
                        String search = mSearchText.getText().toString();
                        searchUser(search);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        String string = getResources().getString(R.string.search_hint);
        SpannableString spannableString = new SpannableString(string);
        // The bold span covers the whole hint string, from 0 to its length.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchText.setHint(spannableString);
        mSearchText.setHintTextColor(ThemeSkinLoader.getInstance().getColor(
                R.color.bg_dn_search_titlebar_text));

        mSearchBtn = (ImageView)findViewById(R.id.search_button);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "cloudp2p_addfollow_search_user");
                String search = mSearchText.getText().toString();
                searchUser(search);
            }
        });

        // Assumes the share_recommend_content fragment is already attached; the header views live
        // inside its recycler view.
        ShareRecommendFragment shareRecommendFragment
                = (ShareRecommendFragment)getSupportFragmentManager().findFragmentById(R.id.share_recommend_content);
        PullWidgetRecyclerView recyclerView = shareRecommendFragment.getRecyclerView();
        // header is the container itself, so lookups below see the inflated header even though it
        // is added after this line.
        View header = recyclerView.getHeaderContainer();
        // Inflates the header only when the container is empty, so a second initView does not add
        // a duplicate header.
        if (recyclerView.getHeaderContainer().getChildCount() <= 0) {
            recyclerView.addHeaderView(
                    LayoutInflater.from(this).inflate(R.layout.activity_add_friend_header, null));
        }
        mMyQrcode = (LinearLayout)header.findViewById(R.id.my_qrcode); //我的二维码
        mMyQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFollowActivity.this, MyQrcodeActivity.class);
                startActivity(intent);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "my_qrcode_button_click");
            }
        });

        mMyPanCommond = (LinearLayout)header.findViewById(R.id.my_commond); //我的分享口令
        mMyCommand = mMyPanCommond;
        mMyPanCommond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeat taps so the share-command presenter is not started
                // several times.
                if (!mClickUtil.isFastClick()) {
                    MyPanCommondPresenter myPreensenter = new MyPanCommondPresenter(AddFollowActivity.this);
                    myPreensenter.showMyCommand();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "my_pan_command_button_click");
                }
            }
        });

        mGoQrcodeScanButton = (SettingsItemView)header.findViewById(R.id.goto_qrcode_scan); // 扫一扫
        // All three entries use the same 14 title size and bold title.
        mGoQrcodeScanButton.setTitleSize(14);
        mGoQrcodeScanButton.setTitleBold(true);
        mGoQrcodeScanButton.setOnItemClickListener(this);

        mGoContactsFollowButton = (SettingsItemView)header.findViewById(R.id.goto_contacts_follow); // 通讯录添加
        mGoContactsFollowButton.setTitleSize(14);
        mGoContactsFollowButton.setTitleBold(true);
        mGoContactsFollowButton.setOnItemClickListener(this);

        mSearchLabelFollowButton = (SettingsItemView)header.findViewById(R.id.goto_search_label); // 搜索标签
        mSearchLabelFollowButton.setTitleSize(14);
        mSearchLabelFollowButton.setTitleBold(true);
        mSearchLabelFollowButton.setOnItemClickListener(this);
        mSearchLabelEntryConfig = new SearchLabelHintConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SEARCH_LABEL_ENTRY_CONFIG));
        // The status text is shown only when the server config provides a non-empty description.
        if (!TextUtils.isEmpty(mSearchLabelEntryConfig.desc)) {
            mSearchLabelFollowButton.showStatusText(mSearchLabelEntryConfig.desc);
        }
        checkIsShowSearchLabelRed();
    }

    /**
     * 由服务端控制小红点和文案
     */
    private void checkIsShowSearchLabelRed() {
        // The red dot shows only when the server config enables it and the user has never opened
        // label search from here; onClick stores the clicked flag.
        boolean clicked = ConfigPreferences.getInstance().getBoolean("add_follow_by_search_label_clicked");
        if (mSearchLabelEntryConfig.isShowRedPoint && !clicked) {
            // The remind icon is sized from 6 dp to pixels; passing 0, 0 in the other branch
            // removes the drawable.
            mSearchLabelFollowButton.setStatusTextRightDrawable(R.drawable.icon_remind, AndroidUtils.DisplayUtils.dip2px(NetDiskApplication.getAppContext(), 6));
        } else {
            mSearchLabelFollowButton.setStatusTextRightDrawable(0, 0);
        }
    }

    /**
     * 判断字符是否是数字
     *
     * @param cs 输入字符
     * @return 是否全为数字
     */
    private boolean isNumeric(final CharSequence cs) {
        return mNumPattern.matcher(cs).matches();
    }

    public void showVCodeDialog(int errNo) {
        // Shows a captcha dialog for the given error number. An empty code or code string gives a
        // toast; otherwise the search is repeated with the stored key and flag plus the entered
        // code.
        VerifyCodeDialog.show(this, R.string.input_verify_dialog_title, R.string.search_user_vcode_desc, errNo,
                "mbox",
                new VerifyCodeEditText.OnVerifyCodeEditTextListener() {
                    @Override
                    public void onVerifyCodeEditTextFinish(String vcode, String codeString) {
                        if (TextUtils.isEmpty(codeString) || TextUtils.isEmpty(vcode)) {
                            ToastUtil2.showToast(R.string.vcode_invalide);
                        } else {
                            searchUser(vcode, codeString);
                        }
                    }
                });
    }

    /**
     * Turns raw input into the stored key and encryption flag, then starts the request without a
     * captcha. A recognised phone number is sent with SEARCH_NEED_ENCRYPT. Any other text, such as
     * a name or numeric id, is sent unchanged with SEARCH_NOT_NEED_ENCRYPT. All-digit input that
     * is not a phone number is logged as a uk search.
     */
    private void searchUser(String search) {
        String phoneNum = getPhoneNumber(search);
        if (TextUtils.isEmpty(phoneNum)) {
            if (isNumeric(search)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "search_user_by_uk");
            }
            mSearchKey = search;
            mIsNeedEncrypt = SEARCH_NOT_NEED_ENCRYPT;
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "search_user_by_phone_number");
            mSearchKey = phoneNum;
            mIsNeedEncrypt = SEARCH_NEED_ENCRYPT;
        }
        searchUser(null, null);
    }

    /**
     * Does nothing when the stored key is empty; when offline it shows a toast and sends nothing.
     * The loading dialog appears after the request is dispatched and is closed by the callback's
     * dismissLoading, by the back key, or by onDestroy.
     */
    private void searchUser(String vcode, String captcha) {
        if (TextUtils.isEmpty(mSearchKey)) {
            return;
        }
        if (!NetworkUtils2.isConnected(NetDiskApplication.getAppContext())) {
            ToastUtil2.showToast(R.string.network_exception_message);
            return;
        }
        if (mResultReceiver == null) {
            mResultReceiver = new SubResultReceiver(this, new Handler(), getSubResultView());
        }
        CloudP2PGroupService.searchUser(this, mResultReceiver, mSearchKey,
                mIsNeedEncrypt, vcode, captcha);
        showDialog(getResources().getString(R.string.searching_user));
    }

    /**
     * @param dialogTitle dialog的标题
     */
    private void showDialog(String dialogTitle) {
        // Each call replaces the stored dialog reference, so dismissDialog only reaches the most
        // recently shown one.
        mProgressDialog = LoadingDialog.show(this, dialogTitle);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the loading dialog; returning false still lets the default key
                // handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when a showing dialog was actually dismissed.
     */
    private boolean dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the contacts, QR scan and label-search entries; other ids are
        // ignored.
        int resId = v.getId();
        if (resId == R.id.goto_contacts_follow) {
            ContactsFollowActivity.startContactsFollowActivity(this, getIntent().getExtras());
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "add_follow_page_all_contact_btn_click");
        } else if (resId == R.id.goto_qrcode_scan) {
            QrScanLauncher.startScan(this);
        } else if (resId == R.id.goto_search_label) {
            new LabelSearchPage().showPage(this, "");
            // The clicked flag is stored only while the server enables the red dot; onResume then
            // hides it.
            if (mSearchLabelEntryConfig.isShowRedPoint) {
                ConfigPreferences.getInstance().putBoolean("add_follow_by_search_label_clicked", true);
                ConfigPreferences.getInstance().asyncCommit();
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "add_follow_page_search_label_btn_click");
        }
    }

    /**
     * Expects parent to be a ListView whose items are contact cursors with a Phone.NUMBER column;
     * the number read is searched like typed text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        ListView listView = (ListView)parent;
        Cursor itemCursor = (Cursor)listView.getItemAtPosition(i);
        if (itemCursor != null) {
            int indexOfNumber = itemCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String number = itemCursor.getString(indexOfNumber);
            searchUser(number);
        }
    }

    /**
     * 判断是否是手机号 用于搜索
     *
     * @param search 搜索内容
     * @return 手机号，不是手机号时为null
     */
    private String getPhoneNumber(String search) {
        // Returns null for null input or input shorter than 11 characters, before any cleanup.
        String phoneNum = null;
        if (search == null || search.length() < 11) {
            return phoneNum;
        }
        // Spaces and dashes are removed, then only the last 11 characters are tested. Example:
        // "+86 138-1234-5678" becomes "+8613812345678" (14 chars), keeps "13812345678", matches
        // the pattern, and that value is returned.
        phoneNum = search.replaceAll("-", "").replaceAll(" ", "");
        // Input that reaches 11 characters only because of separators, such as "138 1234 567", is
        // too short after cleanup and gives null.
        if (phoneNum.length() < 11) {
            phoneNum = null;
            return phoneNum;
        }
        phoneNum = phoneNum.substring(phoneNum.length() - 11);
        Matcher matcher = mIsPhonePattern.matcher(phoneNum);
        boolean isPhNum = matcher.matches();
        return isPhNum ? phoneNum : null;
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity is handed to each
     * callback by the base receiver.
     */
    private static class SubResultReceiver extends BaseResultReceiver<AddFollowActivity> {

        SubResultReceiver(AddFollowActivity activity, Handler handler, ReceiverCallback receiverCallback) {
            super(activity, handler, receiverCallback);
        }

        @Override
        protected void onSuccess(@NonNull AddFollowActivity activity, @Nullable Bundle resultData) {
            super.onSuccess(activity, resultData);
            // A result that arrives while the activity is being destroyed is dropped after the
            // base handling, so no dialog is opened on a dying window.
            if (activity.isDestroying()) {
                return;
            }
            // The response is read from the RESULT parcelable; a missing bundle or parcel leads to
            // the not-found dialog below.
            SearchUserResponse rst =
                    resultData == null ? null : (SearchUserResponse)resultData
                            .getParcelable("com.baidu.netdisk.RESULT");
            // A captcha request takes priority over any user list and opens the verify dialog with
            // the server's captcha error number.
            if (rst != null && rst.needVcode()) {
                activity.showVCodeDialog(rst.mErrNoCaptcha);
            } else if (rst != null && !CollectionUtils.isEmpty(rst.mUserInfo)) {
                // Only the first returned user is used.
                UserInfoBean userInfoBean = rst.mUserInfo.get(0);
                Logger.d(TAG, "Search user success UK=" + userInfoBean.mUK);
                long uk = AccountUtils.getInstance().getUk();
                // Finding your own uk shows a cannot-follow-self dialog instead of opening a
                // profile.
                if (userInfoBean.mUK == uk) {
                    activity.mAlertDialog = new NewVersionDialog.NewVersionDialogBuilder(activity).
                            setTitle(R.string.add_follow_title).setContent(R.string.cannot_add_self_follow).
                            setConfirmText(R.string.ok).show();
                } else {
                    UserInfoActivity.startUserInfoActivity(activity, userInfoBean.mUK, activity.getIntent().getExtras());
                }
            } else {
                activity.mAlertDialog = new NewVersionDialog.NewVersionDialogBuilder(activity).
                        setTitle(R.string.search_fail_title).setContent(R.string.search_fail_content).setConfirmText(R.string.ok).show();
            }
        }

        @Override
        protected boolean onFailed(
                @NonNull AddFollowActivity activity, @NonNull ErrorType errorType, int responseCode,
                @NonNull Bundle resultData) {
            // Network errors still run the base handling but report the opposite of its result;
            // other error types pass through unchanged.
            if (errorType == ErrorType.NETWORK_ERROR) {
                return !super.onFailed(activity, errorType, responseCode, resultData);
            }
            return super.onFailed(activity, errorType, responseCode, resultData);
        }
    }

    /**
     * Lazily builds one callback that maps failures to dialogs and closes the loading dialog;
     * later calls return the same instance.
     */
    private ReceiverCallback getSubResultView() {
        if (mSubResultView == null) {
            mSubResultView = new ReceiverCallback(this) {

                @Override
                protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager failedViewManager) {
                    super.setupFailedViews(activity, failedViewManager);
                    NewVersionDialog.NewVersionDialogBuilder networkErrorDialog =
                            new NewVersionDialog.NewVersionDialogBuilder(activity)
                                    .setTitle(R.string.search_fail_title)
                                    .setContent(R.string.search_fail_content)
                                    .setConfirmText(R.string.ok);
                    // -80：超出每日搜索上限
                    NewVersionDialog.NewVersionDialogBuilder exceedMaxDialog =
                            new NewVersionDialog.NewVersionDialogBuilder(activity)
                                    .setTitle(R.string.add_follow_title)
                                    .setContent(R.string.search_exceed_max_per_day)
                                    .setConfirmText(R.string.search_exceed_max_confirm);
                    // Any failure code without its own action gets the generic search-failed
                    // dialog.
                    failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction(networkErrorDialog));
                    failedViewManager.addAction(-80, new FailedViewManager.FailedViewAction(exceedMaxDialog));
                }

                @Override
                protected void dismissLoading() {
                    // Ties the base callback's loading teardown to this activity's progress
                    // dialog.
                    dismissDialog();
                }

                @Override
                protected void onSuccessCallback(@Nullable Bundle data) {
                    super.onSuccessCallback(data);
                    // The loading dialog is also closed explicitly on success.
                    dismissLoading();
                }

                @Override
                protected String getErrorMessage(ErrorType errorType, int responseCode, @NonNull Bundle resultData,
                                      @NonNull Activity activity) {
                    // Picks the message from the response code alone: -80 gets the daily-limit
                    // text, every other code the generic failure text.
                    if (responseCode == -80) {
                        return activity.getString(R.string.search_exceed_max_per_day);
                    }
                    return activity.getString(R.string.search_fail_content);
                }
            };
        }
        return mSubResultView;
    }

    /**
     * 展示加好友引导气泡
     *
     * @param activity 当前页面
     * @param anchor 气泡锚点
     */
    public static void showAddFriendGuideByPop(Activity activity, View anchor) {
        // Returns at once once the stored flag is set, so the bubble is shown at most once.
        boolean isShown = ConfigPreferences.getInstance().getBoolean("add_friend_guide_shown");
        if (isShown) {
            return;
        }
        TextGuidePopMenu popMenu = new TextGuidePopMenu(activity, true, null);
        // The bubble text is replaced only if the root view and its text view both exist.
        if (popMenu.getRootView() != null && popMenu.getRootView().findViewById(R.id.point_text_1) != null) {
            ((TextView)popMenu.getRootView().findViewById(R.id.point_text_1)).setText("可以通过二维码和盘口令加好友了");
        }
        // A negative horizontal offset of 90 dp moves the bubble left of the anchor.
        int px = -(int)activity.getResources().getDimension(R.dimen.dimen_90dp);
        // 在底部显示
        popMenu.showScreenBelow(anchor, px, 0, new TextGuidePopMenu.IWindowChecker() {
            @Override
            public boolean canShow() {
                // canShow always allows the bubble, so onCheckFailed has nothing to do.
                return true;
            }

            @Override
            public void onCheckFailed() {

            }
        });
        // The shown flag is stored as soon as show is requested, written asynchronously, and also
        // reported to NewFuncGuideManager.
        ConfigPreferences.getInstance().putBoolean("add_friend_guide_shown", true);
        ConfigPreferences.getInstance().asyncCommit();
        NewFuncGuideManager.getInstance().markGuideShown("add_friend_guide_shown");
    }

    /**
     * 展示搜索引导气泡
     *
     * @param activity 当前页面
     * @param anchor 气泡锚点
     */
    public static void showSearchdGuide(Activity activity, View anchor) {
        // Same once-only rule as the add-friend bubble, but with its own stored flag.
        boolean isShown = ConfigPreferences.getInstance().getBoolean("add_search_guide_shown");
        if (isShown) {
            return;
        }
        TextGuidePopMenu popMenu = new TextGuidePopMenu(activity, true, null);
        View contentView = popMenu.getRootView();
        if (contentView != null) {
            // Hides the first bubble layout and shows the second so the search-guide text is used
            // instead of the default.
            View root1Layout = contentView.findViewById(R.id.point_root_layout);
            if (root1Layout != null) {
                root1Layout.setVisibility(View.GONE);
            }

            View root2ayout = contentView.findViewById(R.id.point_root_layout1);
            if (root2ayout != null) {
                root2ayout.setVisibility(View.VISIBLE);
            }
            TextView pointText2View = (TextView)contentView.findViewById(R.id.point_text_2);
            if (pointText2View != null) {
                pointText2View.setText(activity.getBaseContext().getString(R.string.search_group_guide_text));
            }
        }
        // 在底部显示
        int left = 0;
        int top = 0;
        // Placed right under the anchor with no offset, using the variant that does not close
        // itself.
        popMenu.showScreenBelowWithoutClose(anchor, left, top, new TextGuidePopMenu.IWindowChecker() {
            @Override
            public boolean canShow() {
                return true;
            }

            @Override
            public void onCheckFailed() {

            }
        });
        // The flag is stored asynchronously and reported to NewFuncGuideManager, matching the
        // add-friend guide.
        ConfigPreferences.getInstance().putBoolean("add_search_guide_shown", true);
        ConfigPreferences.getInstance().asyncCommit();
        NewFuncGuideManager.getInstance().markGuideShown("add_search_guide_shown");
    }
}
