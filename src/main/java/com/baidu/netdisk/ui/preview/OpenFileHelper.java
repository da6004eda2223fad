/*
 * Turns a cloud file, a remote path or a download link into the Intent that opens it. The target
 * can be the in-app OpenFileDialog, the netdisk activity resolved through FSConstantFacade, an
 * unzip dialog, an image preview, or the video and audio play helpers. canOpen gates most of the
 * external-open paths: it needs a MIME type and, except for APK and speex files, an installed
 * activity that handles ACTION_VIEW for that type. openNetDiskFile is the main dispatcher: it
 * loads the CloudFile by fid or path from the local database, then routes it as a directory,
 * image, video or speex file, archive, audio file, or finally through the recommend flow.
 */
package com.baidu.netdisk.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils.MimeTypeHelper;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.module.toolbox.StrengthenAppList;
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.recent.report.RecentReportHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.preview.unzip.BusinessUnzipGuideDialogActivity;
import com.baidu.netdisk.ui.preview.unzip.UnzipConfig;
import com.baidu.netdisk.ui.preview.unzip.UnzipShowDialogActivity;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state, so the fresh OpenFileHelper instances created inside these methods behave the
 * same as this one.
 */
public class OpenFileHelper {
    /**
     * 自动识别cloudFile的跳转
     * @param file 关联的cloudFile
     */
    public void openFileWithList(final CloudFile file, final Context context, final ArrayList<String> imageAdapterUris) {
        openFileWithRecommend(file, context, true, imageAdapterUris);
    }
    /**
     * 自动识别cloudFile的跳转
     * @param file 关联的cloudFile
     */
    public void openFile(CloudFile file, Context context) {
        // Same as openFileWithList but with no image URI list; image files are still filtered out
        // and return without doing anything.
        openFileWithRecommend(file, context, true, null);
    }

    /**
     * Skips images when filterImage is true and counts PDF opens. It then hands the extension to
     * AppRecommendHelper along with an OpenFileRecommendListener carrying the file, its category
     * and the image URIs, so the actual open happens through that check.
     */
    public void openFileWithRecommend(CloudFile file, Context context, boolean filterImage, ArrayList<String> imageAdapterUris) {
        try {
            final String fileName = file.getFileName();
            if (filterImage && FileType.isImage(fileName)) {
                return;
            }

            if (FileType.isPdf(fileName)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_pdf_file_count");
            }
            int category = file.getCategory();
            new AppRecommendHelper().checkAppRecommend(context, FileNameUtils.getExtensionWithoutDot(fileName), new OpenFileRecommendListener(fileName, category, context, file, imageAdapterUris));

        } catch (CursorIndexOutOfBoundsException e) {
		    // A CursorIndexOutOfBoundsException thrown while reading the file or starting the
		    // recommend check is only logged, and the open is dropped.
		    Logger2.w("OpenFileHelper", "openIntentActivity", e);
        }
    }

    /**
     * Opens OpenFileDialog for a remote path only when canOpen accepts it, otherwise shows the
     * unsupported-file toast; images return early when filterImage is true.
     */
    public void openRemoteFile(Context context, String remotePath, long size, boolean filterImage, String fid) {

        if (filterImage && FileType.isImage(remotePath)) {
            return;
        }

        if (FileType.isPdf(remotePath)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_pdf_file_count");
        }

        if (canOpen(remotePath, context)) {
            Intent intent = new Intent();
            intent.setClass(context, OpenFileDialog.class);
            // NEW_TASK is set because the Context may not be an Activity, and Android requires
            // that flag to start an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", remotePath);
            intent.putExtra("size", size);
            intent.putExtra("fid", fid);
            context.startActivity(intent);
        } else {
            ToastUtil2.showToast(context, R.string.unsupported_file_to_open);
        }

    }

    /**
     * 打开网盘文件:不使用cfile记录，仅仅把cfile部分信息传给dialog使用
     */
    public void openNetdiskFile(Context context, String dlink, long size, String displayName, String fid) {
        openFileWithSource(context, dlink, size, displayName, fid, "file_form_netdisk");
    }

