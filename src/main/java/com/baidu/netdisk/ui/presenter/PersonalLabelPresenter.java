/*
 * Manages a user's personality labels: it parses JSON label strings into CharacterLabel objects,
 * keeps a selected list and a recommended list in step, and sends save, check and fetch requests
 * through CloudP2PGroupService. A selected label that was taken from the recommended list stores
 * that entry's position as its index, and the recommended entry's selected flag and colors follow
 * that link. The first constructor fills both lists and links them with updateSelectedState; the
 * second starts empty, for fetching tags only. Save and check results are passed to whichever
 * listener the latest saveLabels or checkLabel call stored.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.ServerConfigItem;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.cloudp2p.network.model.GetPersonalLabelResponse;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.label.entity.CharacterLabel;
import com.baidu.netdisk.label.interf.ISaveLableListener;
import com.baidu.netdisk.ui.PersonalInfoActivity;
import com.baidu.netdisk.ui.cloudp2p.UserInfoActivity;
import com.baidu.netdisk.ui.cloudp2p.presenter.IGetPersonalLabelFinish;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonalLabelPresenter {

    private IBaseView view;

    private ISaveLableListener listener;

    /**
     * Palette of text colors picked at random for selected labels; it must be non-empty, because
     * Random.nextInt needs a positive bound.
     */
    private int[] mColors;

    /**
     * 已选标签
     */
    public List<CharacterLabel> selectedLabels;

    /**
     * 推荐标签
     */
    public List<CharacterLabel> recommendLabels;

    /**
     * 编辑标签界面
     *
     * @param selectedLabels  已选标签
     */
    public PersonalLabelPresenter(IBaseView view, String selectedLabels) {
        this.view = view;
        // Loaded before parseLabels is called with flag 0, which indexes this array.
        mColors = BaseApplication.getContext().getResources().getIntArray(R.array.label_colors);
        // Selected labels get random text colors (flag 0) and recommended tags from the server
        // config get the grey style (flag 1); updateSelectedState then restyles the recommended
        // entries by their selected state.
        this.selectedLabels = parseLabels(selectedLabels, 0);
        ServerConfigItem item = new ServerConfigItem(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.USER_PERSONALITY_LABEL_CONFIG));
        this.recommendLabels = parseLabels(item.recommendTags, 1);
        updateSelectedState();
    }

    public PersonalLabelPresenter(IBaseView view) {
        this.view = view;
        // Empty lists, so the list-based methods act on nothing until labels are added.
        this.selectedLabels = new ArrayList<>();
        this.recommendLabels = new ArrayList<>();
        mColors = BaseApplication.getContext().getResources().getIntArray(R.array.label_colors);
    }


    /**
     * 更新选中标签的状态
     */
    public void updateSelectedState() {
        // Each selected label takes the position of the first recommended label with the same
        // name, and that entry is marked selected. For example, selected ["a"] and recommended
        // ["b","a"] give "a" index 1 and set recommended[1] to selected. A selected label with no
        // match keeps its current index.
        for (CharacterLabel selectedLabel : selectedLabels) {
            int i = 0;
            for (CharacterLabel recommendLabel : recommendLabels) {
                if (selectedLabel.getName().equals(recommendLabel.getName())) {
                    selectedLabel.setIndex(i);
                    recommendLabel.setSelected(true);
                    break;
                }
                i++;
            }
        }
        // Every recommended entry is restyled, which replaces the colors parseLabels gave the
        // matched entries.
        for (CharacterLabel recommendLabel : recommendLabels) {
            applyLabelStyle(recommendLabel);
        }
    }

    /**
     * 解析字符串为CharacterLabel
     *
     * @param labelsStr 标签字符串
     */
    public List<CharacterLabel> parseLabels(String labelsStr, int flag) {
        // Flag 0 gives a light background and a random palette text color; flags 1 and 2 give the
        // grey recommend style; any other flag leaves colors unset. Unparseable text is caught and
        // logged, and the method returns the labels added before the exception, which is none when
        // the array itself fails to parse.
        List<CharacterLabel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(labelsStr)) {
            try {
                JSONArray array = new JSONArray(labelsStr);
                Logger2.d("PersonalLabelPresenter", "recommedTags = " + array);
                for (int i = 0; i < array.length(); i++) {
                    CharacterLabel label = new CharacterLabel();
                    label.setName(array.getString(i));
                    // 从已选模块添加的标签
                    if (flag == 0) {
                        label.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_common_color_light));
                        Random random = new Random();
                        int color = mColors[random.nextInt(mColors.length)];
                        label.setTextColor(color);
                        // 推荐标签或者用户详情的标签
                    } else if (flag == 1 || flag == 2){
                        label.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(R.color.character_lable_recommend_bg));
                        label.setTextColor(ThemeSkinLoader.getInstance().getColor(R.color.common_color_999));
                    }
                    list.add(label);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public List<CharacterLabel> createLabelsFromList(List<String> list, int flag) {
        // A null or empty list gives an empty result. Flag 1 sets only the text color and leaves
        // the background unset.
        List<CharacterLabel> labels = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (String labelStr : list) {
                CharacterLabel label = new CharacterLabel();
                label.setName(labelStr);
                // 0：随机颜色；1：推荐标签的文字颜色
                if (flag == 0) {
                    applyDefaultStyle(label);
                } else if (flag == 1){
                    label.setTextColor(ThemeSkinLoader.getInstance().getColor(R.color.common_color_999));
                }
                labels.add(label);
            }
        }
        return labels;
    }

    public void fetchRelationTags(BaseActivity activity, long uK) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        BaseResultReceiver receiver = new GetRelationTagResultReceiver(this, new Handler(), null, uK);
        CloudP2PGroupService.getPersonalLabel(activity, receiver, uK);
    }

    /**
     * 解析本地存储的所有标签
     */
    public static List<CharacterLabel> loadLocalTags() {
        // A missing preference falls back to "[]" and yields an empty list. The method is static,
        // so it reads the palette itself rather than using mColors.
        String labels = ConfigPreferences.getInstance().getString("key_personal_tag_config", "[]");

        List<CharacterLabel> list = new ArrayList<>();
        int[] colors = BaseApplication.getContext().getResources().getIntArray(R.array.label_colors);
        try {
            JSONArray array = new JSONArray(labels);
            Logger2.d("PersonalLabelPresenter", "Tags = " + array);
            for (int i = 0; i < array.length(); i++) {
                CharacterLabel label = new CharacterLabel();
                label.setName(array.getString(i));
                label.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_common_color_light));
                Random random = new Random();
                int color = colors[random.nextInt(colors.length)];
                label.setTextColor(color);
                list.add(label);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除已选标签
     */
    public void removeSelectedLabel(int position) {
        // An out-of-range position is ignored. If the label is linked to a recommended entry, that
        // entry is unselected and restyled before the label is removed, so both lists stay in
        // step.
        if (selectedLabels.size() > position) {
            CharacterLabel label = selectedLabels.get(position);
            if (label.getIndex() != -1 && recommendLabels.size() > label.getIndex()) {
                CharacterLabel recommendLabel = recommendLabels.get(label.getIndex());
                recommendLabel.setSelected(false);
                applyLabelStyle(recommendLabel);
            }
            selectedLabels.remove(position);
        }
    }

    /**
     * 添加或者删除标签
     */
    public void toggleRecommendLabel(int position) {
        // Selecting adds a copy that stores this position as its index, so the copy can be found
        // again when deselecting.
        if (position < recommendLabels.size()) {
            CharacterLabel label = recommendLabels.get(position);
            if (label.isSelected()) {
                for (CharacterLabel selectedLabel : selectedLabels) {
                    if (selectedLabel.getIndex() == position) {
                        // The break matters: removing inside a for-each loop would throw
                        // ConcurrentModificationException on the next iteration. If no selected
                        // label carries this index, the entry stays selected.
                        selectedLabels.remove(selectedLabel);
                        label.setSelected(false);
                        break;
                    }
                }
            } else {
                // The cap is 12 selected labels; at 12, a toast is shown and the method returns
                // before restyling.
                if (selectedLabels.size() >= 12) {
                    ToastUtil2.showToast(R.string.lable_add_too_much);
                    return;
                }
                CharacterLabel selectedLabel = new CharacterLabel();
                selectedLabel.setName(label.getName());
                selectedLabel.setIndex(position);
                applyDefaultStyle(selectedLabel);
                selectedLabels.add(selectedLabel);
                label.setSelected(true);
            }
            applyLabelStyle(label);
        }
    }

    /**
     * 根据选中状态设置标签颜色
     */
    public void applyLabelStyle(CharacterLabel label) {
        if (label.isSelected()) {
            label.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(R.color.character_lable_recommend_select_bg));
            // Text colors come from view.getActivity(), so the view must have an attached activity
            // when this runs.
            label.setTextColor(view.getActivity().getResources().getColor(R.color.white));
        } else {
            label.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(R.color.character_lable_recommend_bg));
            label.setTextColor(view.getActivity().getResources().getColor(R.color.common_color_999));
        }
    }

    /**
     * 随机颜色
     */
    public void applyDefaultStyle(CharacterLabel label) {
        label.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_common_color_light));
        Random random = new Random();
        int color = mColors[random.nextInt(mColors.length)];
        label.setTextColor(color);
    }

    public void checkLabel(String label, ISaveLableListener listener) {
        // A name that is already selected only shows a toast; the listener is not replaced and no
        // request is sent.
        for (CharacterLabel selectedLabel : selectedLabels) {
            if (label.equals(selectedLabel.getName())) {
                ToastUtil2.showToast(R.string.lable_has_added);
                return;
            }
        }
        this.listener = listener;
        // The server's answer reaches the listener stored on the line above through
        // CheckLableResultReceiver.
        BaseResultReceiver receiver = new CheckLableResultReceiver(this, new Handler(), null);
        CloudP2PGroupService.checkLabel(view.getActivity(), receiver, label);
    }

    /**
    * 添加自定义标签
    *
     */
    public boolean addCustomLabel(String labelStr) {
        if (TextUtils.isEmpty(labelStr)) {
            return false;
        }
        for (CharacterLabel selectedLabel : selectedLabels) {
            if (labelStr.equals(selectedLabel.getName())) {
                ToastUtil2.showToast(R.string.lable_has_added);
                return true;
            }
        }
        //如果是推荐标签
        for (int i = 0; i < recommendLabels.size(); i++) {
            if (labelStr.equals(recommendLabels.get(i).getName())) {
                toggleRecommendLabel(i);
                return false;
            }
        }
        // Any other name is appended with a random text color and no index set.
        CharacterLabel label = new CharacterLabel();
        label.setName(labelStr);
        applyDefaultStyle(label);
        selectedLabels.add(label);
        return false;
    }

    /**
    * 保存标签
    */
    public void saveLabels(ISaveLableListener listener) {
        this.listener = listener;
        long uk = AccountUtils.getInstance().getUk();
        List<String> list = new ArrayList<>();
        for (CharacterLabel label : selectedLabels) {
            list.add(label.getName());
        }
        // Names are sent as a JSON array string, for example ["a","b"], for the current account's
        // uk; the result reaches the listener through LableResultReceiver.
        JSONArray array = new JSONArray(list);
        BaseResultReceiver receiver = new LableResultReceiver(this, new Handler(), null);
        CloudP2PGroupService.setPersonalLabel(view.getActivity(), receiver, uk, array.toString());
    }

    /**
    * 与本地存储的标签比较，判断已选标签是否有改动
    */
    public Boolean hasLabelChanged() {
        // Compares the stored names with the selected names. Order is ignored, so stored ["a","b"]
        // and selected b, a give false. A size difference, or a stored name that is empty or
        // matches no selected name, gives true. Stored text that cannot be parsed is logged and
        // gives false.
        String localLabels = ConfigPreferences.getInstance().getString("key_personal_tag_config", "[]");
        JSONArray array;
        try {
            array = new JSONArray(localLabels);
            if (array.length() != selectedLabels.size()) {
                return true;
            }
            for (int i = 0; i < array.length(); i++) {
                boolean isEqual = false;
                for (CharacterLabel label : selectedLabels) {
                    String localLabel = array.getString(i);
                    if (!TextUtils.isEmpty(localLabel) && localLabel.equals(label.getName())) {
                        isEqual = true;
                        break;
                    }
                }
                if (!isEqual) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * An inner (non-static) class, so it reads the presenter's current listener when the result
     * arrives, not the listener present when the request was sent.
     */
    private class LableResultReceiver extends BaseResultReceiver<PersonalLabelPresenter> {

        public LableResultReceiver(@NonNull PersonalLabelPresenter host, @NonNull Handler handler,
                                   ReceiverCallback callback) {
            super(host, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull PersonalLabelPresenter host, @Nullable Bundle data) {
            super.onSuccess(host, data);
            if (listener != null) {
                listener.saveLable();
            }
        }

        @Override
        protected boolean onFailed(@NonNull PersonalLabelPresenter host, @NonNull ErrorType errorType, int response,
                                   @NonNull Bundle resultData) {
            if (listener != null) {
                listener.saveLableFailed();
            }
            return super.onFailed(host, errorType, response, resultData);
        }
    }

    /**
     * mUK is the user whose tags were requested; it is compared with the logged-in uk to decide
     * whether to show the unset-tag prompt.
     */
    private class GetRelationTagResultReceiver extends BaseResultReceiver<PersonalLabelPresenter> {

        long mUK;

        public GetRelationTagResultReceiver(@NonNull PersonalLabelPresenter host, @NonNull Handler handler,
                                            ReceiverCallback callback, long uK) {
            super(host, handler, callback);
            this.mUK = uK;
        }

        @Override
        protected void onSuccess(@NonNull PersonalLabelPresenter host, @Nullable Bundle data) {
            super.onSuccess(host, data);
            if (data != null) {
                // On UserInfoActivity, non-empty tags are shown with random colors. When the tags
                // are empty and the profile is the logged-in user's own, the server config's unset
                // tags are shown in the flag 2 style. On PersonalInfoActivity, a view implementing
                // IGetPersonalLabelFinish receives the list even when it is empty.
                GetPersonalLabelResponse response = data.getParcelable("com.baidu.netdisk.RESULT");
                if (response == null || view == null) {
                    return;
                }
                if (view.getActivity() instanceof UserInfoActivity) {
                    if (CollectionUtils.isNotEmpty(response.getTagList())) {
                        ((UserInfoActivity) view.getActivity()).updateSetLabelView(
                                createLabelsFromList(response.getTagList(), 0));
                    } else {
                        if (mUK == AccountUtils.getInstance().getUk()) {
                            ServerConfigItem configItem = new ServerConfigItem(
                                    ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.USER_PERSONALITY_LABEL_CONFIG));
                            if (!TextUtils.isEmpty(configItem.unsetTags)) {
                                ((UserInfoActivity) view.getActivity()).updateUnsetLabelView(
                                        parseLabels(configItem.unsetTags, 2));
                            }
                        }
                    }
                } else if (view.getActivity() instanceof PersonalInfoActivity && view instanceof IGetPersonalLabelFinish) {
                    ((IGetPersonalLabelFinish) view).onGetLabelFinish(createLabelsFromList(response.getTagList(), 0));
                }
            }
        }

        @Override
        protected boolean onFailed(@NonNull PersonalLabelPresenter host, @NonNull ErrorType errorType, int response,
                                   @NonNull Bundle resultData) {
            return super.onFailed(host, errorType, response, resultData);
        }
    }

    /**
     * Passes the server's label check result to the listener stored by checkLabel.
     */
    private class CheckLableResultReceiver extends BaseResultReceiver<PersonalLabelPresenter> {

        public CheckLableResultReceiver(@NonNull PersonalLabelPresenter host, @NonNull Handler handler,
                                        ReceiverCallback callback) {
            super(host, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull PersonalLabelPresenter host, @Nullable Bundle data) {
            super.onSuccess(host, data);
            if (listener != null) {
                listener.checkLableSuccess();
            }
        }

        @Override
        protected boolean onFailed(@NonNull PersonalLabelPresenter host,
                @NonNull ErrorType errorType, int response, @NonNull Bundle resultData) {
            if (listener != null) {
                listener.checkLableFailed();
            }
            return super.onFailed(host, errorType, response, resultData);
        }
    }
}
