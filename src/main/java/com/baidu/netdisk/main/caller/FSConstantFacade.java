/*
 * Exposes static getters that each read one constant or class from another component through an
 * FSConstantApi instance. That instance is obtained from the CommunicationHub singleton. Every
 * getter follows the same three steps: it asks the object returned by getRetrofit() to create an
 * FSConstantApi, forwards the call to the matching method on that instance, and returns a fixed
 * fallback when the created instance is null. String and Class<?> getters fall back to null, while
 * int getters fall back to -1. No state is shared between methods and no call order is required,
 * because each call performs its own lookup.
 */
package com.baidu.netdisk.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * Declared final and holds no fields, so nothing carries over from one call to the next. Every
 * value comes from whatever FSConstantApi instance the hub yields at the moment of the call.
 */
public final class FSConstantFacade {
    public static String getPlayListFilePickFragment2ActionPickFiles() {
        // The lookup is repeated inside every getter rather than kept in a field. A caller that
        // reads several constants in a row therefore triggers one create call per constant, which
        // matters if these getters are called inside a loop.
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        // A null instance is the only condition that selects the fallback. A non-null instance's
        // own return value, including null, is passed through unchanged.
        if (fsConstantApi != null) {
            return fsConstantApi.getPlayListFilePickFragment2ActionPickFiles();
        }
        // Callers must treat null as "value unavailable" and check for it before dereferencing the
        // result.
        return null;
    }

