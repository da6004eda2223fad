package com.baidu.netdisk.ui.localfile.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * The bottom bar of the upload pickers: the cloud folder the files go to and the upload button,
 * which counts the files picked and works once one is. The screen it is on (an OnUploadClickListener)
 * hears the button.
 */
public class BucketBottomFragment extends BaseFragment implements IBucketBottomFragment {

    /** Pictures are picked. */
    static final int TYPE_PHOTO = 0;

    /** Videos are picked. */
    static final int TYPE_VIDEO = 1;

    private static final String EXTRA_TYPE = "com.baidu.netdisk.extra.BUCKET_BOTTOM_TYPE";

    /** The screen that uploads. */
    interface OnUploadClickListener {
        void onUploadClick();
    }

    private TextView mPathView;

    private TextView mUploadButton;

    private String mUploadPath = "/";

    private int mSelectedCount;

    public static BucketBottomFragment newInstance(int type) {
        BucketBottomFragment fragment = new BucketBottomFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.bucket_bottom_fragment, container, false);
        mPathView = (TextView) findViewById(R.id.bucket_bottom_upload_path);
        mUploadButton = (TextView) findViewById(R.id.bucket_bottom_upload_button);
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnUploadClickListener) {
                    ((OnUploadClickListener) getActivity()).onUploadClick();
                }
            }
        });
        refresh();
        return mLayoutView;
    }

    /** The cloud folder the files go to. */
    void setUploadPath(String path) {
        mUploadPath = path;
        refresh();
    }

    void setSelectedCount(int count) {
        mSelectedCount = count;
        refresh();
    }

    private void refresh() {
        if (mLayoutView == null) {
            return;
        }
        boolean video = getArguments() != null && getArguments().getInt(EXTRA_TYPE) == TYPE_VIDEO;
        mPathView.setText(getString(video ? R.string.bucket_bottom_video_to : R.string.bucket_bottom_photo_to,
                mUploadPath));
        mUploadButton.setText(mSelectedCount > 0 ? getString(R.string.bucket_bottom_upload_count, mSelectedCount)
                : getString(R.string.bucket_bottom_upload));
        mUploadButton.setEnabled(mSelectedCount > 0);
    }
}
