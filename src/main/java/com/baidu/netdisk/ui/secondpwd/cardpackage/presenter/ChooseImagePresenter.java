/*
 * Drives the add-image flow of a card screen. A click on an empty or failed slot opens a
 * three-option list dialog, and the chosen option launches a camera, gallery or cloud-picker
 * activity for result. onResult then turns the returned intent into a file path and hands it back
 * to the view for that slot. The slot index is stored in mSetImagePosition when the dialog opens
 * and is read later by both startOcrCamera and onResult, so showSelectDialog must run before
 * either. Slots that already hold an image are previewed instead, and delete and retry requests
 * are passed straight to the view.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.PrivilegeCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.secondpwd.cardpackage.SelectNetdiskImageActivity;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.ImageChoose;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.ImageChooseBean;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * [选择图片]
 */
@Instrumented
public class ChooseImagePresenter implements AdapterView.OnItemClickListener, ImageChoose.ChooseImageListener{

    private static final String TAG = "ChooseImagePresenter";
    private IChooseImageView mView;
    private Dialog mDialog;
    // 图片的下标
    private int mSetImagePosition;

    /**
     * Fixed at construction. Only the value 1 changes behaviour: it makes startOcrCamera pick the
     * camera content type by slot position.
     */
    private final int mType;

    /**
     * Request codes passed to startActivityForResult. onResult matches them against the
     * EXTRA_REQUEST_CODE extra of the result intent, not against the activity request code.
     */
    public static final int PICK_CAMERA = 0x11;
    public static final int PICK_GALLERY = 0x12;
    public static final int PICK_CLOUD = 0x13;
    public static final String EXTRA_REQUEST_CODE = "com.baidu.netdisk.EXTRA_REQUEST_CODE";
    public static final String EXTRA_IMAGE_POSITION = "com.baidu.netdisk.EXTRA_IMAGE_POSITION";

    public ChooseImagePresenter(IChooseImageView view, int type) {
        mType = type;
        mView = view;
    }

    @Override
    public void onClickContentImage(@Nullable ImageChoose.STATUS status, int position) {
        if (status == ImageChoose.STATUS.SUCCESS || status == ImageChoose.STATUS.IMPORTED) {
            mView.previewCardImage(position);
        } else if (status == ImageChoose.STATUS.INIT || status == ImageChoose.STATUS.FAILED) {
            onSetImage(position);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recognize_card_add_image");
        }
    }

    @Override
    public void onSetImage(int position) {
        showSelectDialog(position);
    }

    @Override
    public void onDeleteImage(int position) {
        mView.deleteImageContent(position);
    }

    @Override
    public void onClickRetry(int position) {
        mView.retryUploadAndRecognizeImage(position);
    }

    /**
     * The option order in choose_image_options must match the cases in onItemClick (0 camera, 1
     * gallery, 2 cloud). The position is recorded here so that the later launch and result both
     * land in this slot.
     */
    public void showSelectDialog(int position) {
        mDialog
                = CommonApiHelper.buildListDialog(mView.getActivity(),
                -1, -1, -1, -1,
                mView.getActivity().getResources().getStringArray(R.array.choose_image_options),
                0, this);
        mDialog.setCanceledOnTouchOutside(true);
        setImagePosition(position);
    }

    public void setImagePosition(int position) {
        mSetImagePosition = position;
    }

    public int getImagePosition() {
        return mSetImagePosition;
    }

