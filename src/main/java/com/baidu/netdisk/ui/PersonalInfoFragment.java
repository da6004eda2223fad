/*
 * Shows the signed-in user's profile page (avatar, nickname, account name, QR code entry,
 * signature, labels and VIP status) and sends taps to presenters or other screens. onCreate builds
 * the four presenters and starts loading info and relation tags before any view exists, so
 * onVipStatusUpdate and setNickName check their rows for null. onCreateView then binds the rows,
 * and onResume refreshes account name, avatar and locally stored labels every time the page comes
 * back. Presenters receive this fragment and report through the finish callbacks it implements,
 * which write into the same row fields.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.label.entity.CharacterLabel;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskScoreManager;
import com.baidu.netdisk.ui.cloudp2p.MyQrcodeCommandActivity;
import com.baidu.netdisk.ui.cloudp2p.presenter.IGetPersonalLabelFinish;
import com.baidu.netdisk.ui.cloudp2p.presenter.IGetSignatureFinish;
import com.baidu.netdisk.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisk.ui.cloudp2p.presenter.SetAvatarPresenter;
import com.baidu.netdisk.ui.cloudp2p.presenter.SetNicknamePresenter;
import com.baidu.netdisk.ui.presenter.PersonalInfoPresenter;
import com.baidu.netdisk.ui.presenter.PersonalLabelPresenter;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.vip.VipActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.TextImageItemView;
import com.baidu.netdisk.ui.widget.TextSettingsItemView;
import com.baidu.netdisk.ui.widget.TwoTextItemView;
import com.baidu.xray.agent.instrument.Instrumented;

import java.util.List;

@Instrumented
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener, IGetPersonalLabelFinish, IGetSignatureFinish,
        ISetNickNameView, IBaseView {

    private static final String TAG = "PersonalInfoFragment";
    private TextImageItemView mAvatarImageItem;
    private TextSettingsItemView mNickNameItem;
    private TextSettingsItemView mBaiduAccountItem;
    private TextImageItemView mMyQrcodeItem;
    private TextSettingsItemView mPersonalSignature;
    private TwoTextItemView mTwoTextItem;
    private TextSettingsItemView mPersonalLable;
    /**
     * Origin tag read from the "extar_from" argument; "from_task_list" opens the nickname dialog
     * at start and makes a finished nickname edit report task "19".
     */
    private String mFrom;

    private SetAvatarPresenter mSetAvatarPresenter;
    private SetNicknamePresenter mSetNicknamePresenter;
    private PersonalInfoPresenter mPersonalInfoPresenter;
    private PersonalLabelPresenter mPersonalLabelPresenter;

    /**
     * The key "extar_from" is spelled the same way in onCreate, so both places must change
     * together.
     */
    public static PersonalInfoFragment newInstance(String from) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extar_from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    private IGetSignatureFinish iGetSignatureFinish;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPersonalInfoPresenter = new PersonalInfoPresenter(this);
        mSetAvatarPresenter = new SetAvatarPresenter(this);
        mSetNicknamePresenter = new SetNicknamePresenter(this);
        mPersonalLabelPresenter = new PersonalLabelPresenter(this);
        // Read from the host activity's intent rather than the fragment arguments, so this flag
        // comes from whoever started the activity.
        boolean isFromSetNickName =
                getActivity().getIntent().getBooleanExtra(
                        "extra_is_from_set_nick_name", false);
        if (isFromSetNickName) {
            mSetNicknamePresenter.showSetNicknameDialog();
        }
        mPersonalInfoPresenter.loadPersonalInfo();
        // On first creation onCreateView has not run yet, so both target rows are null and this
        // call changes nothing; initView repeats it once the rows exist.
        onVipStatusUpdate(AccountUtils.getInstance().getLevel());
        // fetchRelationTags takes a BaseActivity; any other host skips the fetch and shows only
        // the local tags loaded in onResume.
        if (getActivity() instanceof BaseActivity) {
            mPersonalLabelPresenter.fetchRelationTags((BaseActivity) getActivity(), AccountUtils.getInstance().getUk());
        }

        // Requires arguments set through newInstance; without them getArguments() returns null and
        // this line throws.
        mFrom = getArguments().getString("extar_from");
        if ("from_task_list".equals(mFrom)) {
            mSetNicknamePresenter.showSetNicknameDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        initView(contentView);
        return contentView;
    }

    /**
     * Finds each row in fragment_personal_info and wires its click. The account row gets no
     * listener and its arrow is hidden, so it is display-only. The signature row is first filled
     * from the cached "key_personal_signature_info" preference, before any fetched signature
     * arrives.
     */
    private void initView(View contentView) {
        mAvatarImageItem = (TextImageItemView) contentView.findViewById(R.id.avatar_item);
        mAvatarImageItem.setOnClickListener(this);

        mNickNameItem = (TextSettingsItemView) contentView.findViewById(R.id.nick_name_item);
        mNickNameItem.setOnClickListener(this);

        mBaiduAccountItem = (TextSettingsItemView) contentView.findViewById(R.id.baidu_account_item);
        mBaiduAccountItem.hideGuideArrow();

        mMyQrcodeItem = (TextImageItemView) contentView.findViewById(R.id.my_qrcode_item);
        mMyQrcodeItem.showCommonImage(R.drawable.icon_qrcode);
        mMyQrcodeItem.showStatusImage(R.drawable.icon_qrcode);
        mMyQrcodeItem.setOnClickListener(this);

        mPersonalSignature = (TextSettingsItemView) contentView.findViewById(R.id.personal_signature_item);
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        String personalSignature = preferences.getString("key_personal_signature_info");
        setInfo(personalSignature, mPersonalSignature);
        mPersonalSignature.setOnClickListener(this);

        mPersonalLable = (TextSettingsItemView) contentView.findViewById(R.id.personal_label_item);
        mPersonalLable.setOnClickListener(this);

        mTwoTextItem = (TwoTextItemView) contentView.findViewById(R.id.account_vip_status_item);
        mTwoTextItem.setOnClickListener(this);
        // Repeats the VIP update from onCreate now that both target views exist.
        onVipStatusUpdate(AccountUtils.getInstance().getLevel());
    }

    /**
     * A null or empty text hides the row's info area instead of showing a blank value; used for
     * cached, fetched and edited signatures alike.
     */
    private void setInfo(String info, TextSettingsItemView view) {
        if (TextUtils.isEmpty(info)) {
            view.hideInfo(info);
        } else {
            view.setInfo(info);
        }
    }

    /**
     * Dispatches by view id. Avatar, nickname and VIP taps are logged before acting, and the
     * avatar branch stops when getActivity() returns null.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.avatar_item) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("personal_info_avatar_click");
            if (getActivity() == null) {
                return;
            }
            mSetAvatarPresenter.setAvatar();
        } else if (id == R.id.nick_name_item) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("personal_info_nick_name_click");
            mSetNicknamePresenter.showSetNicknameDialog();
        } else if (id == R.id.account_vip_status_item) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("personal_info_vip_item_click");
            VipActivity.startActivity(getActivity(), 53);
        } else if (id == R.id.my_qrcode_item) {
            startActivity(new Intent(getActivity(), MyQrcodeCommandActivity.class));
        } else if (id == R.id.personal_signature_item) {
            // Passes the currently shown signature so the editor starts from it.
            PersonalSignatureActivity.Companion.launch(getActivity(), mPersonalSignature.getInfo());
        } else if (id == R.id.personal_label_item) {
            // Hands the editor the stored tag config string, "[]" when none is saved, with request
            // code 102; onActivityResult ignores that code, and new labels appear through onResume
            // instead. The cast requires the host to be a BaseActivity.
            ConfigPreferences preferences = ConfigPreferences.getInstance();
            String tagConfig = preferences.getString("key_personal_tag_config", "[]");
            CharacterLabelEditActivity.startActivity((BaseActivity) getActivity(),
                    tagConfig , 0, 102);
        }

    }

    /**
     * Rereads the nickname from AccountUtils instead of receiving it. Third-party accounts fall
     * back to the user name, so nickname "" with user name "abc" shows "abc"; a regular account
     * with an empty nickname shows the default nickname string through setNickName.
     */
    @Override
    public void onSetNickNameFinished() {
        String nickName = AccountUtils.getInstance().getNickName();
        String userName = AccountUtils.getInstance().getUserName();
        if (AccountUtils.getInstance().isThirdAccount()) {
            setNickName(TextUtils.isEmpty(nickName) ? userName : nickName);
        } else {
            setNickName(nickName);
        }

        if ("from_task_list".equals(mFrom)) {
            TaskScoreManager.getInstance().reportTask(getContext(), "19");
        }
    }

    /**
     * Code 102 (label editor) returns before the avatar presenter sees it. Code 0 with RESULT_OK
     * takes the new "intro" signature and expects data to be non-null. Every other result, code 0
     * included, is then forwarded to the avatar presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            return;
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            setInfo(data.getStringExtra("intro"), mPersonalSignature);
        }
        if (mSetAvatarPresenter == null) {
            return;
        }
        mSetAvatarPresenter.onResult(requestCode, resultCode, data);
    }

    /**
     * The null check covers callbacks that arrive before onCreateView has bound the row.
     */
    private void setNickName(String nickName) {
        if (mNickNameItem == null) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            mNickNameItem.showStatusText(getString(R.string.default_nickname));
        } else {
            mNickNameItem.showStatusText(nickName);
        }
    }

    /**
     * The account name falls back to the phone number, then to the "not logged in" string.
     * Third-party accounts show the uk number in the account row instead, for example uk 12345
     * shows "12345". isAdded() guards the row write when the fragment is detached.
     */
    private void setAccountName() {
        String nickName = AccountUtils.getInstance().getNickName();
        String accountName = AccountUtils.getInstance().getAccountName();
        if (TextUtils.isEmpty(accountName)) {
            accountName = AccountUtils.getInstance().getPhoneNumber();
            if (TextUtils.isEmpty(accountName)) {
                accountName = NetDiskApplication.getContext().getResources().getString(R.string.settings_summary_not_login);
            }
        }

        if (AccountUtils.getInstance().isThirdAccount()) {
            setNickName(TextUtils.isEmpty(nickName) ? accountName : nickName);
            long uid = AccountUtils.getInstance().getUk();
            if (isAdded()) {
                mBaiduAccountItem.showStatusText(String.valueOf(uid));
            }
        } else {
            setNickName(nickName);
            if (isAdded()) {
                mBaiduAccountItem.showStatusText(accountName);
            }
        }
    }

    /**
     * Type 1 picks the VIP icon, 2 the SVIP icon, and 0 or any other value the normal icon. Each
     * view is touched only when bound, so a call before onCreateView does nothing.
     */
    public void onVipStatusUpdate(int vipType) {
        if (mAvatarImageItem != null) {
            int vipIcon = R.drawable.personal_info_normal_icon;
            switch (vipType) {
                case 1:
                    vipIcon = R.drawable.personal_info_vip_icon;
                    break;
                case 2:
                    vipIcon = R.drawable.personal_info_svip_icon;
                    break;
                case 0:
                default:
                    break;
            }

            mAvatarImageItem.showAvatarVipStates(vipIcon);
        }

        if (mTwoTextItem != null) {
            mPersonalInfoPresenter.bindVipStatus(mTwoTextItem, vipType);
        }
    }

    /**
     * Runs on every return to the page, so changes made in other screens (account, avatar URL,
     * saved labels) show without waiting for a presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        setAccountName();

        mAvatarImageItem.showAvatar(AccountUtils.getInstance().getCloudAvatarURL());
        List<CharacterLabel> relationTags = PersonalLabelPresenter.loadLocalTags();
        onGetLabelFinish(relationTags);
    }

    @Override
    public void onGetSignatureFinish(String signature) {
        setInfo(signature, mPersonalSignature);
    }

    /**
     * A null or empty list shows the "not set" text; otherwise the labels are drawn as tags. The
     * label row has no null check, so this expects the view to exist.
     */
    @Override
    public void onGetLabelFinish(List<CharacterLabel> labels) {
        if(CollectionUtils.isEmpty(labels)) {
            mPersonalLable.setInfo(getResources().getText(R.string.lable_not_set));
        } else {
            mPersonalLable.setLableTag(labels);
        }
    }
}
