/*
 * Serves fixed values to other components through provider methods: activity Class objects, plus
 * string and int literals whose method names pair a screen or helper with the constant's role. No
 * method reads or writes state, so each returns the same value on every call, in any order.
 * Callers only ever see these copies, so each literal has to match what the named screen or helper
 * reads or writes. Strings shared between getters are separate literals. The int groups reuse
 * small values such as 0, so an int means something only alongside the getter that produced it.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.cloudfile.FileManagerDupFilesActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerFailedListActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisk.ui.cloudfile.OpenNetdiskActivity;
import com.baidu.netdisk.ui.cloudfile.PickCloudFileActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.PickOneNetdiskFileActivity;
import com.baidu.netdisk.ui.sharedirectory.AcceptShareDirectoryMemberActivity;

/**
 * The provider value is this class's own fully qualified name written as a literal, so moving or
 * renaming the class means editing it by hand.
 */
@Keep
@Provider(value = "com.baidu.netdisk.component.filesystem.provider.FSConstantApi")
public class FSConstantApi {

    //get CLASS
    @CompApiMethod
    public Class<?> getOpenNetdiskActivity() {
        // Returns the Class object rather than an instance, so a caller can target the activity in
        // an explicit Intent without referring to its type directly.
        return OpenNetdiskActivity.class;
    }

    @CompApiMethod
    public Class<?> getFileManagerDupFilesActivity() {
        return FileManagerDupFilesActivity.class;
    }

    @CompApiMethod
    public Class<?> getFileManagerFailedListActivity() {
        return FileManagerFailedListActivity.class;
    }

    @CompApiMethod
    public Class<?> getFileManagerProgressActivity() {
        return FileManagerProgressActivity.class;
    }

    @CompApiMethod
    public Class<?> getPickCloudFileActivity() {
        return PickCloudFileActivity.class;
    }

    @CompApiMethod
    public Class<?> getPickOneNetdiskFileActivity() {
        return PickOneNetdiskFileActivity.class;
    }

    @CompApiMethod
    public Class<?> getAcceptShareDirectoryMemberActivity() {
        return AcceptShareDirectoryMemberActivity.class;
    }


    //get constants
    @CompApiMethod
    public String getAudioServiceFileFragment2CategoryExtra() {
        // The same "category_extra" text is returned by getCategoryFileFragment2CategoryExtra, but
        // each is its own literal, so editing one leaves the other unchanged.
        return "category_extra";
    }

    @CompApiMethod
    public String getAudioServiceFileFragment2Tag() {
        return "AudioServiceFileFragment";
    }

    @CompApiMethod
    public String getBaseNetdiskFragment2ExtraDirectory() {
        return "EXTRA_DIRECTORY";
    }

    @CompApiMethod
    public String getBaseNetdiskFragment2ExtraParamFromAudioPlayList() {
        return "extra_param_from_audio_play_list";
    }

    @CompApiMethod
    public String getBaseNetdiskFragment2ExtraParamFromShareDirectory() {
        return "EXTRA_PARAM_FROM_SHARE_DIRECTORY";
    }

    @CompApiMethod
    public String getCategoryFileFragment2CategoryExtra() {
        return "category_extra";
    }

    @CompApiMethod
    public String getCategoryFileFragment2Tag() {
        return "CategoryFileFragment";
    }

    @CompApiMethod
    public int getCloudFileOperationHelper2MoveFileInsideNetdisk() {
        return 4;
    }

    @CompApiMethod
    public int getCreateFolderHelper2CreateFolderFromMenu() {
        return 2;
    }

    @CompApiMethod
    public int getCreateFolderHelper2CreateFolderFromUpload() {
        return 0;
    }

    @CompApiMethod
    public String getCreateFolderHelper2RenameNewFileName() {
        // The three rename keys mix case ("rename_newFileName", "rename_newPath",
        // "rename_oldPath"), and string lookups are case-sensitive, so callers must reuse these
        // exact strings.
        return "rename_newFileName";
    }

