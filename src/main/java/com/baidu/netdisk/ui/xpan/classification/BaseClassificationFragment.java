/*
 * Base fragment for a smart device's classification screen. onCreate reads the device, tags and op
 * type from the arguments through validParam and finishes the fragment if they are invalid.
 * onCreateView creates a SmartXClassificationPresenter bound to this view and inflates the layout,
 * and onDestroyView destroys that presenter. The success and failure callbacks both dismiss the
 * loading dialog. The click helpers look up an item in the adapter by position, open the matching
 * location, person or things timeline activity, and record a statistics event.
 */
package com.baidu.netdisk.ui.xpan.classification;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.ui.classification.IClassificationItem;
import com.baidu.netdisk.cloudimage.ui.classification.ThingsItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationTimelineActivity;
import com.baidu.netdisk.cloudimage.ui.person.PersonTimelineActivity;
import com.baidu.netdisk.cloudimage.ui.things.ThingsTimelineActivity;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.cloudimage.ui.classification.ClassificationAdapter;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartTag;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

@Instrumented
public abstract class BaseClassificationFragment extends BaseSmartXFragment implements
        ICommonTitleBarClickListener, IClassificationView<SmartTag> {
    public static final  String TAG = "BaseClassificationFragment";
    public static final int SPAN_COUNT = 4;
    /**
     * Never assigned in this class. The click helpers use it without a null check, so it must be
     * set before they are called.
     */
    ClassificationAdapter mAdapter;
    SmartXClassificationPresenter smartXClassificationPresenter;
    SmartDevice mSmartDevice;
    /**
     * Stays null when the arguments have no tag list.
     */
    ArrayList<SmartTag> mShareTags;
    int mActionType;
    /**
     * Never assigned here. The callbacks check it for null before dismissing.
     */
    Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // validParam also fills mSmartDevice, mShareTags and mActionType, so those fields are set
        // only when the result is true.
        isValidSuccess = validParam();
        if (!isValidSuccess) {
            finish();
        }
        // There is no return after finish(), so the exit trace always runs.
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // A presenter is created for each view and released in onDestroyView, so a recreated view
        // gets a new one.
        smartXClassificationPresenter = new SmartXClassificationPresenter(this);
        View v = inflater.inflate(R.layout.fragment_smartx_classification, container, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return v;
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        // The null check covers a view destroyed before any presenter was made.
        if (smartXClassificationPresenter != null) {
            smartXClassificationPresenter.onDestroy();
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    @Override
    public void onOperateSuccess() {
        // Dismissing only a showing dialog makes repeated success or failure callbacks harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onOperateFail(@NonNull ErrorType errorType, int errCode) {
        // Both errorType and errCode are ignored. A failure only closes the dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public boolean validParam() {
        Bundle bundle = getArguments();
        // Without arguments there is no device, so the fragment counts as invalid.
        if (bundle == null) {
            return false;
        }
        Parcelable extraDevice = bundle.getParcelable("com.baidu.netdisk.xpan.extra.DEVICE");
        // instanceof also rejects a null value, so a missing device fails validation.
        if (!(extraDevice instanceof SmartDevice)) {
            return false;
        }
        mSmartDevice = (SmartDevice) extraDevice;
        mShareTags = bundle.getParcelableArrayList("com.baidu.netdisk.xpan.EXTRA_TAG");
        // If the arguments have no op type, mActionType becomes 2.
        mActionType = bundle.getInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE",
                2);
        return true;
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    /**
     * The right title-bar button does nothing on this screen.
     */
    @Override
    public void onRightButtonClicked(View view) {
    }

    void clickLocationItem(int position) {
        LocationItem item = mAdapter.getLocationItem(position);
        // A position with no location item is ignored, and no activity or stat is recorded.
        if (item == null) {
            return;
        }
        // The location names and server path come straight from the item, followed by null and 3.
        LocationTimelineActivity.startActivity(getActivity(), item.countryName, item.provinceName,
                item.cityName, item.serverPath, null, 3);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_classification_location_click");
    }

    void clickPeopleItem(int position) {
        ImagePerson person = mAdapter.getPersonItem(position);
        // Positions with no person are ignored before anything is logged.
        if (person == null) {
            return;
        }
        Logger2.d(TAG, "onPeopleItemClick");
        PersonTimelineActivity.startActivity(getActivity(), person, null,
                3);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_classification_people_click");
    }

    void clickThingsItem(int position) {
        IClassificationItem thingsItem = mAdapter.getItem(position);
        // This check rejects both null and items of other kinds, and logs an error instead of
        // throwing.
        if (!(thingsItem instanceof ThingsItem)) {
            Logger2.e(TAG, "error item!");
            return;
        }
        ThingsItem item = (ThingsItem) thingsItem;
        ThingsTimelineActivity.startActivity(getActivity(), item.tagId, item.tagName, item.serverPath, null, 3);
        // The stat is recorded only after the activity has been started.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_classification_thins_click");
    }
}
