/*
 * Supplies int, String and Class<?> values owned by the file-system component through no-argument
 * getters, marked @CompApiMethod under a @Keep interface with a @Caller provider name. Each value
 * comes from a method call, so a caller reads it at run time instead of compiling a copy in, and
 * stays in step with whatever the provider returns. Method names join an owner name and a constant
 * name with the digit 2.
 */
package com.baidu.netdisk.share.component.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSConstantApi")
@Keep
public interface FSConstantApi {
    @CompApiMethod
    int getPluginDownloadFragment2RequestCodeOpenCategory();

    @CompApiMethod
    String getPluginDownloadFragment2Tag();

    @CompApiMethod
    String getNetdiskFileFragment2ExtraHideBottomEmptyView();

    @CompApiMethod
    String getNetdiskFileFragment2Tag();

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraFromRecent();

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraEmbedInMainTab();

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraTitleAlignLeft();

    @CompApiMethod
    String getOpenNetdiskFragment2Tag();

    /**
     * Index and code getters return plain ints, so callers should compare against these results
     * rather than literal numbers, which would drift if the provider changes its values.
     */
    @CompApiMethod
    int getRecycleBinActivity2AllRecyclebinIndex();

    @CompApiMethod
    int getRecycleBinActivity2AlbumRecyclebinIndex();

    @CompApiMethod
    String getAudioServiceFileFragment2CategoryExtra();

    @CompApiMethod
    String getAudioServiceFileFragment2Tag();

    @CompApiMethod
    int getFileCategoryActivity2FormPageGuide();

    @CompApiMethod
    int getFileCategoryActivity2FormPageShareList();

    @CompApiMethod
    int getFileCategoryActivity2FormPageTransAssist();

    @CompApiMethod
    int getFileCategoryActivity2FormPageConversation();

    @CompApiMethod
    int getFileCategoryActivity2FormPagePlatformPicker();

    @CompApiMethod
    String getFileCategoryActivity2ExtraShowGuide();

    @CompApiMethod
    String getFileCategoryActivity2ExtraFromPage();

    @CompApiMethod
    String getFileCategoryActivity2ExtraLocalFileselectedCountMax();

    @CompApiMethod
    String getFileCategoryActivity2ExtraLocalFiles();

    @CompApiMethod
    String getFileCategoryActivity2ExtraMessageType();

    /**
     * Returns an int code with no arguments; callers read it here instead of hard-coding the
     * number.
     */
    @CompApiMethod
    int getCloudFileOperationHelper2MoveFileInsideNetdisk();

    @CompApiMethod
    int getSearchFragment2SearchOpenDir();

    @CompApiMethod
    int getSearchActivity2SourceFromFilelistTitle();

    @CompApiMethod
    int getSearchActivity2SourceFromHomeCategory();

    @CompApiMethod
    int getSearchActivity2SourceFromHomeTitle();

    @CompApiMethod
    int getSearchActivity2StatictisSearchStartActionFromFilelistTitle();

    @CompApiMethod
    int getSearchActivity2StatictisSearchStartActionFromHomeTitle();

    /**
     * Class getters return a Class object that a caller can pass to the Intent(Context, Class)
     * constructor to start that screen without a compile-time import.
     */
    @CompApiMethod
    Class<?> getFileManagerProgressActivity();

    @CompApiMethod
    Class<?> getFileManagerDupFilesActivity();

    @CompApiMethod
    Class<?> getFileManagerFailedListActivity();

    /**
     * String getters return keys that must be the same wherever a value is put and read, so both
     * sides should call the getter rather than repeat the text.
     */
    @CompApiMethod
    String getFileManagerDupFilesActivity2ExtraTaskType();

    @CompApiMethod
    String getFileManagerDupFilesActivity2ExtraFromNotification();

    @CompApiMethod
    String getFileManagerFailedListActivity2ExtraFromNotification();

    @CompApiMethod
    String getMySafeBoxFragment2DirPathSafeBoxExtra();

    @CompApiMethod
    String getCategoryFileFragment2Tag();

    @CompApiMethod
    String getCategoryFileFragment2CategoryExtra();

    @CompApiMethod
    String getMySafeBoxFragment2ExtraEmbedInMainTab();

    @CompApiMethod
    String getMySafeBoxFragment2Tag();

    @CompApiMethod
    String getMySafeBoxFragment2InSafeBoxExtra();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraParamFromShareDirectory();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraParamFromAudioPlayList();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraDirectory();

    @CompApiMethod
    String getPickCloudFileActivity2ExtraCallbackInfo();

    @CompApiMethod
    String getPickCloudFileActivity2ExtraTargetFragmentTag();

    @CompApiMethod
    Class<?> getPickCloudFileActivity();

    @CompApiMethod
    int getPickCloudFileFragment2PickCloudFile();

    @CompApiMethod
    Class<?> getPickOneNetdiskFileActivity();

    @CompApiMethod
    String getPickOneNetdiskFileActivity2ExtraSelectFiles();

    @CompApiMethod
    String getPickOneNetdiskFileActivity2ExtraSelectMaxCount();

    @CompApiMethod
    String getOpenNetdiskActivity2ActionOpenFile();

    @CompApiMethod
    String getOpenNetdiskActivity2ExtraNeedListFiles();

    @CompApiMethod
    String getOpenNetdiskActivity2ExtraOpenDirPath();

    @CompApiMethod
    Class<?> getOpenNetdiskActivity();

    @CompApiMethod
    String getPlayListFilePickFragment2ActionPickFiles();

    @CompApiMethod
    String getPlayListFilePickFragment2Tag();

    @CompApiMethod
    String getRecentFileDetailFragment2Tag();

    /**
     * Three String getters and two int getters follow, all sharing the CreateFolderHelper owner
     * name in their method names.
     */
    @CompApiMethod
    String getCreateFolderHelper2RenameOldpath();

    @CompApiMethod
    String getCreateFolderHelper2RenameNewpath();

    @CompApiMethod
    String getCreateFolderHelper2RenameNewFileName();

    @CompApiMethod
    int getCreateFolderHelper2CreateFolderFromMenu();

    @CompApiMethod
    int getCreateFolderHelper2CreateFolderFromUpload();

    @CompApiMethod
    String getDirectorInfoActivity2ExtraKeyFile();


    @CompApiMethod
    Class<?> getAcceptShareDirectoryMemberActivity();

    /**
     * These three getters each return an int operation code chosen by the provider; use the
     * returned values rather than literals.
     */
    @CompApiMethod
    int getFileManagerHelper2OpCopy();

    @CompApiMethod
    int getFileManagerHelper2OpDelete();

    @CompApiMethod
    int getFileManagerHelper2OpDeleteRecord();
}
