package com.baidu.netdisk.cloudimage.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The offer to turn on the recognition of people and things in the photos, shown above the
 * classification while it is off ("support_face_and_things"). Turning it on hides the offer; the
 * classification picks the switch up when it next loads.
 */
public class ApplyRecognitionPresenter {

    private static final String KEY_SUPPORT_FACE = "support_face_and_things";

    private final ViewStub mViewStub;

    private final Activity mActivity;

    private View mView;

    /** serverPath: the folder whose classification shows (the offer is the same for every folder). */
    public ApplyRecognitionPresenter(ViewStub viewStub, Activity activity, String serverPath) {
        mViewStub = viewStub;
        mActivity = activity;
    }

    /** Shows the offer if recognition is off. */
    public void showView() {
        if (mViewStub == null || mActivity == null
                || ConfigPreferences.getInstance().getBoolean(KEY_SUPPORT_FACE, true)) {
            return;
        }
        if (mView == null) {
            mView = mViewStub.inflate();
        }
        mView.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.recognition_apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigPreferences.getInstance().putBoolean(KEY_SUPPORT_FACE, true);
                ConfigPreferences.getInstance().commit();
                mView.setVisibility(View.GONE);
            }
        });
    }
}
