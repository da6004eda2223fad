/*
 * Builds a horizontally scrolling breadcrumb of folder items for the current directory and reports
 * taps on them to a listener. refreshViewsFromFile walks a CloudFile path upward, collecting item
 * views deepest first, and addItemViewRevers adds them to mLinearFolder in reverse. refreshViews
 * instead splits a path string left to right, optionally starting at a storage volume mount point,
 * and addItemView adds them in order. Both clear childViews and mLinearFolder, rewrite rootDir and
 * read the safe-box, share and first-item settings, so setters must be called before a refresh.
 * Items built from a CloudFile report to mCloudFolderItemClickListener, while path items and
 * pathOverBtn report to mFolderItemClickListener.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.android.util.storage.StorageHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.SecondPwdCheckHelper;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;

/**
 * 显示文件夹路径的视图
 */
public class FSFolderPathLayout extends RelativeLayout implements
    CustomHorizontalScrollView.OverScrolledListenner, CustomLinearLayout.Fling2RightListenner {

    private static final String TAG = "FolderPathLayout";

    // path名称
    private final ArrayList<String> pathNames = new ArrayList<String>();

    // 显示path视图
    private final ArrayList<View> childViews = new ArrayList<View>();

    // path对应的路径
    private final ArrayList<String> paths = new ArrayList<String>();

    /**
     * Path reported by pathOverBtn. Each refreshViews call rewrites it, but refreshViewsFromFile
     * does so only when mNeedRootDir is true, so otherwise it keeps the value from an earlier
     * refresh.
     */
    private String rootDir = "/";

    // 显示所有path的横向滚动组件
    private CustomHorizontalScrollView mHorizontalScrollView;

    // 显示path的线性布局组件
    private CustomLinearLayout mLinearFolder;

    private final Context mContext;

    private boolean mIsInSafeBox = false;

    /**
     * Written only inside refreshViewsFromFile's upward walk, but also read by refreshViews, where
     * it keeps whatever value the last refreshViewsFromFile call left.
     */
    private boolean mIsInShareDirectory = false;

    /**
     * Display name for a top-level shared folder in refreshViewsFromFile, and for the first
     * ordinary segment in refreshViews; ignored when empty.
     */
    private String mShareDirectoryName;

    private FolderItemClickListener mFolderItemClickListener;

    private CloudFolderItemClickListener mCloudFolderItemClickListener;

    private ImageButton pathOverBtn;

    /**
     * Only refreshViewsFromFile consults this; refreshViews always adds its leftmost item.
     */
    private boolean mNeedRootDir = true;

    /**
     * Text of the leftmost item, which points at rootDir in both refresh methods.
     */
    private int mFirstItemTextResId = R.string.category_netdisk;

    /**
     * Supplies the safe-box path, used both to choose rootDir and to keep the safe-box folder
     * itself out of the breadcrumb.
     */
    private ISecondPwdCheckHelper mSecondPwdCheckHelper;

    // 文件夹类型 默认0 如果等于1111  皮肤切换用
    private int mFolderType = 0;

    private final LayoutInflater inflater;

    /**
     * Consulted only by refreshViews, to decide whether the breadcrumb starts at a storage volume
     * mount point.
     */
    private StorageHelper mDeviceStorageManager;

    /**
     * Neither constructor binds mLinearFolder or mHorizontalScrollView; those come from
     * onFinishInflate, so the refresh methods work only after this view has been inflated with its
     * child layout.
     */
    public FSFolderPathLayout(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mDeviceStorageManager = StorageHelper.getInstance(BaseApplication.getContext());
        mSecondPwdCheckHelper = new SecondPwdCheckHelper(mContext);
    }

    public FSFolderPathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mDeviceStorageManager = StorageHelper.getInstance(BaseApplication.getContext());
        mSecondPwdCheckHelper = new SecondPwdCheckHelper(mContext);
    }

    public void setFolderItemClickListener(FolderItemClickListener folderItemClickListener) {
        this.mFolderItemClickListener = folderItemClickListener;
    }

    public void setmIsInSafeBox(boolean isInSafeBox) {
        mIsInSafeBox = isInSafeBox;
    }

    public void setShareDirectoryName(String mShareDirectoryName) {
        this.mShareDirectoryName = mShareDirectoryName;
    }

    public void setFirstItemText(int resId) {
        this.mFirstItemTextResId = resId;
    }

    public void setFloderType(int type) {
        mFolderType = type;
    }

    /**
     * 是否显示根目录项，默认显示
     * 
     * @param isNeed true 显示，false 不显示
     */
    public void setNeedRootDir(boolean isNeed) {
        this.mNeedRootDir = isNeed;
    }

    /**
     * 根据{@link com.baidu.netdisk.cloudfile.io.model.CloudFile CloudFile}刷新所有Folder
     * Views
     * 
     * @param cloudFile 当前目录
     */
    public void refreshViewsFromFile(CloudFile cloudFile) {
        // Null, empty-path or non-directory input leaves the current breadcrumb untouched rather
        // than clearing it.
        if (null == cloudFile || TextUtils.isEmpty(cloudFile.getFilePath()) || !cloudFile.isDir()) {
            return;
        }
        String filePath = cloudFile.getFilePath();
        // 清除原有的views
        childViews.clear();
        mLinearFolder.removeAllViews();
        // Walks from the current folder towards the top, creating one item per level, so
        // childViews ends up deepest first. A fresh CloudFile is built for each ancestor so the
        // share checks apply to that level. Taking PATH_CONNECTOR as /, the path /a/b yields items
        // b then a, and the walk stops after a because its separator is at index 0.
        while (!filePath.equals(FileNameUtils.PATH_CONNECTOR)) {
            cloudFile = new CloudFile(filePath);
            // 是否在我的共享目录下
            if (cloudFile.isSharedToMeRootListDirectory()) {
                mIsInShareDirectory = true;
                break;
            } else if (cloudFile.isSharedToMeRootAndSubDirectory()) {
                mIsInShareDirectory = true;
                // 共享根目录，将其名称替换为指定文件夹名称
                if (filePath.split(FileNameUtils.PATH_CONNECTOR).length == 2
                    && !TextUtils.isEmpty(mShareDirectoryName)) {
                    cloudFile.filename = mShareDirectoryName;
                }
            } else {
                // Because this flag is rewritten at every level, its final value reflects the
                // highest ancestor visited, and that value decides rootDir below.
                mIsInShareDirectory = false;
            }
            // 在私密空间下，将名称为私密空间的路径过滤掉
            if (!mIsInSafeBox) {
                // 处理应用数据
                if ("/apps".equals(filePath)
                    || filePath.equalsIgnoreCase("/apps" + FileNameUtils.PATH_CONNECTOR)) {
                    cloudFile.filename = mContext.getResources().getString(R.string.my_app_data);
                } else if ("/apps/album".equals(filePath)
                    || filePath.equalsIgnoreCase("/apps/album" + FileNameUtils.PATH_CONNECTOR)) {
                    // 处理相册
                    cloudFile.filename = mContext.getResources().getString(R.string.baidu_album);
                }
            } else {
                // Inside the safe box the walk stops at the safe-box folder, with or without a
                // trailing separator, so no item is shown for it.
                if (filePath.equals(mSecondPwdCheckHelper.getSafeBoxPath())
                    || filePath.equalsIgnoreCase(mSecondPwdCheckHelper.getSafeBoxPath() + FileNameUtils.PATH_CONNECTOR)) {
                    break;
                }
            }

            View view = inflateFolderItemView(cloudFile);
            childViews.add(view);
            // 如果父目录是根目录，则退出循环。不能将根目录显示出来。
            int index = filePath.lastIndexOf(FileNameUtils.PATH_CONNECTOR);
            if (index <= 0) {
                break;
            }
            filePath = filePath.substring(0, index);
        }

        // 默认第一层文件目录为“网盘”，对应的是根目录
        if (mNeedRootDir) {
            // The leftmost item is added last here and shown first after reversal; its path
            // follows the same safe box, then share, then top priority as refreshViews.
            if (mIsInSafeBox) {
                rootDir = mSecondPwdCheckHelper.getSafeBoxPath();
            } else if (mIsInShareDirectory) {
                rootDir = "/<share>";
            } else {
                rootDir = "/";
            }
            cloudFile = new CloudFile(rootDir);
            cloudFile.filename = getResources().getString(mFirstItemTextResId);
            View view = inflateFolderItemView(cloudFile);
            childViews.add(view);
        }
        // Reverses the deepest-first list so the root item ends up on the left.
        addItemViewRevers();
    }

    /**
     * 根据路径显示包含所有父目录的所有folder view
     *
     * @param filePath 当前路径
     */
    public void refreshViews(String filePath) {
        // Only paths starting with PATH_CONNECTOR are accepted; anything else keeps the current
        // breadcrumb.
        if (TextUtils.isEmpty(filePath) || !filePath.startsWith(FileNameUtils.PATH_CONNECTOR)) {
            return;
        }

        // 清除原有的path名称和路径
        pathNames.clear();
        paths.clear();

        // 清除原有的views
        childViews.clear();
        mLinearFolder.removeAllViews();

        String pathName;
        // 默认第一层文件目录为“网盘”，对应的是根目录
        if (mIsInSafeBox) {
            rootDir = mSecondPwdCheckHelper.getSafeBoxPath();
        } else if (mIsInShareDirectory) {
            rootDir = "/<share>";
        } else {
            rootDir = "/";
        }
        pathName = getResources().getString(mFirstItemTextResId);
        String pathToSplit = rootDir;

        boolean isStartWithRoot = false;
        // e1 marks where segment scanning begins; -1 makes the first indexOf search from the
        // start, since String.indexOf treats a negative start as 0.
        int e1 = -1;

        // With a mounted secondary storage, the leftmost item keeps rootDir and the volume the
        // path lives on gets its own item below. Otherwise a path on the primary volume makes that
        // volume the leftmost item, and e1 skips past its segments.
        if (mDeviceStorageManager.hasSecondaryStorage() && mDeviceStorageManager.isSecondaryStorageMounted()) {
            pathToSplit = rootDir;
            isStartWithRoot = true;
        } else {
            String primaryStorageVolume = mDeviceStorageManager.getPrimaryStoragePath();
            if (null != primaryStorageVolume && filePath.startsWith(primaryStorageVolume)) {
                e1 = primaryStorageVolume.length();
                rootDir = primaryStorageVolume;
                pathToSplit = primaryStorageVolume;
            }
        }

        // A trailing separator lets the loop below find the end of the last segment; without it
        // the final folder would get no item.
        if (!filePath.endsWith(FileNameUtils.PATH_CONNECTOR)) {
            filePath += FileNameUtils.PATH_CONNECTOR;
        }
        int e2 = 0;
        View view = inflateFolderItemView(pathName, pathToSplit);
        childViews.add(view);

        // Only the first matching volume, primary checked before secondary, gets an item named
        // after its last path segment. A path on neither volume is scanned from the start.
        if (isStartWithRoot) {
            String primaryVolumeMountPoint = mDeviceStorageManager
                .getPrimaryStoragePath();
            String secondaryVolumeMountPoint = mDeviceStorageManager.getSecondaryStoragePath();
            if (null != primaryVolumeMountPoint
                && filePath.startsWith(primaryVolumeMountPoint
                + FileNameUtils.PATH_CONNECTOR)) {
                String primaryVolumeLabel = primaryVolumeMountPoint;
                String primaryVolumePathName = FileNameUtils
                    .getFileName(primaryVolumeLabel);
                e1 = primaryVolumeMountPoint.length();
                pathToSplit = primaryVolumeMountPoint;
                View primaryVolymeView = inflateFolderItemView(primaryVolumePathName, pathToSplit);
                childViews.add(primaryVolymeView);
            } else if (null != secondaryVolumeMountPoint
                && filePath.startsWith(secondaryVolumeMountPoint
                + FileNameUtils.PATH_CONNECTOR)) {
                String secondaryVolumeLabel = secondaryVolumeMountPoint;
                String secondaryVolumePathName = FileNameUtils
                    .getFileName(secondaryVolumeLabel);
                e1 = secondaryVolumeMountPoint.length();
                pathToSplit = secondaryVolumeMountPoint;
                View secondaryVolymeView = inflateFolderItemView(secondaryVolumePathName,
                    pathToSplit);
                childViews.add(secondaryVolymeView);
            }
        }

        // Each pass finds a separator at or after e1, steps past it to the segment start e2, then
        // finds the closing separator as the new e1. Taking PATH_CONNECTOR as /, the path /a/b/
        // gives /a named a, then /a/b named b, and stops when e2 reaches the length 5.
        for (; ; ) {
            e2 = filePath.indexOf(FileNameUtils.PATH_CONNECTOR, e1);
            if (e2 == -1) {
                break;
            }
            e2++;
            if (e2 >= filePath.length()) {
                break;
            }
            e1 = filePath.indexOf(FileNameUtils.PATH_CONNECTOR, e2);
            if (e1 == -1) {
                break;
            }

            // pathToSplit is the full prefix up to the end of the segment, which is what a tap on
            // the item reports.
            pathToSplit = filePath.substring(0, e1);
            pathName = filePath.substring(e2, e1);
            // 非私密空间模式下，替换特殊路径的显示名称
            if (!mIsInSafeBox) {
                // 将/apps这个路径名称替换为【我的应用数据】
                if ("/apps".equals(pathToSplit)
                    || pathToSplit.equalsIgnoreCase("/apps" + FileNameUtils.PATH_CONNECTOR)) {
                    pathName = mContext.getResources().getString(R.string.my_app_data);
                } else if ("/apps/album".equals(pathToSplit)
                    || pathToSplit.equalsIgnoreCase("/apps/album" + FileNameUtils.PATH_CONNECTOR)) {
                    // 将/apps/album这个路径名称替换为【相册】
                    pathName = mContext.getResources().getString(R.string.baidu_album);
                } else if (!TextUtils.isEmpty(mShareDirectoryName) // 共享子目录顶端需要显示为其他用户名称
                    && !pathNames.contains(mShareDirectoryName)) {
                    // The pathNames.contains check means the share name replaces only the first
                    // segment that is not /apps or /apps/album; once it is in pathNames, later
                    // segments keep their own names.
                    pathName = mShareDirectoryName;
                }
            } else {
                // 在私密空间下，屏蔽【私密空间】路径项
                if (pathToSplit.equals(mSecondPwdCheckHelper.getSafeBoxPath())
                    || pathToSplit.equalsIgnoreCase(mSecondPwdCheckHelper.getSafeBoxPath() + FileNameUtils.PATH_CONNECTOR)) {
                    // e1 has already advanced, so continue moves on to the next segment while
                    // leaving the safe-box folder out of the items and out of pathNames and paths.
                    continue;
                }
            }

            // pathNames and paths record only segment items, never the leftmost root item or
            // volume items.
            pathNames.add(pathName);
            paths.add(pathToSplit);
            View morePathView = inflateFolderItemView(pathName, pathToSplit);
            childViews.add(morePathView);
        }
        // The list is already in on-screen order here, so it is added front to back.
        addItemView();
    }

    /**
     * Styles items by position before adding them: the last item, the current folder, gets no
     * background, the one before it path_item_bg2, and all earlier ones path_item_bg1. When
     * mFolderType is 1111 the themed drawables come from ThemeSkinLoader instead. With three
     * items, index 0 gets bg1, index 1 bg2 and index 2 none.
     */
    private void addItemView() {
        int childCount = childViews.size();
        for (int i = 0; i < childCount; i++) {
            View childView = childViews.get(i);
            if (i == childCount - 1) {
                childView.setBackgroundDrawable(null);
            } else if (i == childCount - 2) {
                if (mFolderType == 1111) {
                    childView.setBackgroundDrawable(ThemeSkinLoader.getInstance().getDrawable(
                        R.drawable.bg_dn_path_item_bg2));
                } else {
                    childView.setBackgroundResource(R.drawable.path_item_bg2);
                }
            } else {
                if (mFolderType == 1111) {
                    childView.setBackgroundDrawable(ThemeSkinLoader.getInstance().getDrawable(
                        R.drawable.bg_dn_path_item_bg1));
                } else {
                    childView.setBackgroundResource(R.drawable.path_item_bg1);
                }
            }
            // 第一项需要特殊处理
            if (i == 0) {
                // The leftmost item gets 12dp of padding on both sides; every other item gets it
                // only on the right.
                childView.setPadding(DisplayUtils.dipToPx(12), 0, DisplayUtils.dipToPx(12), 0);
            } else {
                childView.setPadding(0, 0, DisplayUtils.dipToPx(12), 0);
            }

            mLinearFolder.addView(childView);
        }
    }

    /**
     * 倒序添加view
     */
    private void addItemViewRevers() {
        // Same styling as addItemView, but for a list held deepest first. Index 0 is the current
        // folder, drawn last on the right, and the highest index is the leftmost item, so the
        // position tests are mirrored.
        int childCount = childViews.size();
        for (int i = childCount - 1; i >= 0; i--) {
            View childView = childViews.get(i);
            if (i == 0) {
                childView.setBackgroundDrawable(null);
            } else if (i == 1) {
                if (mFolderType == 1111) {
                    childView.setBackgroundDrawable(ThemeSkinLoader.getInstance().getDrawable(
                        R.drawable.bg_dn_path_item_bg2));
                } else {
                    childView.setBackgroundResource(R.drawable.path_item_bg2);
                }
            } else {
                if (mFolderType == 1111) {
                    childView.setBackgroundDrawable(ThemeSkinLoader.getInstance().getDrawable(
                        R.drawable.bg_dn_path_item_bg1));
                } else {
                    childView.setBackgroundResource(R.drawable.path_item_bg1);
                }
            }
            // 第一项需要特殊处理
            if (i == childCount - 1) {
                childView.setPadding(DisplayUtils.dipToPx(12), 0, DisplayUtils.dipToPx(12), 0);
            } else {
                childView.setPadding(0, 0, DisplayUtils.dipToPx(12), 0);
            }

            mLinearFolder.addView(childView);
        }
    }

    /**
     * Items from this overload keep the CloudFile itself and report taps to
     * mCloudFolderItemClickListener, not mFolderItemClickListener.
     */
    private View inflateFolderItemView(final CloudFile cloudFile) {
        LinearLayout rootView = null;
        try {
            // Inflated without a parent so it can later be added to mLinearFolder. After a failure
            // the inflation is retried once, and a second failure propagates.
            rootView = (LinearLayout) inflater.inflate(R.layout.folder_path_item, null);
        } catch (Exception e) {
            Logger2.e(TAG, "", e);
            rootView = (LinearLayout) inflater.inflate(R.layout.folder_path_item, null);
        }
        if (rootView == null) {
            return null;
        }

        // set text
        TextView textView = (TextView) rootView.findViewById(R.id.item_text);
        textView.setText(cloudFile.getFileName());

        // set on click listener
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The listener is read at tap time, so it can be set after the items are built.
                if (mCloudFolderItemClickListener != null) {
                    mCloudFolderItemClickListener.onCloudFolderItemClick(cloudFile);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return rootView;
    }

    /**
     * Path items report the full prefix path, not the display name, to mFolderItemClickListener,
     * so renamed segments still lead to the real folder.
     */
    private View inflateFolderItemView(String pathName, final String path) {
        LinearLayout rootView = null;
        try {
            rootView = (LinearLayout) inflater.inflate(R.layout.folder_path_item, null);
        } catch (Exception e) {
            Logger2.e(TAG, "", e);
            rootView = (LinearLayout) inflater.inflate(R.layout.folder_path_item, null);
        }
        if (rootView == null) {
            return null;
        }

        // set text
        TextView textView = (TextView) rootView.findViewById(R.id.item_text);
        textView.setText(pathName);

        // set on click listener
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (mFolderItemClickListener != null) {
                    mFolderItemClickListener.onFolderItemClicked(v, path);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return rootView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the scroll and item containers that both refresh methods fill; the inflated layout
        // must provide these ids.
        mLinearFolder = (CustomLinearLayout) findViewById(R.id.folder_path_linear);
        mHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.scroll_view);
        mHorizontalScrollView.setOnOverScrolledListenner(this);
        mLinearFolder.setFling2RightListenner(this);
        pathOverBtn = (ImageButton) findViewById(R.id.path_over_btn);
        pathOverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (mFolderItemClickListener != null) {
                    // rootDir is read at tap time, so the button goes to the rootDir of the latest
                    // refresh.
                    mFolderItemClickListener.onFolderItemClicked(v, rootDir);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    @Override
    public void onLeftEdgeHide(boolean bHide) {
    }

    @Override
    public void onFling2Right(int scrolledX) {
        // After a right fling, scrolls to the end by asking the scroll view to show a 1px-wide
        // strip at the right edge of mLinearFolder, which brings the rightmost item into view.
        Rect linerRect = new Rect();
        mLinearFolder.getHitRect(linerRect);

        // 取最右侧宽度为1的区域，使其滚动到可见位置
        Rect localRect = new Rect(linerRect.right - 1, linerRect.top, linerRect.right,
            linerRect.bottom);
        mHorizontalScrollView.requestChildRectangleOnScreen(mLinearFolder, localRect, false);
    }

    public void setCloudFolderItemClickListener(
        CloudFolderItemClickListener cloudFolderItemClickListener) {
        this.mCloudFolderItemClickListener = cloudFolderItemClickListener;
    }

    /**
     * Callback for items built by refreshViewsFromFile. It receives the CloudFile for the tapped
     * level, including any display name replaced during the walk.
     */
    public static interface CloudFolderItemClickListener {
        public void onCloudFolderItemClick(CloudFile cloudFile);
    }
}
