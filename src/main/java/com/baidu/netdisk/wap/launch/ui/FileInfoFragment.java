/*
 * Shows one cloud file's name, formatted size and type icon. The file handed to newInstance
 * travels in the arguments bundle, is read back in onCreate, and is bound to the views by initData
 * once onCreateView has looked them up. For image and video files a thumbnail load is started with
 * this fragment as its listener. The icon starts with CENTER scaling so the placeholder keeps its
 * natural size, and onResourceReady switches to CENTER_CROP once a real thumbnail arrives.
 */
package com.baidu.netdisk.wap.launch.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class FileInfoFragment extends Fragment implements GlideLoadingListener {

    /**
     * Also used by the hosting activity as the tag for the fragment transaction that adds this
     * fragment.
     */
    public static final String TAG = "FileInfoFragment";

    private static final String ARG_FILE_INFO = "file_info";
    private ImageView mFileIcon;
    private TextView mFileName, mFileSize;

    private CloudFile mCloudFile;

    /**
     * The file goes into the arguments rather than a field, because the framework keeps arguments
     * when it re-creates the fragment and onCreate can then read the file again.
     */
    public static FileInfoFragment newInstance(CloudFile file) {
        FileInfoFragment fragment = new FileInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FILE_INFO, file);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; mCloudFile then
        // stays null and initData leaves the layout unchanged.
        if (getArguments() != null) {
            mCloudFile = getArguments().getParcelable(ARG_FILE_INFO);
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_file_info, container, false);
        mFileIcon = (ImageView) view.findViewById(R.id.file_icon);
        mFileName = (TextView) view.findViewById(R.id.file_name);
        mFileSize = (TextView) view.findViewById(R.id.file_size);
        // Must run after the three findViewById calls, because initData writes straight into those
        // views.
        initData();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    private void initData() {
        if (null != mCloudFile) {
            mFileName.setText(mCloudFile.filename);
            mFileSize.setText(getResources().getString(R.string.share_file_size,
                    FileSizeUtils.formatSize(mCloudFile.size)));
            // The stored directory flag is converted to a boolean so FileType can choose between
            // the folder type and a type based on the file name.
            boolean isDir = CloudFileContract.isDirectory(mCloudFile.isDir);
            final FileType fileType = FileType.getFileType(mCloudFile.filename, isDir);
            mFileIcon.setBackgroundResource(fileType.iconBackgroundRes);
            // CENTER keeps the placeholder icon at its own size; onResourceReady changes this only
            // after a thumbnail has loaded.
            mFileIcon.setScaleType(ImageView.ScaleType.CENTER);
            switch (fileType) {
                case IMAGE:
                    mFileIcon.setImageResource(fileType.iconRes);
                    // The type icon is both the image shown at once and the placeholder passed to
                    // the loader, so the view never goes blank while the thumbnail loads.
                    ImageLoader.getInstance().displayThumbnail(mCloudFile.getFilePath(), fileType.iconRes,
                            0, 0, true,
                            ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, mFileIcon, this);
                    break;
                case VIDEO:
                    // Videos use videoIconRes, not iconRes, and the parent's background is
                    // replaced only when the parent is a View.
                    mFileIcon.setImageResource(fileType.videoIconRes);

                    final ViewParent parent = mFileIcon.getParent();
                    if (parent instanceof View) {
                        ((View) parent).setBackgroundResource(R.drawable.single_share_video_background);
                    }

                    ImageLoader.getInstance().displayThumbnail(mCloudFile.getFilePath(), fileType.videoIconRes,
                            0, 0, true,
                            ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, mFileIcon, this);
                    break;
                // Any other type gets only the static icon, with no thumbnail load, so the scale
                // type stays CENTER.
                default:
                    mFileIcon.setImageResource(fileType.iconRes);
                    break;
            }
        }
    }

    @Override
    public void onLoadStarted(@NonNull View view, @Nullable Drawable drawable) {

    }

    /**
     * On a failed load nothing is changed, so the placeholder from initData stays with CENTER
     * scaling.
     */
    @Override
    public void onLoadFailed(@NonNull View view, @Nullable Drawable drawable) {

    }

    @Override
    public void onLoadCleared(@NonNull View view, @Nullable Drawable drawable) {

    }

    @Override
    public void onResourceReady(@NonNull View view, @NonNull Object resource) {
        // The loaded thumbnail is cropped to fill the icon view instead of sitting centred at its
        // own size.
        mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
