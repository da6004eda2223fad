/*
 * Exposes fixed values owned by the file-system component through no-argument getters: String tags
 * and keys, int codes, and Class objects. Each value comes back from a method call, so it is read
 * at run time from the provider. It is never inlined into callers the way a static final
 * compile-time constant would be, so changing a value on the provider side does not require
 * callers to be rebuilt. Returning Class<?> keeps callers free of compile-time links to those
 * classes. The getter names follow the pattern owner2Constant.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * The value is a plain string holding a fully qualified class name, so the compiler will not catch
 * a rename or move of that class unless this string is updated too.
 */
@Caller(value = "com.baidu.netdisk.component.filesystem.provider.FSConstantApi")
@Keep
public interface FSConstantApi {

    //////////////////////Tag///////////////////////////////////////////////////////////////////////////
    /**
     * @see com.baidu.netdisk.ui.localfile.guide.OpenNetdiskFragment
     */
    @CompApiMethod
    public String getOpenNetdiskFragment2Tag();

    /**
     * Returns a String tag, the same shape as the OpenNetdiskFragment tag getter above.
     */
    @CompApiMethod
         public String getCategoryFileFragment2Tag();

    /**
     * Another String tag getter, the counterpart of getCategoryFileFragment2Tag.
     */
    @CompApiMethod
    public String getAudioServiceFileFragment2Tag();
    /**
     * @see com.baidu.netdisk.ui.cloudfile.NetdiskFileFragment
     */
    @CompApiMethod
    public String getNetdiskFileFragment2Tag();
    /**
     * @see com.baidu.netdisk.plugin.PluginDownloadFragment
     */
    @CompApiMethod
    public String getPluginDownloadFragment2Tag();

    /**
     * @see MySafeBoxFragment
     */
    @CompApiMethod
    public String getMySafeBoxFragment2Tag();

    /**
     * @see RecentFileDetailFragment
     */
    @CompApiMethod
    public String getRecentFileDetailFragment2Tag();

    //////////////////////Extra///////////////////////////////////////////////////////////////////////////

    /**
     * @see MySafeBoxFragment
     */
    @CompApiMethod
    public String getMySafeBoxFragment2InSafeBoxExtra();

    /**
     * @see MySafeBoxFragment
     */
    @CompApiMethod
    public String getMySafeBoxFragment2ExtraEmbedInMainTab();

    /**
     * @see MySafeBoxFragment
     */
    @CompApiMethod
    public String getMySafeBoxFragment2DirPathSafeBoxExtra();

    /**
     * @see BaseNetdiskFragment
     */
    @CompApiMethod
    public String getBaseNetdiskFragment2ExtraDirectory();
    /**
     * @see BaseNetdiskFragment
     */
    @CompApiMethod
    public String getBaseNetdiskFragment2ExtraParamFromAudioPlayList();
    /**
     * @see BaseNetdiskFragment
     */
    @CompApiMethod
    public String getBaseNetdiskFragment2ExtraParamFromShareDirectory();
    /**
     * @see OpenNetdiskFragment
     */
    @CompApiMethod
    public String getOpenNetdiskFragment2ExtraFromRecent();

    /**
     * @see OpenNetdiskFragment
     */
    @CompApiMethod
    public String getOpenNetdiskFragment2ExtraEmbedInMainTab();

    /**
     * @see NetdiskFileFragment
     */
    @CompApiMethod
    public String getNetdiskFileFragment2ExtraHideBottomEmptyView();

    /**
     * @see CategoryFileFragment
     */
    @CompApiMethod
    public String getCategoryFileFragment2CategoryExtra();

    /**
     * Paired with getCategoryFileFragment2CategoryExtra above; both return Strings.
     */
    @CompApiMethod
    public String getAudioServiceFileFragment2CategoryExtra();


    /**
     * @see com.baidu.netdisk.ui.sharedirectory.DirectorInfoActivity
     */
    @CompApiMethod
    public String getDirectorInfoActivity2ExtraKeyFile();

    /**
     * @see CreateFolderHelper
     */
    @CompApiMethod
    public String getCreateFolderHelper2RenameNewpath();

    /**
     * @see CreateFolderHelper
     */
    @CompApiMethod
    public String getCreateFolderHelper2RenameOldpath();

    /**
     * @see CreateFolderHelper
     */
    @CompApiMethod
    public String getCreateFolderHelper2RenameNewFileName();

    /**
     * CloudFileOperationHelper的操作类型
     *
     * @see CloudFileOperationHelper
     */
    @CompApiMethod
    public int getCloudFileOperationHelper2MoveFileInsideNetdisk();

    /**
     * CreateFolderHelper的构造函数参数useType
     */
    @CompApiMethod
    public int getCreateFolderHelper2CreateFolderFromMenu();

    /**
     * A second int useType value beside getCreateFolderHelper2CreateFolderFromMenu. Either can be
     * passed as the int useType argument of FSCommonApi.getCreateFolderHelper or
     * FSCreateObjectApi.createFolderHelper.
     */
    @CompApiMethod
    public int getCreateFolderHelper2CreateFolderFromUpload();

    /**
     * @see FileManagerFailedListActivity2
     */
    @CompApiMethod
    public String getFileManagerFailedListActivity2ExtraFromNotification();

    /**
     * FileManagerDupFilesActivity2
     */
    @CompApiMethod
    public String getFileManagerDupFilesActivity2ExtraFromNotification();

