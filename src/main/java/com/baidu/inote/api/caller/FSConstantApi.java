/*
 * Exposes a file-system component's constants through getters: fragment tags, Intent action and
 * extra names, integer codes for modes, sources and operations, and Class<?> objects for
 * activities. Nothing here holds a value directly, so every lookup goes through the provider.
 * Returning Class<?> lets a caller build an explicit Intent for an activity with no compile-time
 * reference to that class. A string or code from one getter is typically matched against the
 * provider's own screens, so it should be used as returned and never copied as a literal.
 */
package com.baidu.inote.api.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * Most method names follow one pattern. The text before "2" names a class in the provider
 * component, and the text after it names one of that class's constants.
 */
@Caller("com.baidu.netdisk.component.filesystem.provider.FSConstantApi")
@Keep
public interface FSConstantApi {
    // FRAGMENT: RecentFileDetailFragment
    @CompApiMethod
    String getRecentFileDetailFragment2Tag();

    // ACTIVITY: OpenNetdiskActivity
    @CompApiMethod
    Class<?> getOpenNetdiskActivity();

    /**
     * The action, directory-path and list-files values belong to the activity returned by
     * getOpenNetdiskActivity, so they are used together on one Intent.
     */
    @CompApiMethod
    String getOpenNetdiskActivity2ActionOpenFile();

    @CompApiMethod
    String getOpenNetdiskActivity2ExtraOpenDirPath();

    @CompApiMethod
    String getOpenNetdiskActivity2ExtraNeedListFiles();

    // FRAGMENT: OpenNetdiskFragment
    @CompApiMethod
    String getOpenNetdiskFragment2Tag();

    /**
     * The three OpenNetdiskFragment extras are names only; the values put under them are chosen by
     * the caller.
     */
    @CompApiMethod
    String getOpenNetdiskFragment2ExtraFromRecent();

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraTitleAlignLeft();

    @CompApiMethod
    String getOpenNetdiskFragment2ExtraEmbedInMainTab();

    // FRAGMENT: BaseNetdiskFragment
    @CompApiMethod
    String getBaseNetdiskFragment2ExtraDirectory();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraParamFromShareDirectory();

    @CompApiMethod
    String getBaseNetdiskFragment2ExtraParamFromAudioPlayList();

    // FRAGMENT: NetdiskFileFragment
    @CompApiMethod
    String getNetdiskFileFragment2Tag();

    /**
     * Returns a key name, not a flag; the hide-or-show value is whatever the caller stores under
     * it.
     */
    @CompApiMethod
    String getNetdiskFileFragment2ExtraHideBottomEmptyView();

    // FRAGMENT: CategoryFileFragment
    @CompApiMethod
    String getCategoryFileFragment2Tag();

    /**
     * Category fragments use this key to receive a category, and the audio-service fragment has a
     * key of its own further down.
     */
    @CompApiMethod
    String getCategoryFileFragment2CategoryExtra();

    // FRAGMENT: AudioServiceFileFragment
    @CompApiMethod
    String getAudioServiceFileFragment2Tag();

    @CompApiMethod
    String getAudioServiceFileFragment2CategoryExtra();

    // FRAGMENT: MySafeBoxFragment
    @CompApiMethod
    String getMySafeBoxFragment2Tag();

    /**
     * The safe-box fragment has three separate keys: directory path, whether the caller is in the
     * safe box, and embedding in the main tab.
     */
    @CompApiMethod
    String getMySafeBoxFragment2DirPathSafeBoxExtra();

    @CompApiMethod
    String getMySafeBoxFragment2InSafeBoxExtra();

    @CompApiMethod
    String getMySafeBoxFragment2ExtraEmbedInMainTab();

    // HELPER: CreateFolderHelper
    @CompApiMethod
    int getCreateFolderHelper2CreateFolderFromMenu();

    /**
     * The menu and upload codes distinguish where a folder creation started. The next three
     * strings are the old path, new path and new file name used when renaming.
     */
    @CompApiMethod
    int getCreateFolderHelper2CreateFolderFromUpload();

    @CompApiMethod
    String getCreateFolderHelper2RenameOldpath();

    @CompApiMethod
    String getCreateFolderHelper2RenameNewpath();

    @CompApiMethod
    String getCreateFolderHelper2RenameNewFileName();

    // HELPER: FileManagerHelper
    @CompApiMethod
    int getFileManagerHelper2OpCopy();

    /**
     * Copy, delete and delete-record are separate int codes; compare them only with values from
     * these getters.
     */
    @CompApiMethod
    int getFileManagerHelper2OpDelete();

    @CompApiMethod
    int getFileManagerHelper2OpDeleteRecord();