    /**
     * Unlike openRemoteFile, the remote_path extra carries the dlink while all type checks use
     * displayName, so the link itself needs no file extension.
     */
    public void openFileWithSource(Context context, String dlink, long size, 
                                   String displayName, String fid, String from) {
        // A null dlink shows the failed-link toast and stops before anything else, including the
        // PDF count.
        if (dlink == null) {
            ToastUtil2.showToast(context, R.string.get_dlink_failed);
            return;
        }
        if (FileType.isPdf(displayName)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_pdf_file_count");
        }
        if (canOpen(displayName, context)) {
            Intent intent = new Intent();
            intent.setClass(context, OpenFileDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", dlink);
            intent.putExtra("size", size);
            intent.putExtra("fid", fid);
            intent.putExtra("file_name", displayName);
            intent.putExtra("come_from_activity", from);
            intent.putExtra("transmitter_tag", "2");
            context.startActivity(intent);
        } else if (FileType.isM3u8(displayName)) {
            Intent intent = new Intent();
            intent.setClass(context, StrengthenAppList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 2);
            context.startActivity(intent);
        } else if (FileType.isOgg(displayName)) {
            Intent intent = new Intent();
            intent.setClass(context, StrengthenAppList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 3);
            context.startActivity(intent);
        } else {
            Logger2.v("「Recent_Report」", "不支持打开type3");
            ToastUtil2.showToast(context, R.string.unsupported_file_to_open);
        }
    }

    /**
     * 打开网盘视频文件
     */
    public void openVideoFile(Context context, String path, String remotePath, String displayName, long size, String fid) {
        // Does nothing, not even a toast, when canOpen is false. The data Uri is built from path
        // and the current bduss, while remote_path carries remotePath.
        if (canOpen(displayName, context)) {
            Intent intent = new Intent();
            intent.setClass(context, OpenFileDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", remotePath);
            intent.putExtra("size", size);
            intent.putExtra("fid", fid);
            intent.putExtra("file_name", displayName);
            intent.putExtra("transmitter_tag", "2");
            intent.putExtra("isVideo", true);
            intent.setData(CloudFileContract.CloudFileUris2.buildFileUri(path, AccountUtils.getInstance().getBduss()));
            context.startActivity(intent);
        }
    }

    /**
     * 打开BT文件
     */
    public void openBtFile(Context context, String displayName, String remotePath) {
        // The Intent targets the application context. From an Activity it starts in that
        // Activity's task; otherwise NEW_TASK is added, as Android requires for non-Activity
        // contexts.
        Intent intent = new Intent(context.getApplicationContext(), OpenFileDialog.class);
        intent.putExtra("remote_path", remotePath);
        intent.putExtra("EXTRA_KEY_IS_BT", true);
        intent.putExtra("file_name", displayName);
        intent.putExtra("EXTRA_IS_GOTO_TRANSFERLISTACTIVITY", true);
        // 如果是从某个Activity调用
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 在我的网盘中打开文件夹
     */
    public void openDirectoryInNetdisk(Activity activity, CloudFile cloudFile) {
        // openDirectoryInNetdisk, openFileListInNetdisk, openFileForResult and openInNetdisk all
        // start the FSConstantFacade activity with its open-file action and the CloudFile under
        // the open-dir-path key. They differ only in their extra flags and in how the activity is
        // started.
        Intent intent = new Intent(activity, FSConstantFacade.getOpenNetdiskActivity());
        intent.setAction(FSConstantFacade.getOpenNetdiskActivity2ActionOpenFile());

        Bundle bundle = new Bundle();
        // Only this entry sets the title-align-left flag.
        bundle.putBoolean(FSConstantFacade.getOpenNetdiskFragment2ExtraTitleAlignLeft(), true);
        bundle.putParcelable(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath(), cloudFile);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }
    /**
     * 在我的网盘中打开文件列表
     */
    public void openFileListInNetdisk(Activity activity, CloudFile cloudFile, boolean isSingleSelect) {
        Intent intent = new Intent(activity, FSConstantFacade.getOpenNetdiskActivity());
        intent.setAction(FSConstantFacade.getOpenNetdiskActivity2ActionOpenFile());
        Bundle bundle = new Bundle(2);
        bundle.putParcelable(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath(), cloudFile);
        // The need-list-files key receives isSingleSelect as given.
        bundle.putBoolean(FSConstantFacade.getOpenNetdiskActivity2ExtraNeedListFiles(), isSingleSelect);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }
    /**
     * 在我的网盘中打开文件，并等待返回结果
     */
    public void openFileForResult(Activity activity, CloudFile cloudFile, int requestCode) {

        Intent intent = new Intent(activity, FSConstantFacade.getOpenNetdiskActivity());
        intent.setAction(FSConstantFacade.getOpenNetdiskActivity2ActionOpenFile());
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath(), cloudFile);
        // The from-share-directory flag is added only for directories shared to the user;
        // otherwise the bundle holds just the file.
        if (cloudFile.isSharedToMeDirectory()) {
            bundle.putBoolean(FSConstantFacade.getBaseNetdiskFragment2ExtraParamFromShareDirectory(), true);
        }
        intent.putExtras(bundle);
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public void openPropertyFile(Activity activity, CloudFile cloudFile) {
        // Passes the CloudFile to OpenPropertyFileHelperActivity under the same open-dir-path key
        // the netdisk activity uses.
        Intent intent = new Intent(activity, OpenPropertyFileHelperActivity.class);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath(), cloudFile);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 在我的网盘中打开文件（新任务栈）
     */
    public void openInNetdisk(Activity activity, CloudFile cloudFile) {

        Intent intent = new Intent(activity, FSConstantFacade.getOpenNetdiskActivity());
        intent.setAction(FSConstantFacade.getOpenNetdiskActivity2ActionOpenFile());
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath(), cloudFile);
        intent.putExtras(bundle);
        // Only this netdisk entry adds NEW_TASK, even though an Activity starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Builds but does not start the unzip Intent for one subpath; the caller launches it. Both
     * dialog activities receive the same extras, and a null cloudFile is stored as a null extra.
     */
    public Intent createUnzipIntent(Activity activity, int source, String filePath, String unzipPath,
                                          long fileSize, String product, String fsid, long shareId,
                                          long uk, String shareHost, String md5, @Nullable CloudFile cloudFile){
        Intent intent;
        // The config is read when the Intent is built, so the chosen dialog reflects the setting
        // at that moment.
        if (UnzipConfig.isBusinessGuideEnabled()) {
            intent = new Intent(activity, BusinessUnzipGuideDialogActivity.class);
        } else intent = new Intent(activity, UnzipShowDialogActivity.class);
        //判断入口
        intent.putExtra("key_show_type", source);

        //解压参数
        intent.putExtra("extra_key_path", filePath);
        intent.putExtra("extra_key_subpath", unzipPath);
        intent.putExtra("extra_key_size", fileSize);

        //分享密码解压
        intent.putExtra("extra_key_product", product);
        // These share extras matter for share-password unzips; openZipFile passes null and zero
        // for them when unzipping the user's own file.
        intent.putExtra("extra_key_fsid", fsid);
        intent.putExtra("extra_key_primaryid", shareId);
        intent.putExtra("extra_key_uk", uk);
        intent.putExtra("extra_key_extra", shareHost);
        intent.putExtra("extra_key_file_md5", md5);

        intent.putExtra("extra_key_cloud_file", cloudFile);

        return intent;
    }


    /**
     * Variant for several entries: it carries the subpath list and a destination toPath instead of
     * one subpath, and sends no size or MD5 extras.
     */
    public Intent createUnzipIntentWithSubpaths(Activity activity, int source, String filePath, ArrayList<String> unzipPath, String toPath,
                              String product, String fsid, long shareId,
                              long uk, String shareHost, @Nullable CloudFile cloudFile) {
        Intent intent;
        if (UnzipConfig.isBusinessGuideEnabled()) {
            intent = new Intent(activity, BusinessUnzipGuideDialogActivity.class);
        } else intent = new Intent(activity, UnzipShowDialogActivity.class);

        //判断入口
        intent.putExtra("key_show_type", source);

        //解压参数
        intent.putExtra("extra_key_path", filePath);
        intent.putExtra("extra_key_subpaths", unzipPath);
        intent.putExtra("extra_key_topath", toPath);

        //分享密码解压
        intent.putExtra("extra_key_product", product);
        intent.putExtra("extra_key_fsid", fsid);
        intent.putExtra("extra_key_primaryid", shareId);
        intent.putExtra("extra_key_uk", uk);
        intent.putExtra("extra_key_extra", shareHost);

        intent.putExtra("extra_key_cloud_file", cloudFile);
        return intent;
    }

    /**
     * 打开网盘视频文件
     */
    public void openVideoById(Context context, long parentId, long categoryCode, long rootCategory, int visitLevel, long id,
                              String displayName, long size, String remotePath, String resource) {
        // Like openVideoFile, except that the fid extra is the numeric id as a string and the data
        // Uri is built from remotePath; it also does nothing when canOpen is false.
        if (canOpen(displayName, context)) {
            Intent intent = new Intent();
            intent.setClass(context, OpenFileDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", remotePath);
            intent.putExtra("size", size);
            intent.putExtra("file_name", displayName);
            intent.putExtra("transmitter_tag", "2");
            intent.putExtra("isVideo", true);
            intent.putExtra("fid", String.valueOf(id));
            intent.setData(CloudFileContract.CloudFileUris2.buildFileUri(remotePath, AccountUtils.getInstance().getBduss()));
            context.startActivity(intent);
        }
    }

    /**
     * Builds an unzip Intent handled by OpenFileDialog itself, selected by its unzip action, with
     * its own upper-case keys; shareId and uk are strings here rather than longs. No NEW_TASK flag
     * is set, so a non-Activity caller must add one before starting it.
     */
    public Intent createUnzipDialogIntent(Context context, String path, String unzipPath, String shareId,
                                                String uk, boolean isAlbum, long file_size, String md5) {
        Intent intent = new Intent(context, OpenFileDialog.class);
        intent.setAction("com.baidu.netdisk.openfiledialog.ACTION_UNZIP_FILE");
        intent.putExtra("EXTRA_KEY_PATH", path);
        intent.putExtra("EXTRA_KEY_SUBPATH", unzipPath);
        intent.putExtra("EXTRA_SHARE_ID", shareId);
        intent.putExtra("EXTRA_UK", uk);
        intent.putExtra("size", file_size);
        intent.putExtra("server_md5", md5);
        intent.putExtra("EXTRA_IS_ALBUM", isAlbum);
        return intent;
    }

    /**
     * Decides by name alone whether a file can be opened. Example: a name whose MIME type is the
     * APK type returns true at once, while any other known type returns true only if some
     * installed activity handles ACTION_VIEW for it.
     */
    static boolean canOpen(String filePath, Context context){

        String sType = new MimeTypeHelper().getMimeType(filePath);

        // Without a MIME type no handler can be queried, so the file counts as unopenable.
        if (sType == null) {
            return false;
        }

        if (sType.equals("application/vnd.android.package-archive")) {
            return true;
        }

        // Speex files are accepted without a handler query.
        if (FileType.isSpeex(filePath)) {
            return true;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The Uri only serves intent-filter matching; the query does not need the file to exist.
        Uri uri = Uri.parse("file:///"+ filePath);
        intent.setDataAndType(uri, sType);

        PackageManager pManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities declaring the DEFAULT category, which
        // are the ones an implicit Intent can start.
        List<ResolveInfo> pInfo = pManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (pInfo.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True whenever MimeTypeHelper knows a type for the path, with no handler lookup.
     */
    static boolean hasMimeType(String path) {
        String sType = new MimeTypeHelper().getMimeType(path);
        return sType != null;
    }

    /**
     * 跳转至云盘指定文件
     *
     * @param fid 文件id
     * @param path 文件地址
     */
    public boolean openNetDiskFile(Activity activity, long fid, String path) {
        // Fails only when both identifiers are absent. A positive fid takes priority over path,
        // and any other fid falls back to the path lookup; for example, fid 0 with a path uses
        // getFileByPath and the file-list Uri.
        if (fid == 0 && path == null) {
            return false;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        CloudFileDbHelper dbHelper = new CloudFileDbHelper(bduss);
        CloudFile file;
        Uri uri;
        // The Uri chosen here matches the lookup, and the image preview and players below query it
        // with the standard projection.
        if (fid > 0) {
            file = dbHelper.getFileById(activity.getApplicationContext(), String.valueOf(fid));
            uri = CloudFileContract.CloudFileUris2.buildFidUri(String.valueOf(fid));
        } else {
            file = dbHelper.getFileByPath(activity.getApplicationContext(), path);
            uri = CloudFileContract.CloudFileUris2.buildFileListUri(path, bduss);
        }

        // Returns false only when no row is found or both identifiers are missing. Every later
        // branch returns true once an opener has been started.
        if (file == null) {
            return false;
        }

        if (file.isDir()) {// 如果是文件夹进入文件夹
            openDirectoryInNetdisk(activity, file);
            return true;
        }

        String[] projection = CloudFileContract.Query.PROJECTION;

        // Order matters: images first, then category 1 or speex names go to the plugin video
        // player. Archives, audio and the recommend flow are checked only after those.
        if(FileType.isImage(file.getFileName())){ // 图片打开浏览
            PreviewBeanLoaderParams previewBeanLoaderParams = new PreviewBeanLoaderParams(uri, projection, null, 0, 4);
            OpenImageHelper openImageHelper = new OpenImageHelper();
            openImageHelper.openImagePreviewActivity(activity, previewBeanLoaderParams);
        }else if (file.getCategory() == 1 || FileType.isSpeex(file.getFileName())) {// 视频和speex用播放器打开
            playVideo(new PluginVideoPlayHelper(), file, uri, projection);
        } else {// 其他用外部应用打开
            if (FileType.isArchive(file.getFilePath())) { // ZIP类型
                openZipFile(activity, file);
            }else if (FileType.isAudio(file.getFilePath())) { // 音频打开播放器
                playVideo(new AudioPlaybackHelper(), file, uri, projection);
            } else {
                // The file's own path is sent as the one-item image URI list.
                ArrayList<String> list = new ArrayList<>();
                list.add(file.getFilePath());
                OpenFileHelper openFileHelper = new OpenFileHelper();
                openFileHelper.openFileWithList(file, activity, list);
            }
        }

        return true;
    }

    /**
     * Asks the helper to check the video plugin for a one-file list. Cancelling or ignoring the
     * plugin falls back to openFile, while a finished install plays the file from the Uri and
     * projection, passing this same callback on. The application context is used throughout, not
     * the caller's Activity.
     */
    private void playVideo(BaseVideoPlayHelper helper, final CloudFile file, final Uri uri, final String[] projection){
        List<CloudFile> files = new ArrayList<>();
        files.add(file);
        helper.checkPluginAndPlay(NetDiskApplication.mContext, files, file, new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginInstallCancel() {
                OpenFileHelper helper = new OpenFileHelper();
                helper.openFile(file, NetDiskApplication.mContext);
            }

            @Override
            public void onVideoPluginIgnore() {
                OpenFileHelper helper = new OpenFileHelper();
                helper.openFile(file, NetDiskApplication.mContext);
            }

            @Override
            public void onVideoPluginInstallFinish() {
                helper.playFromUri(NetDiskApplication.mContext, uri, projection, null, null, null, file.path, this);
            }
        });
    }

    /**
     * Opens the unzip dialog for the user's own file with source 1, the path connector as subpath,
     * product netdisk and empty share values. It then reports the open to recent files and records
     * the unzip statistics.
     */
    private void openZipFile(Activity activity, final CloudFile cloudFile) {
        long size = cloudFile.getSize();
        String md5 = cloudFile.getServerMD5();
        String toPath = FileNameUtils.PATH_CONNECTOR;
        NetdiskStatisticsLog.recordEvent("preview_zip_files");
        OpenFileHelper util = new OpenFileHelper();

        activity.startActivity(util.createUnzipIntent(
                activity, 1, cloudFile.getFilePath(), toPath,
                size, "netdisk", null, 0, 0,
                null, md5, cloudFile)
        );

        RecentReportHelper.reportZipOpen(cloudFile);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_unzip_open_file_list");
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("netdisk_cloud_unzip_open_file_list");
        // 7z archives record one extra op carrying the account level as a string field.
        if(FileType.is7z(cloudFile.getFilePath())){
            int vipType = AccountUtils.getInstance().getLevel();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_7z_unzip_open_file_list", String.valueOf(vipType));
        }
    }
}
