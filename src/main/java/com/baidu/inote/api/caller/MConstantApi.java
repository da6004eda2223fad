/*
 * Exposes constants as getter calls rather than fields: codes and type values as ints, keys and
 * names as Strings, Activity classes as Class<?>, and one boolean. Each value is fetched at run
 * time through the @Caller name. A static final constant, by contrast, would be inlined into
 * callers at compile time. Many getters share a return type and differ only in suffix, so picking
 * the wrong one compiles without error.
 */
package com.baidu.inote.api.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Keep
@Caller("com.baidu.netdisk.main.provider.MConstantApi")
public interface MConstantApi {
    /**
     * Returns an int, the type that MCommonApi's permission calls take for requestCode, as does
     * the getter below.
     */
    @CompApiMethod
    int getStorgePermission();

    @CompApiMethod
    int getPermissionRequestCode();

    /**
     * A String key, unlike the two int codes above.
     */
    @CompApiMethod
    String getKeyAllPermissionGranted();

    @CompApiMethod
    int getShareTaskId();

    @CompApiMethod
    int getShareMethodSecrect();

    @CompApiMethod
    int getShareMethodCardPrivacy();

    /**
     * A Class<?> result can be passed to the Intent(Context, Class) constructor to start that
     * Activity explicitly.
     */
    @CompApiMethod
    Class<?> getMyNetdiskActivity();

    @CompApiMethod
    Class<?> getSettingChildActivity();

    @CompApiMethod
    String getSettingChildActivity2FragmentTag();

    @CompApiMethod
    int getSettingChildActivity2AccountSecuritySettingTag();

    @CompApiMethod
    Class<?> getUnzipShowDialogActivity();

    /**
     * One of five RecentDetailActivity String getters. Each needs its own call, and all return the
     * same type.
     */
    @CompApiMethod
    String getRecentDetailActivity2ExtraAction();

    @CompApiMethod
    String getRecentDetailActivity2ExtraActionData();

    @CompApiMethod
    String getRecentDetailActivity2ExtraMore();

    @CompApiMethod
    String getRecentDetailActivity2ExtraGroupid();

    @CompApiMethod
    String getRecentDetailActivity2ExtraTitle();

    @CompApiMethod
    Class<?> getMainActivity();

    @CompApiMethod
    String getMainActivity2ActionSwitchTab();

    @CompApiMethod
    String getMainActivity2ActionStartSafeBoxUnlockActivity();

    @CompApiMethod
    String getMainActivity2ExtraSwitchTabIndexKey();

    @CompApiMethod
    String getUpgradeHelper2SpApkVersion();

    @CompApiMethod
    String getUpgradeHelper2IsFirstInstall();

    @CompApiMethod
    String getRecentStatistics2Myresource();

    @CompApiMethod
    String getRecentStatistics2Recentuses();

    @CompApiMethod
    String getFileBackupConfigKey2FileAutoBackup();

    @CompApiMethod
    String getConversationActivity2ExtraFrom();

    @CompApiMethod
    String getConversationActivity2ExtraFiles();

    @CompApiMethod
    String getConversationActivity2ExtraRichText();

    @CompApiMethod
    String getContactsPickActivityExtraName();

    /**
     * The two int getters beside getContactsPickActivity differ only in suffix, so swapping them
     * compiles unnoticed.
     */
    @CompApiMethod
    Class<?> getContactsPickActivity();

    @CompApiMethod
    int getContactsPickActivityPickByMMS();

    @CompApiMethod
    int getContactsPickActivityPickByEMAI();

    @CompApiMethod
    Class<?> getHomeEntryActivity();

    @CompApiMethod
    String getHomeEntryFragment2SourceFrom();

    @CompApiMethod
    int getHomeEntryFragment2SourceFromSafebox();

    @CompApiMethod
    String getAiappsActivitiesShare();

    @CompApiMethod
    String getShareExtraPassword();

    @CompApiMethod
    String getShareKeyExpireTime();

    @CompApiMethod
    String getShareKeyQrcodeAdress();