    /**
     * The two notification extras go to two different activities, duplicate files and failed list,
     * whose classes the getters below return.
     */
    @CompApiMethod
    String getFileManagerDupFilesActivity2ExtraTaskType();

    @CompApiMethod
    String getFileManagerDupFilesActivity2ExtraFromNotification();

    @CompApiMethod
    String getFileManagerFailedListActivity2ExtraFromNotification();

    /**
     * The three Class<?> getters let a notification or caller target these screens by explicit
     * Intent.
     */
    @CompApiMethod
    Class<?> getFileManagerDupFilesActivity();

    @CompApiMethod
    Class<?> getFileManagerFailedListActivity();

    @CompApiMethod
    Class<?> getFileManagerProgressActivity();

    /**
     * Plugin download provides both a request code for opening a category and a fragment tag.
     */
    @CompApiMethod
    int getPluginDownloadFragment2RequestCodeOpenCategory();

    @CompApiMethod
    String getPluginDownloadFragment2Tag();

    @CompApiMethod
    int getSearchFragment2SearchOpenDir();

    // HELPER: CloudFileOperationHelper
    @CompApiMethod
    int getCloudFileOperationHelper2MoveFileInsideNetdisk();

    // ACTIVITY: RecycleBinActivity
    @CompApiMethod
    int getRecycleBinActivity2AlbumRecyclebinIndex();

    /**
     * The album and all-items recycle-bin indexes are separate ints; a caller picks one to open
     * the matching section.
     */
    @CompApiMethod
    int getRecycleBinActivity2AllRecyclebinIndex();

    // ACTIVITY: SearchActivity
    @CompApiMethod
    int getSearchActivity2StatictisSearchStartActionFromHomeTitle();

    /**
     * Two kinds of search code are exposed: statistics start actions for home and file-list
     * titles, and source codes for home category, home title and file-list title.
     */
    @CompApiMethod
    int getSearchActivity2StatictisSearchStartActionFromFilelistTitle();

    @CompApiMethod
    int getSearchActivity2SourceFromHomeCategory();

    @CompApiMethod
    int getSearchActivity2SourceFromHomeTitle();

    @CompApiMethod
    int getSearchActivity2SourceFromFilelistTitle();

    // 文档
    @CompApiMethod
    Class<?> getAcceptShareDirectoryMemberActivity();

    // 文档
    @CompApiMethod
    String getDirectorInfoActivity2ExtraKeyFile();

    // 分类相关
    @CompApiMethod
    int getFileCategoryActivity2FormPageConversation();

    /**
     * The from-page codes go under the key from getFileCategoryActivity2ExtraFromPage, each naming
     * one page that opens the category activity.
     */
    @CompApiMethod
    int getFileCategoryActivity2FormPageGuide();

    @CompApiMethod
    int getFileCategoryActivity2FormPageShareList();

    @CompApiMethod
    int getFileCategoryActivity2FormPagePlatformPicker();

    @CompApiMethod
    int getFileCategoryActivity2FormPageTransAssist();

    /**
     * The remaining file-category keys cover showing a guide, the source page, message type, the
     * maximum count of selected local files, and the local files themselves.
     */
    @CompApiMethod
    String getFileCategoryActivity2ExtraShowGuide();

    @CompApiMethod
    String getFileCategoryActivity2ExtraFromPage();

    @CompApiMethod
    String getFileCategoryActivity2ExtraMessageType();

    @CompApiMethod
    String getFileCategoryActivity2ExtraLocalFileselectedCountMax();

    @CompApiMethod
    String getFileCategoryActivity2ExtraLocalFiles();

    // 选择网盘文件组件
    @CompApiMethod
    int getPickCloudFileFragment2PickCloudFile();

    /**
     * The pick-cloud-file activity is paired with keys for callback info and the target fragment
     * tag, and the pick-one activity with keys for the selected files and a maximum count.
     */
    @CompApiMethod
    Class<?> getPickCloudFileActivity();

    @CompApiMethod
    String getPickCloudFileActivity2ExtraCallbackInfo();

    @CompApiMethod
    String getPickCloudFileActivity2ExtraTargetFragmentTag();

    @CompApiMethod
    Class<?> getPickOneNetdiskFileActivity();

    @CompApiMethod
    String getPickOneNetdiskFileActivity2ExtraSelectFiles();

    /**
     * Returns the key under which the maximum is passed, not the maximum itself.
     */
    @CompApiMethod
    String getPickOneNetdiskFileActivity2ExtraSelectMaxCount();

    // 播放列表
    @CompApiMethod
    String getPlayListFilePickFragment2Tag();

    /**
     * The playlist picker gives a fragment tag and an action name for picking files.
     */
    @CompApiMethod
    String getPlayListFilePickFragment2ActionPickFiles();
}
