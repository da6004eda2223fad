/*
 * Exposes, as getters, the intent extra keys, fragment tags, request and source codes, and
 * activity classes defined by the filesystem component. Another module can then build intents and
 * find fragments with the same values without referring to the classes that hold them. Each getter
 * name joins the owning screen and the constant with a 2, as in getOpenNetdiskFragment2Tag. String
 * getters return keys or tags, int getters return codes, and Class getters return activity
 * classes.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 针对filesystem的全局变量get接口统一处理
 */
@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSConstantApi")
public interface FSConstantApi {

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraEmbedInMainTab();

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraTitleAlignLeft();

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraFromRecent();

    /**
     * The fragment tag getters return Strings that a caller can use to add or find a fragment
     * under a fixed name.
     */
    @CompApiMethod
    String getOpenNetdiskFragment2Tag();

    @CompApiMethod
    String getNetdiskFileFragment2Tag();

    @CompApiMethod
    String getNetdiskFileFragment2ExtraHideBottomEmptyView();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraDirectory();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraParamFromShareDirectory();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraParamFromAudioPlayList();

    @CompApiMethod
    String getCategoryFileFragment2Tag();

    @CompApiMethod
    String getCategoryFileFragment2CategoryExtra();

    @CompApiMethod
    String getAudioServiceFileFragment2Tag();

    @CompApiMethod
    String getAudioServiceFileFragment2CategoryExtra();

    @CompApiMethod
    String getPluginDownloadFragment2Tag();

    @CompApiMethod
    String getMySafeBoxFragment2Tag();

    @CompApiMethod
    String getMySafeBoxFragment2DirPathSafeBoxExtra();

    @CompApiMethod
    String getMySafeBoxFragment2ExtraEmbedInMainTab();

    @CompApiMethod
    String getMySafeBoxFragment2InSafeBoxExtra();

    /**
     * The two int getters and the three String getters that follow are named for the create-folder
     * helper built by FSCommonApi.getCreateFolderHelper and FSCreateObjectApi.createFolderHelper.
     */
    @CompApiMethod
    int getCreateFolderHelper2CreateFolderFromUpload();

    @CompApiMethod
    int getCreateFolderHelper2CreateFolderFromMenu();

    @CompApiMethod
    String getCreateFolderHelper2RenameNewFileName();

    @CompApiMethod
    String getCreateFolderHelper2RenameNewpath();

    @CompApiMethod
    String getCreateFolderHelper2RenameOldpath();

    @CompApiMethod
    int getCloudFileOperationHelper2MoveFileInsideNetdisk();

    /**
     * Returns Class<?>, so a caller can put the activity into an explicit Intent without importing
     * its type. The two getters after it return its extra keys for the selected files and the
     * maximum count.
     */
    @CompApiMethod
    Class<?> getPickOneNetdiskFileActivity();

    @CompApiMethod
    String getPickOneNetdiskFileActivity2ExtraSelectFiles();

    @CompApiMethod
    String getPickOneNetdiskFileActivity2ExtraSelectMaxCount();

    @CompApiMethod
    String getRecentFileDetailFragment2Tag();

    @CompApiMethod
    String getPlayListFilePickFragment2ActionPickFiles();

    @CompApiMethod
    String getPlayListFilePickFragment2Tag();

    /**
     * The three String getters after this class getter give the open-file action and the two extra
     * keys, for the directory path and for listing files, that belong with it.
     */
    @CompApiMethod
    Class<?> getOpenNetdiskActivity();

    @CompApiMethod
    String getOpenNetdiskActivity2ActionOpenFile();

    @CompApiMethod
    String getOpenNetdiskActivity2ExtraOpenDirPath();

    @CompApiMethod
    String getOpenNetdiskActivity2ExtraNeedListFiles();

    @CompApiMethod
    Class<?> getAcceptShareDirectoryMemberActivity();

    @CompApiMethod
    int getPluginDownloadFragment2RequestCodeOpenCategory();

    /**
     * These two extra keys go with the duplicate-files activity class returned further down.
     */
    @CompApiMethod
    String getFileManagerDupFilesActivity2ExtraFromNotification();

    @CompApiMethod
    String getFileManagerDupFilesActivity2ExtraTaskType();

    @CompApiMethod
    String getDirectorInfoActivity2ExtraKeyFile();

    @CompApiMethod
    Class<?> getFileManagerDupFilesActivity();

    @CompApiMethod
    Class<?> getFileManagerProgressActivity();

    @CompApiMethod
    Class<?> getFileManagerFailedListActivity();

    @CompApiMethod
    String getFileManagerFailedListActivity2ExtraFromNotification();

    @CompApiMethod
    String getPickCloudFileActivity2ExtraTargetFragmentTag();

    @CompApiMethod
    String getPickCloudFileActivity2ExtraCallbackInfo();

    @CompApiMethod
    Class<?> getPickCloudFileActivity();

    @CompApiMethod
    int getPickCloudFileFragment2PickCloudFile();

    /**
     * The first three search codes are named for where a search is opened, and the next two are
     * named as statistics actions for the home title and the file list title.
     */
    @CompApiMethod
    int getSearchActivity2SourceFromFilelistTitle();

    @CompApiMethod
    int getSearchActivity2SourceFromHomeCategory();

    @CompApiMethod
    int getSearchActivity2SourceFromHomeTitle();

    @CompApiMethod
    int getSearchActivity2StatictisSearchStartActionFromHomeTitle();

    @CompApiMethod
    int getSearchActivity2StatictisSearchStartActionFromFilelistTitle();

    @CompApiMethod
    int getSearchFragment2SearchOpenDir();

    @CompApiMethod
    String getFileCategoryActivity2ExtraShowGuide();

    @CompApiMethod
    String getFileCategoryActivity2ExtraMessageType();

    @CompApiMethod
    String getFileCategoryActivity2ExtraLocalFileselectedCountMax();

    @CompApiMethod
    String getFileCategoryActivity2ExtraLocalFiles();

    @CompApiMethod
    String getFileCategoryActivity2ExtraFromPage();

    /**
     * The FormPage codes are named as values for the extra whose key
     * getFileCategoryActivity2ExtraFromPage returns.
     */
    @CompApiMethod
    int getFileCategoryActivity2FormPageGuide();

    @CompApiMethod
    int getFileCategoryActivity2FormPageConversation();

    @CompApiMethod
    int getFileCategoryActivity2FormPageShareList();

    @CompApiMethod
    int getFileCategoryActivity2FormPagePlatformPicker();

    @CompApiMethod
    int getFileCategoryActivity2FormPageTransAssist();

    /**
     * Returns the int operation codes named for copy, delete and delete-record.
     */
    @CompApiMethod
    int getFileManagerHelper2OpCopy();

    @CompApiMethod
    int getFileManagerHelper2OpDelete();

    @CompApiMethod
    int getFileManagerHelper2OpDeleteRecord();

    /**
     * Returns the index values named for the full and the album recycle-bin tabs.
     */
    @CompApiMethod
    int getRecycleBinActivity2AllRecyclebinIndex();

    @CompApiMethod
    int getRecycleBinActivity2AlbumRecyclebinIndex();

}