    @CompApiMethod
    String getShareKeyImageType();

    @CompApiMethod
    int getConversationActivity2FromShareDirSendLink();

    @CompApiMethod
    String getTaskTypeShareFiles();

    @CompApiMethod
    String getTaskScoreUploadFiles2TaskTypeUploadFiles();

    @CompApiMethod
    String getConversationActivity2ShareDirectoryLink();

    @CompApiMethod
    String getConversationActivityActionCloudP2PShareFileSuccess();

    @CompApiMethod
    String getConversationActivityActionCloudP2PShareTextSuccess();

    @CompApiMethod
    Class<?> getCameraActivity();

    /**
     * The key and the three ContentType values below are all Strings, so the type system does not
     * stop a value being passed where the key is expected.
     */
    @CompApiMethod
    String getCameraActivity2KeyContentType();

    @CompApiMethod
    String getCameraActivity2KeyOutputFilePath();

    @CompApiMethod
    String getCameraActivity2ContentTypeGeneral();

    @CompApiMethod
    String getCameraActivity2ContentTypeIdCardFront();

    @CompApiMethod
    String getCameraActivity2ContentTypeIdCardBack();

    @CompApiMethod
    Class<?> getShareListActivity();

    @CompApiMethod
    Class<?> getConversationActivity();

    /**
     * Eight AIAppsStatisticsKey getters follow, all returning String. Choosing the wrong one
     * compiles but yields a different key.
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsFileListConvertClick();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsFileListPrintClick();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitShow();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel();

    @CompApiMethod
    String getXPanStatisticsKeys2XpanSelectFileTransformShow();

    @CompApiMethod
    String getXPanStatisticsKeys2XpanSelectFileTransformClick();

    @CompApiMethod
    String getAiappsShareChannel();

    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceFileConvert();

    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceFileMultiplePrint();

    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceImageMultiplePrint();

    @CompApiMethod
    String getPimPersonalConfigKey2ConfigCalllogBackup();

    @CompApiMethod
    int getCommonBackupListActivity2VoiceType();

    /**
     * The only boolean getter in this interface. Its value is not fixed at compile time here.
     */
    @CompApiMethod
    boolean getAiAppsInitUtilDisabled();

    @CompApiMethod
    String getAiAppsConfigKey2FileMultiplePrintShow();

    @CompApiMethod
    String getPimPersonalConfigKey2SmsBackupChecked();

    @CompApiMethod
    String getPimPersonalConfigKey2ConfigAddress();

    @CompApiMethod
    String getAiAppsConfigKey2FileConvertShow();

    @CompApiMethod
    int getFollowListTabActivity2StyelAddShareDirectorMember();

    @CompApiMethod
    Class<?> getOnlineDeviceSelectorActivity();

    @CompApiMethod
    String getOnlineDeviceSelectorActivity2BundleFileList();

    @CompApiMethod
    int getConversationActivityFromAIAppsPage();

    @CompApiMethod
    String getP2PSkipActivity2ControllerRequestResult();

    @CompApiMethod
    Class<?> getAddToPlayListActivity();

    @CompApiMethod
    String getAddToPlayListActivity2ParamFileIds();

    /**
     * This int sits beside the String ResultSuccess getter, so the two cannot be confused at
     * compile time.
     */
    @CompApiMethod
    int getAddToPlayListActivity2ResultCode();

    @CompApiMethod
    String getAddToPlayListActivity2ResultSuccess();

    /**
     * An int request code, whereas getBindPhoneActivity2ExtraBindSuccess below returns a String.
     */
    @CompApiMethod
    int getBindPhoneActivity2StartBindActivityRequestCode();

    @CompApiMethod
    String getBindPhoneActivity2ExtraBindSuccess();

    @CompApiMethod
    String getImagePagerForShareActivity2ActionSelect();


    /**
     * Returns a String like getImagePagerForShareActivity2ActionSelect above. These are the two
     * ImagePagerForShareActivity values exposed here.
     */
    @CompApiMethod
    String getImagePagerForShareActivity2ExtraPosition();

}