    public static String getPlayListFilePickFragment2Tag() {
        // Only the created instance is null-checked. If CommunicationHub.getInstance() or its
        // getRetrofit() result were null, this line would throw NullPointerException instead of
        // reaching the null fallback, so callers depend on both being non-null.
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getPlayListFilePickFragment2Tag();
        }
        return null;
    }

    public static String getNetdiskFileFragment2Tag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getNetdiskFileFragment2Tag();
        }
        return null;
    }

    /**
     * Getters whose names contain an Extra segment return String keys through the same path. Their
     * null fallback cannot be told apart from a provider that itself returns null.
     */
    public static String getNetdiskFileFragment2ExtraHideBottomEmptyView() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getNetdiskFileFragment2ExtraHideBottomEmptyView();
        }
        return null;
    }

    public static String getCategoryFileFragment2Tag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getCategoryFileFragment2Tag();
        }
        return null;
    }

    public static String getCategoryFileFragment2CategoryExtra() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getCategoryFileFragment2CategoryExtra();
        }
        return null;
    }

    public static String getDirectorInfoActivity2ExtraKeyFile() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getDirectorInfoActivity2ExtraKeyFile();
        }
        return null;
    }

    /**
     * A caller that needs this tag plus the three OpenNetdiskFragment2 extras below makes four
     * separate create calls. Reading them once into locals avoids repeating the lookup.
     */
    public static String getOpenNetdiskFragment2Tag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskFragment2Tag();
        }
        return null;
    }
    public static String getOpenNetdiskFragment2ExtraTitleAlignLeft() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskFragment2ExtraTitleAlignLeft();
        }
        return null;
    }
    public static String getOpenNetdiskFragment2ExtraFromRecent() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskFragment2ExtraFromRecent();
        }
        return null;
    }
    public static String getOpenNetdiskFragment2ExtraEmbedInMainTab() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskFragment2ExtraEmbedInMainTab();
        }
        return null;
    }
    public static String getOpenNetdiskActivity2ActionOpenFile() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskActivity2ActionOpenFile();
        }
        return null;
    }
    public static String getOpenNetdiskActivity2ExtraOpenDirPath() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskActivity2ExtraOpenDirPath();
        }
        return null;
    }
    public static String getOpenNetdiskActivity2ExtraNeedListFiles() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskActivity2ExtraNeedListFiles();
        }
        return null;
    }
    /**
     * Returns a Class<?> rather than a String, but the fallback is still null, so code that uses
     * the result as a target type must check it first.
     */
    public static Class<?> getOpenNetdiskActivity() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getOpenNetdiskActivity();
        }
        return null;
    }
    public static String getMySafeBoxFragment2Tag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getMySafeBoxFragment2Tag();
        }
        return null;
    }
    public static String getMySafeBoxFragment2InSafeBoxExtra() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getMySafeBoxFragment2InSafeBoxExtra();
        }
        return null;
    }
    public static String getMySafeBoxFragment2ExtraEmbedInMainTab() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getMySafeBoxFragment2ExtraEmbedInMainTab();
        }
        return null;
    }
    public static String getMySafeBoxFragment2DirPathSafeBoxExtra() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getMySafeBoxFragment2DirPathSafeBoxExtra();
        }
        return null;
    }
    /**
     * This is the first int getter, and a primitive cannot be null, so -1 is the fallback.
     * Example: with no FSConstantApi instance the call returns -1; with an instance whose method
     * returns 7, the call returns 7.
     */
    public static int getSearchFragment2SearchOpenDir() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getSearchFragment2SearchOpenDir();
        }
        // A -1 result is only distinguishable from a real constant if the provider never returns
        // -1 itself, and this class does not check that.
        return -1;
    }
    public static String getRecentFileDetailFragment2Tag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getRecentFileDetailFragment2Tag();
        }
        return null;
    }
    public static String getAudioServiceFileFragment2Tag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getAudioServiceFileFragment2Tag();
        }

        return null;
    }

    public static String getAudioServiceFileFragment2CategoryExtra() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getAudioServiceFileFragment2CategoryExtra();
        }
        return null;
    }

    /**
     * These three BaseNetdiskFragment2 getters share a prefix but not a lookup. Each calls create
     * on its own, and this class keeps no instance between them.
     */
    public static String getBaseNetdiskFragment2ExtraDirectory() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getBaseNetdiskFragment2ExtraDirectory();
        }
        return null;
    }

    public static String getBaseNetdiskFragment2ExtraParamFromShareDirectory() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getBaseNetdiskFragment2ExtraParamFromShareDirectory();
        }
        return null;
    }

    public static String getBaseNetdiskFragment2ExtraParamFromAudioPlayList() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getBaseNetdiskFragment2ExtraParamFromAudioPlayList();
        }
        return null;
    }

    public static String getFileManagerDupFilesActivity2ExtraTaskType() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileManagerDupFilesActivity2ExtraTaskType();
        }
        return null;
    }

    /**
     * The three FileManager activity getters below differ only in which FSConstantApi method they
     * forward to. Adding another Class<?> getter means copying this block, including the null
     * check and the null fallback.
     */
    public static Class<?> getFileManagerDupFilesActivity() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileManagerDupFilesActivity();
        }
        return null;
    }

    public static Class<?> getFileManagerFailedListActivity() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileManagerFailedListActivity();
        }
        return null;
    }

    public static Class<?> getFileManagerProgressActivity() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileManagerProgressActivity();
        }
        return null;
    }

    public static Class<?> getPickCloudFileActivity() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getPickCloudFileActivity();
        }
        return null;
    }

    public static String getPickCloudFileActivity2ExtraCallbackInfo() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getPickCloudFileActivity2ExtraCallbackInfo();
        }
        return null;
    }

    public static String getPickCloudFileActivity2ExtraTargetFragmentTag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getPickCloudFileActivity2ExtraTargetFragmentTag();
        }
        return null;
    }

    /**
     * Index getters return int with the -1 fallback. A caller that uses the result as a list or
     * pager position must reject negative values before indexing, or an out-of-range access
     * follows.
     */
    public static int getRecycleBinActivity2AlbumRecyclebinIndex() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getRecycleBinActivity2AlbumRecyclebinIndex();
        }
        return -1;
    }

    public static int getRecycleBinActivity2AllRecyclebinIndex() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getRecycleBinActivity2AllRecyclebinIndex();
        }
        return -1;
    }

    /**
     * When the instance is missing, every SearchActivity2 getter returns -1, so two of them
     * compare equal. Example: getSearchActivity2SourceFromHomeTitle() ==
     * getSearchActivity2SourceFromFilelistTitle() is true when both fell back, even though the
     * provider's real values would differ.
     */
    public static int getSearchActivity2SourceFromHomeTitle() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getSearchActivity2SourceFromHomeTitle();
        }
        return -1;
    }

    public static int getSearchActivity2SourceFromFilelistTitle() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getSearchActivity2SourceFromFilelistTitle();
        }
        return -1;
    }

    public static int getSearchActivity2SourceFromHomeCategory() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getSearchActivity2SourceFromHomeCategory();
        }
        return -1;
    }

    /**
     * The two statistics getters follow the same int pattern. Their -1 fallback collides with the
     * source getters above, so a value of -1 cannot be traced back to any one of them.
     */
    public static int getSearchActivity2StatictisSearchStartActionFromFilelistTitle() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getSearchActivity2StatictisSearchStartActionFromFilelistTitle();
        }
        return -1;
    }

    public static int getSearchActivity2StatictisSearchStartActionFromHomeTitle() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getSearchActivity2StatictisSearchStartActionFromHomeTitle();
        }
        return -1;
    }

    public static String getPluginDownloadFragment2Tag() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getPluginDownloadFragment2Tag();
        }
        return null;
    }

    /**
     * The request code is forwarded unchanged from the provider. On the fallback path the caller
     * receives -1, so code that expects a non-negative request code should test for it before use.
     */
    public static int getPluginDownloadFragment2RequestCodeOpenCategory() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getPluginDownloadFragment2RequestCodeOpenCategory();
        }
        return -1;
    }

    /**
     * The two CreateFolderHelper2 codes both become -1 without an instance. A comparison meant to
     * tell the upload origin from the menu origin would then treat them as the same.
     */
    public static int getCreateFolderHelper2CreateFolderFromUpload() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getCreateFolderHelper2CreateFolderFromUpload();
        }
        return -1;
    }

    public static int getCreateFolderHelper2CreateFolderFromMenu() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getCreateFolderHelper2CreateFolderFromMenu();
        }
        return -1;
    }

    /**
     * The copy, delete-record and delete operation codes all collapse to -1 when the instance is
     * missing. A switch on these values should handle -1 before matching any operation case.
     */
    public static int getFileManagerHelper2OpCopy() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileManagerHelper2OpCopy();
        }
        return -1;
    }

    public static int getFileManagerHelper2OpDeleteRecord() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileManagerHelper2OpDeleteRecord();
        }
        return -1;
    }

    public static int getFileManagerHelper2OpDelete() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileManagerHelper2OpDelete();
        }
        return -1;
    }

    /**
     * Five String key getters start here, followed by five int page codes. Each group uses the
     * fallback that matches its return type: null for the keys and -1 for the codes.
     */
    public static String getFileCategoryActivity2ExtraFromPage() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2ExtraFromPage();
        }
        return null;
    }

    public static String getFileCategoryActivity2ExtraLocalFiles() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2ExtraLocalFiles();
        }
        return null;
    }

    /**
     * Returns a String like the other Extra getters, not a number, so the null fallback applies
     * here as well.
     */
    public static String getFileCategoryActivity2ExtraLocalFileselectedCountMax() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2ExtraLocalFileselectedCountMax();
        }
        return null;
    }

    public static String getFileCategoryActivity2ExtraMessageType() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2ExtraMessageType();
        }
        return null;
    }

    public static String getFileCategoryActivity2ExtraShowGuide() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2ExtraShowGuide();
        }
        return null;
    }

    /**
     * With a missing instance, all five FormPage getters return -1. A from-page value of -1
     * compared against them in sequence would match whichever one is tested first.
     */
    public static int getFileCategoryActivity2FormPageConversation() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2FormPageConversation();
        }
        return -1;
    }

    public static int getFileCategoryActivity2FormPageGuide() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2FormPageGuide();
        }
        return -1;
    }

    public static int getFileCategoryActivity2FormPagePlatformPicker() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2FormPagePlatformPicker();
        }
        return -1;
    }

    public static int getFileCategoryActivity2FormPageShareList() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2FormPageShareList();
        }
        return -1;
    }

    public static int getFileCategoryActivity2FormPageTransAssist() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2FormPageTransAssist();
        }
        return -1;
    }

    /**
     * This Class<?> getter sits among int getters, but it uses the null fallback, not -1, because
     * its return type is a reference.
     */
    public static Class<?> getAcceptShareDirectoryMemberActivity() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getAcceptShareDirectoryMemberActivity();
        }
        return null;
    }

    /**
     * Forwards an int code unchanged, with -1 as the fallback when create yields null.
     */
    public static int getPickCloudFileFragment2PickCloudFile() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getPickCloudFileFragment2PickCloudFile();
        }
        return -1;
    }

    /**
     * Like every other member, this getter runs its own lookup through the hub and keeps nothing
     * afterwards.
     */
    public static int getCloudFileOperationHelper2MoveFileInsideNetdisk() {
        final FSConstantApi fsConstantApi = CommunicationHub.getInstance().getRetrofit().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getCloudFileOperationHelper2MoveFileInsideNetdisk();
        }
        return -1;
    }


}