    @CompApiMethod
    public String getCreateFolderHelper2RenameNewpath() {
        return "rename_newPath";
    }

    @CompApiMethod
    public String getCreateFolderHelper2RenameOldpath() {
        return "rename_oldPath";
    }

    @CompApiMethod
    public String getDirectorInfoActivity2ExtraKeyFile() {
        return "KEY_FILE_WRAPPER";
    }

    @CompApiMethod
    public String getFileCategoryActivity2ExtraFromPage() {
        // These keys are the class path plus a suffix. The suffix here reads "EXTRA_FORM_PAGE",
        // not the "FromPage" spelling in the method name, and only the returned string is what
        // sender and receiver must agree on.
        return "com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE";
    }

    @CompApiMethod
    public String getFileCategoryActivity2ExtraLocalFiles() {
        return "com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES";
    }

    @CompApiMethod
    public String getFileCategoryActivity2ExtraLocalFileselectedCountMax() {
        return "com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILE_SELECTED_COUNT_MAX";
    }

    @CompApiMethod
    public String getFileCategoryActivity2ExtraMessageType() {
        return "com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_MESSAGE_TYPE";
    }

    @CompApiMethod
    public String getFileCategoryActivity2ExtraShowGuide() {
        return "com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE";
    }

    @CompApiMethod
    public int getFileCategoryActivity2FormPageConversation() {
        // The form-page codes run from 0 (conversation) to 4 (trans assist), one distinct value
        // per source, so a new source needs a value outside 0 to 4.
        return 0;
    }

    @CompApiMethod
    public int getFileCategoryActivity2FormPageGuide() {
        return 1;
    }

    @CompApiMethod
    public int getFileCategoryActivity2FormPagePlatformPicker() {
        return 2;
    }

    @CompApiMethod
    public int getFileCategoryActivity2FormPageShareList() {
        return 3;
    }

    @CompApiMethod
    public int getFileCategoryActivity2FormPageTransAssist() {
        return 4;
    }


    @CompApiMethod
    public String getFileManagerDupFilesActivity2ExtraFromNotification() {
        // Both the duplicate-files getter and the failed-list getter return
        // "extra_from_notification", so either activity is given the same key.
        return "extra_from_notification";
    }


    @CompApiMethod
    public String getFileManagerDupFilesActivity2ExtraTaskType() {
        return "extra_task_type";
    }


    @CompApiMethod
    public String getFileManagerFailedListActivity2ExtraFromNotification() {
        return "extra_from_notification";
    }

    @CompApiMethod
    public int getFileManagerHelper2OpCopy() {
        // The operation codes defined here are 0 (delete), 3 (copy) and 5 (delete record); values
        // 1, 2 and 4 have no getter in this group.
        return 3;
    }

    @CompApiMethod
    public int getFileManagerHelper2OpDelete() {
        return 0;
    }

    @CompApiMethod
    public int getFileManagerHelper2OpDeleteRecord() {
        return 5;
    }

    @CompApiMethod
    public String getMySafeBoxFragment2DirPathSafeBoxExtra() {
        return "dir_path_safe_box_extra";
    }

    @CompApiMethod
    public String getMySafeBoxFragment2ExtraEmbedInMainTab() {
        // Shares the literal "extra_embed_in_main_tab" with
        // getOpenNetdiskFragment2ExtraEmbedInMainTab.
        return "extra_embed_in_main_tab";
    }

    @CompApiMethod
    public String getMySafeBoxFragment2InSafeBoxExtra() {
        return "in_safe_box_extra";
    }

    @CompApiMethod
    public String getMySafeBoxFragment2Tag() {
        return "MySafeBoxFragment";
    }

    @CompApiMethod
    public String getNetdiskFileFragment2ExtraHideBottomEmptyView() {
        return "com.baidu.netdisk.EXTRA_HIDE_BOTTOM_EMPTY_VIEW";
    }

    @CompApiMethod
    public String getNetdiskFileFragment2Tag() {
        return "NetdiskFileFragment";
    }

