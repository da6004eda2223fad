/*
 * Gives static access to a set of values (strings, ints, one boolean and Class objects) that an
 * MConstantApi implementation supplies, looked up at call time. Every method takes the same path:
 * get the CommunicationHub singleton, ask its api factory to create an MConstantApi, and if that
 * yields a non-null object, return the result of the same-named getter on it. When the factory
 * yields null, a fixed default is returned instead: null for String and Class results, -1 for int
 * results and false for the boolean one. No state is kept between calls, and no call order is
 * needed, since each method repeats the lookup on its own.
 */
package com.baidu.netdisk.component.filesystem.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * Holds no fields and only static methods, so each result depends only on what the factory and the
 * created api return at the moment of that call.
 */
public final class ConstantApiCaller {

    /**
     * Returns the api's getRecentStatistics2Myresource value, or null when no api is created.
     */
    public static String getRecentStatistics2Myresource() {
        // Starts at null so that a missing api yields null; the local must also be definitely
        // assigned before the return.
        String result = null;
        // Looked up anew on every call instead of being kept in a field, so whichever MConstantApi
        // the factory provides at that moment is used.
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Guards the forwarding call: without it, a null from create would throw
        // NullPointerException on the next line.
        if (constantApi != null) {
            result = constantApi.getRecentStatistics2Myresource();
        }
        return result;
    }