    /**
     * Results that arrive after the activity is gone or finishing are ignored. A result intent
     * without EXTRA_REQUEST_CODE reads as 0, falls to default and is dropped.
     */
    public void onResult(Intent data) {
        Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (data == null) {
            return;
        }
        int requestType = data.getIntExtra(EXTRA_REQUEST_CODE, 0);
        String path = null;
        ImageChooseBean.SOURCE source = null;
        long fs_id = 0;
        switch (requestType) {
            case PICK_CAMERA:
                // Reads back the output path that startOcrCamera stored under the same key.
                path = data.getStringExtra(ConstantApiCaller.getCameraActivity2KeyOutputFilePath());
                source = ImageChooseBean.SOURCE.CAMERA;
                break;
            case PICK_GALLERY:
                path = getImagePath(activity, data.getData());
                source = ImageChooseBean.SOURCE.GALLERY;
                break;
            case PICK_CLOUD:
                path = data.getStringExtra(ImageApiCaller.getImagePagerActivity2ExtraImagePath());
                source = ImageChooseBean.SOURCE.NETDISK;
                // Only the cloud source carries a file id; camera and gallery results pass 0.
                fs_id = data.getLongExtra(ImageApiCaller.getImagePagerActivity2ExtraImageFid(), 0);
                break;
            default:
                return;
        }
        // A null path leaves the slot unchanged, for example a gallery uri whose query returned no
        // rows or no DATA column.
        if (path == null) {
            Logger2.e(TAG, "TODO 异常情况，没有path");
            return;
        }
        Logger2.d(TAG, "imagePath: " + path);
        mView.setImageContent(mSetImagePosition, path, source, fs_id);
    }

    public String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        String scheme = uri.getScheme();
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};

            Cursor cursor = context.getContentResolver().query(uri,
                    projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(projection[0]);
                    if (column_index >= 0) {
                        path = cursor.getString(column_index);
                    }
                }
            } catch (Exception e) {
                // Query errors are only logged, so path stays null; the finally block closes the
                // cursor in every case.
                Logger2.w(TAG, "getImagePath", e);
            } finally {
                cursor.close();
            }
        } else {
            path = uri.getPath();
        }

        return path;
    }

    // 点击弹出的选取图片的dialog，可以从相机，相册，选取显示图片
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
        switch (position) {
            case 0: //拍照
                // The camera is launched only when the permission check reports no decline;
                // otherwise the tap just closes the dialog.
                if (!PrivilegeCaller.isPermissionPresenterPermissionDeclined(mView
                        .getActivity())) {
                    startOcrCamera(PICK_CAMERA);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("add_image_from_camera");
                }
                break;
            case 1: //相册
                startGallery(PICK_GALLERY);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("add_image_from_gallery");
                break;
            case 2:
                SelectNetdiskImageActivity.startActivityForResult(mView.getActivity(), PICK_CLOUD);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("add_image_from_netdisk");
                break;
            default:
                break;
        }
        // The dialog is dismissed for every position, including unknown ones.
        mDialog.dismiss();
        XrayTraceInstrument.exitAdapterViewOnItemClick();
    }

    public void startGallery(int requestType) {
        Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        try {
            // A device without a matching picker logs the error instead of crashing.
            activity.startActivityForResult(i, requestType);
        } catch (ActivityNotFoundException e) {
            Logger2.e(TAG, e.getMessage());
        }
    }

    private void startOcrCamera(int pick_camera) {
        Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity,
                ConstantApiCaller.getCameraActivity());
        // Builds a fresh .jpeg path in the image directory. The camera activity writes to it, and
        // onResult reads it back.
        BitmapUtils.prepareImageDir();
        String pathName = BitmapUtils.imageDir + BitmapUtils.newImageName() + ".jpeg";
        intent.putExtra(ConstantApiCaller.getCameraActivity2KeyOutputFilePath(), pathName);
        // With mType 1, slot 0 requests the IdCardFront content type and any other slot the
        // IdCardBack one; every other type requests the general content type. This relies on
        // mSetImagePosition having been set by showSelectDialog.
        if (mType == 1) {
            if (mSetImagePosition == 0) {
                intent.putExtra(ConstantApiCaller.getCameraActivity2KeyContentType(), ConstantApiCaller.getCameraActivity2ContentTypeIdCardFront());
            } else {
                intent.putExtra(ConstantApiCaller.getCameraActivity2KeyContentType(), ConstantApiCaller.getCameraActivity2ContentTypeIdCardBack());
            }
        } else {
            // 普通的ocr识别
            intent.putExtra(ConstantApiCaller.getCameraActivity2KeyContentType(), ConstantApiCaller.getCameraActivity2ContentTypeGeneral());
        }
        activity.startActivityForResult(intent, pick_camera);
    }
}