    @CompApiMethod
    public String getOpenNetdiskActivity2ActionOpenFile() {
        return "action_open_file";
    }

    @CompApiMethod
    public String getOpenNetdiskActivity2ExtraNeedListFiles() {
        return "extra_need_list_files";
    }

    @CompApiMethod
    public String getOpenNetdiskActivity2ExtraOpenDirPath() {
        return "extra_open_dir_path";
    }

    @CompApiMethod
    public String getOpenNetdiskFragment2ExtraEmbedInMainTab() {
        return "extra_embed_in_main_tab";
    }

    @CompApiMethod
    public String getOpenNetdiskFragment2ExtraFromRecent() {
        return "extra_from_recent";
    }

    @CompApiMethod
    public String getOpenNetdiskFragment2ExtraTitleAlignLeft() {
        return "extra_title_align_left";
    }

    @CompApiMethod
    public String getOpenNetdiskFragment2Tag() {
        // The returned tag is "OpenNetdiskDirFragment", which differs from the method name, so
        // callers finding the fragment by tag must use the returned value rather than a name built
        // from the method.
        return "OpenNetdiskDirFragment";
    }

    @CompApiMethod
    public String getPickCloudFileActivity2ExtraCallbackInfo() {
        return "EXTRA_CALLBACK_INFO";
    }

    @CompApiMethod
    public String getPickCloudFileActivity2ExtraTargetFragmentTag() {
        return "extra_target_fragment_tag";
    }


    @CompApiMethod
    public int getPickCloudFileFragment2PickCloudFile() {
        return 1111;
    }

    @CompApiMethod
    public String getPickOneNetdiskFileActivity2ExtraSelectFiles() {
        // Matches FSExtConstantApi.getPickOneNetdiskFileActivity2ExtraSelectFiles. The key below
        // is the one getPickOneNetdiskFileActivityIntent writes the maximum under, so the two
        // classes stay in step only if they are edited together.
        return "extra_select_files";
    }

    @CompApiMethod
    public String getPickOneNetdiskFileActivity2ExtraSelectMaxCount() {
        return "extra_select_max_count";
    }

    @CompApiMethod
    public String getPlayListFilePickFragment2ActionPickFiles() {
        return "ACTION_PICK_FILES";
    }

    @CompApiMethod
    public String getPlayListFilePickFragment2Tag() {
        return "PlayListFilePickFragment";
    }

    @CompApiMethod
    public int getPluginDownloadFragment2RequestCodeOpenCategory() {
        return 0;
    }

    @CompApiMethod
    public String getPluginDownloadFragment2Tag() {
        return "PluginDownloadFragment";
    }

    @CompApiMethod
    public String getRecentFileDetailFragment2Tag() {
        return "RecentFileDetailFragment";
    }

    @CompApiMethod
    public int getRecycleBinActivity2AlbumRecyclebinIndex() {
        // Index 0 goes with the album getter and 1 with the all getter, so the pair covers only 0
        // and 1.
        return 0;
    }

    @CompApiMethod
    public int getRecycleBinActivity2AllRecyclebinIndex() {
        return 1;
    }

    @CompApiMethod
    public int getSearchActivity2SourceFromFilelistTitle() {
        // Source codes are 1 for home title, 2 for file-list title and 3 for home category. The
        // two statistics getters below use 10 and 11 for the two title sources, so source values
        // and statistics values do not overlap.
        return 2;
    }

    @CompApiMethod
    public int getSearchActivity2SourceFromHomeCategory() {
        return 3;
    }

    @CompApiMethod
    public int getSearchActivity2SourceFromHomeTitle() {
        return 1;
    }

    @CompApiMethod
    public int getSearchActivity2StatictisSearchStartActionFromFilelistTitle() {
        return 11;
    }

    @CompApiMethod
    public int getSearchActivity2StatictisSearchStartActionFromHomeTitle() {
        return 10;
    }

    @CompApiMethod
    public int getSearchFragment2SearchOpenDir() {
        return 10081;
    }
}