    /**
     * Returns a String, while the FileManagerHelper op getters that follow return int.
     */
    @CompApiMethod
    public String getFileManagerDupFilesActivity2ExtraTaskType();

    /**
     * @see FileManagerHelper
     */
    @CompApiMethod
    public int getFileManagerHelper2OpCopy();

    /**
     * @see FileManagerHelper
     */
    @CompApiMethod
    public int getFileManagerHelper2OpDelete();

    /**
     * @see FileManagerHelper
     */
    @CompApiMethod
    public int getFileManagerHelper2OpDeleteRecord();

    /**
     * @see com.baidu.netdisk.ui.localfile.guide.OpenNetdiskActivity
     */
    @CompApiMethod
    public String getOpenNetdiskActivity2ActionOpenFile();

    /**
     * @see com.baidu.netdisk.ui.localfile.guide.OpenNetdiskActivity
     */
    @CompApiMethod
    public String getOpenNetdiskActivity2ExtraNeedListFiles();

    /**
     * @see com.baidu.netdisk.ui.localfile.guide.OpenNetdiskActivity
     */
    @CompApiMethod
    public String getOpenNetdiskActivity2ExtraOpenDirPath();

    /**
     * @see PickCloudFileFragment
     */
    @CompApiMethod
    public int getPickCloudFileFragment2PickCloudFile();

    /**
     * @see PickCloudFileActivity
     */
    @CompApiMethod
    public String getPickCloudFileActivity2ExtraCallbackInfo();

    /**
     * @see PickCloudFileActivity
     */
    @CompApiMethod
    public String getPickCloudFileActivity2ExtraTargetFragmentTag();


    /**
     * Returns a String, paired with the String tag getter below for the same fragment.
     */
    @CompApiMethod
    public String getPlayListFilePickFragment2ActionPickFiles();

    /**
     * String tag getter, like the other ...2Tag methods in this interface.
     */
    @CompApiMethod
    public String getPlayListFilePickFragment2Tag();

    /**
     * @see PickOneNetdiskFileActivity
     */
    @CompApiMethod
    public String getPickOneNetdiskFileActivity2ExtraSelectFiles();
    /**
     * @see PickOneNetdiskFileActivity
     */
    @CompApiMethod
    public String getPickOneNetdiskFileActivity2ExtraSelectMaxCount();


    /**
     * @see SearchActivity
     */
    @CompApiMethod
    public int getSearchActivity2SourceFromFilelistTitle();
    /**
     * @see SearchActivity
     */
    @CompApiMethod
    public int getSearchActivity2StatictisSearchStartActionFromFilelistTitle();
    /**
     * @see SearchActivity
     */
    @CompApiMethod
    public int getSearchActivity2SourceFromHomeCategory();
    /**
     * @see SearchActivity
     */
    @CompApiMethod
    public int getSearchActivity2SourceFromHomeTitle();
    /**
     * @see SearchActivity
     */
    @CompApiMethod
    public int getSearchActivity2StatictisSearchStartActionFromHomeTitle();

    /**
     * @see SearchFragment
     */
    @CompApiMethod
    public int getSearchFragment2SearchOpenDir();

    /**
     * @see RecycleBinActivity
     */
    @CompApiMethod
    public int getRecycleBinActivity2AlbumRecyclebinIndex();
    /**
     * RecycleBinActivity
     */
    @CompApiMethod
    public int getRecycleBinActivity2AllRecyclebinIndex();

    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public int getFileCategoryActivity2FormPageConversation();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public int getFileCategoryActivity2FormPageGuide();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public int getFileCategoryActivity2FormPagePlatformPicker();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public int getFileCategoryActivity2FormPageShareList();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public int getFileCategoryActivity2FormPageTransAssist();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public String getFileCategoryActivity2ExtraFromPage();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public String getFileCategoryActivity2ExtraLocalFiles();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public String getFileCategoryActivity2ExtraLocalFileselectedCountMax();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public String getFileCategoryActivity2ExtraMessageType();
    /**
     * FileCategoryActivity
     */
    @CompApiMethod
    public String getFileCategoryActivity2ExtraShowGuide();

    /**
     * Returns a Class<?>, which a caller can pass to an explicit Intent without importing the
     * class itself.
     */
    @CompApiMethod
    public Class<?> getOpenNetdiskActivity();

    /**
     * Class<?> getter of the same kind as getOpenNetdiskActivity.
     */
    @CompApiMethod
    public Class<?> getPickOneNetdiskFileActivity();

    @CompApiMethod
    public Class<?> getPickCloudFileActivity();

    /**
     * The file-manager Class getters here, and getFileManagerFailedListActivity below, return
     * Class<?>, like the other class getters in this group.
     */
    @CompApiMethod
    public Class<?> getFileManagerProgressActivity();

    @CompApiMethod
    public Class<?> getFileManagerDupFilesActivity();

    @CompApiMethod
    public Class<?> getFileManagerFailedListActivity();

    /**
     * @see PluginDownloadFragment
     */
    @CompApiMethod
    public int getPluginDownloadFragment2RequestCodeOpenCategory();

    /**
     * @see OpenNetdiskFragment
     */
    @CompApiMethod
    public String getOpenNetdiskFragment2ExtraTitleAlignLeft();

    /**
     * AcceptShareDirectoryMemberActivity
     */
    @CompApiMethod
    public Class<?> getAcceptShareDirectoryMemberActivity();

}