    /**
     * Same lookup and null fallback as above, forwarding to getRecentStatistics2Recentuses.
     */
    public static String getRecentStatistics2Recentuses() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getRecentStatistics2Recentuses();
        }
        return result;
    }

    /**
     * Returns a Class object rather than a string; when no api is created the result is null, so
     * callers must check before using it.
     */
    public static Class<?> getAddToPlayListActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAddToPlayListActivity();
        }
        return result;
    }

    /**
     * Forwards to getAddToPlayListActivity2ParamFileIds; null when the factory gives no api.
     */
    public static String getAddToPlayListActivity2ParamFileIds() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAddToPlayListActivity2ParamFileIds();
        }
        return result;
    }

    /**
     * The int default is -1, so a returned -1 can come either from a missing api or from the api
     * itself.
     */
    public static int getAddToPlayListActivity2ResultCode() {
        // -1 is the value kept when the null check below fails.
        int result = -1;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAddToPlayListActivity2ResultCode();
        }
        return result;
    }

    /**
     * Forwards to getAddToPlayListActivity2ResultSuccess, with null as the fallback.
     */
    public static String getAddToPlayListActivity2ResultSuccess() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAddToPlayListActivity2ResultSuccess();
        }
        return result;
    }

    /**
     * Forwards to getP2PSkipActivity2ControllerRequestResult; returns null if create yields null.
     */
    public static String getP2PSkipActivity2ControllerRequestResult() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getP2PSkipActivity2ControllerRequestResult();
        }
        return result;
    }

    /**
     * Forwards to getUpgradeHelper2SpApkVersion through a freshly created api; null on a missing
     * api.
     */
    public static String getUpgradeHelper2SpApkVersion() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getUpgradeHelper2SpApkVersion();
        }
        return result;
    }

    /**
     * Returns a String, not a boolean, from getUpgradeHelper2IsFirstInstall; null when no api
     * exists.
     */
    public static String getUpgradeHelper2IsFirstInstall() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getUpgradeHelper2IsFirstInstall();
        }
        return result;
    }

    /**
     * Forwards to getTaskScoreUploadFiles2TaskTypeUploadFiles; null fallback.
     */
    public static String getTaskScoreUploadFiles2TaskTypeUploadFiles() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getTaskScoreUploadFiles2TaskTypeUploadFiles();
        }
        return result;
    }

    /**
     * Int result from getCommonBackupListActivity2VoiceType, or -1 when the factory returns null.
     */
    public static int getCommonBackupListActivity2VoiceType() {
        int result = -1;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getCommonBackupListActivity2VoiceType();
        }
        return result;
    }

    /**
     * Class result from getUnzipShowDialogActivity, or null with no api.
     */
    public static Class<?> getUnzipShowDialogActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getUnzipShowDialogActivity();
        }
        return result;
    }

    /**
     * Class result from getCameraActivity; null when the api cannot be created.
     */
    public static Class<?> getCameraActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getCameraActivity();
        }
        return result;
    }

    /**
     * Forwards to getCameraActivity2KeyContentType; null fallback.
     */
    public static String getCameraActivity2KeyContentType() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getCameraActivity2KeyContentType();
        }
        return result;
    }

    /**
     * Forwards to getCameraActivity2KeyOutputFilePath; null fallback.
     */
    public static String getCameraActivity2KeyOutputFilePath() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getCameraActivity2KeyOutputFilePath();
        }
        return result;
    }

    /**
     * Forwards to getCameraActivity2ContentTypeIdCardFront, returning null if no api is created.
     */
    public static String getCameraActivity2ContentTypeIdCardFront() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getCameraActivity2ContentTypeIdCardFront();
        }
        return result;
    }

    /**
     * Forwards to getCameraActivity2ContentTypeIdCardBack, returning null if no api is created.
     */
    public static String getCameraActivity2ContentTypeIdCardBack() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getCameraActivity2ContentTypeIdCardBack();
        }
        return result;
    }

    /**
     * Forwards to getCameraActivity2ContentTypeGeneral, returning null if no api is created.
     */
    public static String getCameraActivity2ContentTypeGeneral() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getCameraActivity2ContentTypeGeneral();
        }
        return result;
    }

    /**
     * Class result from getMainActivity; null when the factory yields no api.
     */
    public static Class<?> getMainActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getMainActivity();
        }
        return result;
    }

    /**
     * Forwards to getMainActivity2ActionSwitchTab; null fallback.
     */
    public static String getMainActivity2ActionSwitchTab() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getMainActivity2ActionSwitchTab();
        }
        return result;
    }

    /**
     * Forwards to getMainActivity2ActionStartSafeBoxUnlockActivity; null fallback.
     */
    public static String getMainActivity2ActionStartSafeBoxUnlockActivity() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getMainActivity2ActionStartSafeBoxUnlockActivity();
        }
        return result;
    }

    /**
     * Forwards to getMainActivity2ExtraSwitchTabIndexKey; a String, with null when the api is
     * missing.
     */
    public static String getMainActivity2ExtraSwitchTabIndexKey() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getMainActivity2ExtraSwitchTabIndexKey();
        }
        return result;
    }

    /**
     * Class result from getHomeEntryActivity, null without an api.
     */
    public static Class<?> getHomeEntryActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getHomeEntryActivity();
        }
        return result;
    }

    /**
     * Class result from getShareListActivity, null without an api.
     */
    public static Class<?> getShareListActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getShareListActivity();
        }
        return result;
    }

    /**
     * String from getHomeEntryFragment2SourceFrom, or null.
     */
    public static String getHomeEntryFragment2SourceFrom() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getHomeEntryFragment2SourceFrom();
        }
        return result;
    }

    /**
     * Int from getHomeEntryFragment2SourceFromSafebox; -1 when create yields null.
     */
    public static int getHomeEntryFragment2SourceFromSafebox() {
        int result = -1;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getHomeEntryFragment2SourceFromSafebox();
        }
        return result;
    }

    /**
     * Forwards to getRecentDetailActivity2ExtraAction; null fallback.
     */
    public static String getRecentDetailActivity2ExtraAction() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getRecentDetailActivity2ExtraAction();
        }
        return result;
    }

    /**
     * Forwards to getRecentDetailActivity2ExtraGroupid; null fallback.
     */
    public static String getRecentDetailActivity2ExtraGroupid() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getRecentDetailActivity2ExtraGroupid();
        }
        return result;
    }

    /**
     * Forwards to getRecentDetailActivity2ExtraMore; null fallback.
     */
    public static String getRecentDetailActivity2ExtraMore() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getRecentDetailActivity2ExtraMore();
        }
        return result;
    }

    /**
     * Forwards to getRecentDetailActivity2ExtraActionData; null fallback.
     */
    public static String getRecentDetailActivity2ExtraActionData() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getRecentDetailActivity2ExtraActionData();
        }
        return result;
    }

    /**
     * Forwards to getRecentDetailActivity2ExtraTitle; null fallback.
     */
    public static String getRecentDetailActivity2ExtraTitle() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getRecentDetailActivity2ExtraTitle();
        }
        return result;
    }

    /**
     * Int from getFollowListTabActivity2StyelAddShareDirectorMember, keeping the api's spelling;
     * -1 without an api.
     */
    public static int getFollowListTabActivity2StyelAddShareDirectorMember() {
        int result = -1;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getFollowListTabActivity2StyelAddShareDirectorMember();
        }
        return result;
    }

    /**
     * Class result from getSettingChildActivity; null without an api.
     */
    public static Class<?> getSettingChildActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getSettingChildActivity();
        }
        return result;
    }

    /**
     * Forwards to getSettingChildActivity2FragmentTag; null fallback.
     */
    public static String getSettingChildActivity2FragmentTag() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getSettingChildActivity2FragmentTag();
        }
        return result;
    }

    /**
     * Returns an int, unlike the String tag getter above, from
     * getSettingChildActivity2AccountSecuritySettingTag; -1 without an api.
     */
    public static int getSettingChildActivity2AccountSecuritySettingTag() {
        int result = -1;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getSettingChildActivity2AccountSecuritySettingTag();
        }
        return result;
    }

    /**
     * Forwards to getImagePagerForShareActivity2ActionSelect; null fallback.
     */
    public static String getImagePagerForShareActivity2ActionSelect() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getImagePagerForShareActivity2ActionSelect();
        }
        return result;
    }

    /**
     * Returns a String from getImagePagerForShareActivity2ExtraPosition, or null when no api
     * exists.
     */
    public static String getImagePagerForShareActivity2ExtraPosition() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getImagePagerForShareActivity2ExtraPosition();
        }
        return result;
    }

    /**
     * Forwards to getBindPhoneActivity2ExtraBindSuccess; null fallback.
     */
    public static String getBindPhoneActivity2ExtraBindSuccess() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getBindPhoneActivity2ExtraBindSuccess();
        }
        return result;
    }

    /**
     * Int from getBindPhoneActivity2StartBindActivityRequestCode; -1 when create yields null.
     */
    public static int getBindPhoneActivity2StartBindActivityRequestCode() {
        int result = -1;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getBindPhoneActivity2StartBindActivityRequestCode();
        }
        return result;
    }

    /**
     * Class result from getConversationActivity; null without an api.
     */
    public static Class<?> getConversationActivity() {
        Class<?> result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getConversationActivity();
        }
        return result;
    }

    /**
     * Forwards to getConversationActivity2ExtraFiles; null fallback.
     */
    public static String getConversationActivity2ExtraFiles() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getConversationActivity2ExtraFiles();
        }
        return result;
    }

    /**
     * Forwards to getConversationActivity2ShareDirectoryLink; null fallback.
     */
    public static String getConversationActivity2ShareDirectoryLink() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getConversationActivity2ShareDirectoryLink();
        }
        return result;
    }

    /**
     * Forwards to getConversationActivity2ExtraRichText; null fallback.
     */
    public static String getConversationActivity2ExtraRichText() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getConversationActivity2ExtraRichText();
        }
        return result;
    }

    /**
     * Forwards to getConversationActivity2ExtraFrom; null fallback.
     */
    public static String getConversationActivity2ExtraFrom() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getConversationActivity2ExtraFrom();
        }
        return result;
    }

    /**
     * Int from getConversationActivity2FromShareDirSendLink, or -1 when no api is created.
     */
    public static int getConversationActivity2FromShareDirSendLink() {
        int result = -1;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getConversationActivity2FromShareDirSendLink();
        }
        return result;
    }

    /**
     * The one boolean getter: false is returned when no api is created, so false can mean either a
     * missing api or the api's own answer.
     */
    public static boolean getAiAppsInitUtilDisabled() {
        // false is the value kept when the null check fails.
        boolean result = false;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAiAppsInitUtilDisabled();
        }
        return result;
    }

    /**
     * Forwards to getPimPersonalConfigKey2ConfigCalllogBackup; null fallback.
     */
    public static String getPimPersonalConfigKey2ConfigCalllogBackup() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getPimPersonalConfigKey2ConfigCalllogBackup();
        }
        return result;
    }

    /**
     * Forwards to getPimPersonalConfigKey2ConfigAddress; null fallback.
     */
    public static String getPimPersonalConfigKey2ConfigAddress() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getPimPersonalConfigKey2ConfigAddress();
        }
        return result;
    }

    /**
     * Returns a String from getPimPersonalConfigKey2SmsBackupChecked, or null without an api.
     */
    public static String getPimPersonalConfigKey2SmsBackupChecked() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getPimPersonalConfigKey2SmsBackupChecked();
        }
        return result;
    }

    /**
     * Forwards to getFileBackupConfigKey2FileAutoBackup; null fallback.
     */
    public static String getFileBackupConfigKey2FileAutoBackup() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getFileBackupConfigKey2FileAutoBackup();
        }
        return result;
    }

    /**
     * Forwards to getAiAppsConfigKey2FileMultiplePrintShow; null fallback.
     */
    public static String getAiAppsConfigKey2FileMultiplePrintShow() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAiAppsConfigKey2FileMultiplePrintShow();
        }
        return result;
    }

    /**
     * Forwards to getAiAppsConfigKey2FileConvertShow; null fallback.
     */
    public static String getAiAppsConfigKey2FileConvertShow() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAiAppsConfigKey2FileConvertShow();
        }
        return result;
    }

    /**
     * Forwards to getAiAppsContract2AiApps2EntranceImageMultiplePrint; null fallback.
     */
    public static String getAiAppsContract2AiApps2EntranceImageMultiplePrint() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAiAppsContract2AiApps2EntranceImageMultiplePrint();
        }
        return result;
    }

    /**
     * Forwards to getAiAppsContract2AiApps2EntranceFileMultiplePrint; null fallback.
     */
    public static String getAiAppsContract2AiApps2EntranceFileMultiplePrint() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAiAppsContract2AiApps2EntranceFileMultiplePrint();
        }
        return result;
    }

    /**
     * Forwards to getAiAppsContract2AiApps2EntranceFileConvert; null fallback.
     */
    public static String getAiAppsContract2AiApps2EntranceFileConvert() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAiAppsContract2AiApps2EntranceFileConvert();
        }
        return result;
    }

    /**
     * Forwards to getXPanStatisticsKeys2XpanSelectFileTransformShow; null fallback.
     */
    public static String getXPanStatisticsKeys2XpanSelectFileTransformShow() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getXPanStatisticsKeys2XpanSelectFileTransformShow();
        }
        return result;
    }

    /**
     * Forwards to getXPanStatisticsKeys2XpanSelectFileTransformClick; null fallback.
     */
    public static String getXPanStatisticsKeys2XpanSelectFileTransformClick() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getXPanStatisticsKeys2XpanSelectFileTransformClick();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm; null fallback.
     */
    public static String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm; null fallback.
     */
    public static String getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel; null fallback.
     */
    public static String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel; null fallback.
     */
    public static String getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow; null fallback.
     */
    public static String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsPrintOverlimitShow; null fallback.
     */
    public static String getAIAppsStatisticsKey2AiAppsPrintOverlimitShow() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsPrintOverlimitShow();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsFileListConvertClick; null when no api is created.
     */
    public static String getAIAppsStatisticsKey2AiAppsFileListConvertClick() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsFileListConvertClick();
        }
        return result;
    }

    /**
     * Forwards to getAIAppsStatisticsKey2AiAppsFileListPrintClick; null when no api is created,
     * like every String getter here.
     */
    public static String getAIAppsStatisticsKey2AiAppsFileListPrintClick() {
        String result = null;
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        if (constantApi != null) {
            result = constantApi.getAIAppsStatisticsKey2AiAppsFileListPrintClick();
        }
        return result;
    }
}
