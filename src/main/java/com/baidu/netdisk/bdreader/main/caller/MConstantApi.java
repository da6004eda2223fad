/*
 * Exposes a long run of zero-argument getters, implemented under the class name in @Caller, that
 * hand out Class objects, String keys, int codes and one boolean. Each value comes from a method
 * call, so none is a compile-time constant. They cannot be used as switch case labels or
 * annotation values, and returned Strings must be compared with equals. The Class<?> getters let a
 * caller name an activity as a value. Many getters are grouped by name prefix: a class getter,
 * then the String or int values that share its prefix.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.main.provider.MConstantApi")
@Keep
public interface MConstantApi {
    /**
     * The Class<?> is unparameterised, so passing it to an Intent constructor needs no cast. It
     * also gives no compile-time check that the class is an Activity.
     */
    @CompApiMethod
    public Class<?> getMainActivity();

    @CompApiMethod
    public String getMainActivity2ActionSwitchTab();

    @CompApiMethod
    public String getMainActivity2ActionStartSafeBoxUnlockActivity();

    @CompApiMethod
    public String getMainActivity2ExtraSwitchTabIndexKey();

    @CompApiMethod
    public Class<?> getUnzipShowDialogActivity();

    @CompApiMethod
    public Class<?> getMyNetdiskActivity();

    /**
     * The only boolean getter in this interface, read afresh on each call like every other getter
     * here.
     */
    @CompApiMethod
    public boolean getAiAppsInitUtilDisabled();

    @CompApiMethod
    public Class<?> getOnlineDeviceSelectorActivity();

    @CompApiMethod
    public String getOnlineDeviceSelectorActivity2BundleFileList();

    @CompApiMethod
    public String getAiAppsContract2AiApps2EntranceFileConvert();

    @CompApiMethod
    public String getAiAppsContract2AiApps2EntranceFileMultiplePrint();

    @CompApiMethod
    public int getFollowListTabActivity2StyelAddShareDirectorMember();

    /**
     * This class getter is followed by five String getters that share the CameraActivity prefix.
     */
    @CompApiMethod
    public Class<?> getCameraActivity();

    @CompApiMethod
    public String getCameraActivity2KeyContentType();

    @CompApiMethod
    public String getCameraActivity2KeyOutputFilePath();

    @CompApiMethod
    public String getCameraActivity2ContentTypeIdCardFront();

    @CompApiMethod
    public String getCameraActivity2ContentTypeIdCardBack();

    @CompApiMethod
    public String getCameraActivity2ContentTypeGeneral();

    @CompApiMethod
    public String getAiAppsContract2AiApps2EntranceImageMultiplePrint();

    @CompApiMethod
    public int getCommonBackupListActivity2VoiceType();

    @CompApiMethod
    public String getAiAppsConfigKey2FileMultiplePrintShow();

    @CompApiMethod
    public String getAiAppsConfigKey2FileConvertShow();

    /**
     * From here through getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel, every getter returns a
     * String.
     */
    @CompApiMethod
    public String getXPanStatisticsKeys2XpanSelectFileTransformClick();

    @CompApiMethod
    public String getXPanStatisticsKeys2XpanSelectFileTransformShow();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsFileListConvertClick();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsFileListPrintClick();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsPrintOverlimitShow();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm();

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel();

    @CompApiMethod
    public Class<?> getSettingChildActivity();

    @CompApiMethod
    public String getSettingChildActivity2FragmentTag();

    @CompApiMethod
    public int getSettingChildActivity2AccountSecuritySettingTag();

    @CompApiMethod
    public String getUpgradeHelper2IsFirstInstall();

    @CompApiMethod
    public String getUpgradeHelper2SpApkVersion();

    @CompApiMethod
    public String getP2PSkipActivity2ControllerRequestResult();

    /**
     * Returns an int, the same type as the permissionRequestCode parameter of
     * MCommonApi.requesetpermissions. The next getter returns a String instead.
     */
    @CompApiMethod
    public int getPermissionRequestCode();

    @CompApiMethod
    public String getKeyAllPermissionGranted();

    @CompApiMethod
    public String getRecentStatistics2Myresource();

    @CompApiMethod
    public String getRecentStatistics2Recentuses();

    @CompApiMethod
    public String getFileBackupConfigKey2FileAutoBackup();

    @CompApiMethod
    public Class<?> getConversationActivity();

    /**
     * These three getters share names with the extraFiles, extraRichText and extraFrom parameters
     * of MCommonApi.getConversationActivityStartIntent.
     */
    @CompApiMethod
    public String getConversationActivity2ExtraFiles();

    @CompApiMethod
    public String getConversationActivity2ExtraRichText();

    @CompApiMethod
    public String getConversationActivity2ExtraFrom();

    @CompApiMethod
    public int getConversationActivity2FromShareDirSendLink();

    @CompApiMethod
    public String getConversationActivity2ShareDirectoryLink();

    @CompApiMethod
    public String getConversationActivityActionCloudP2PShareFileSuccess();

    @CompApiMethod
    public String getConversationActivityActionCloudP2PShareTextSuccess();

    @CompApiMethod
    public Class<?> getContactsPickActivity();

    @CompApiMethod
    public int getConversationActivityFromAIAppsPage();

    @CompApiMethod
    public String getContactsPickActivityExtraName();

    /**
     * The two contacts-pick getters return ints, while getContactsPickActivityExtraName above
     * returns a String.
     */
    @CompApiMethod
    public int getContactsPickActivityPickByEMAI();

    @CompApiMethod
    public int getContactsPickActivityPickByMMS();

    @CompApiMethod
    public int getStorgePermission();

    @CompApiMethod
    public String getPimPersonalConfigKey2SmsBackupChecked();

    @CompApiMethod
    public String getPimPersonalConfigKey2ConfigAddress();

    @CompApiMethod
    public String getPimPersonalConfigKey2ConfigCalllogBackup();

    @CompApiMethod
    public String getShareExtraPassword();

    /**
     * The two share-method getters return ints, while the share key getters around them return
     * Strings.
     */
    @CompApiMethod
    public int getShareMethodCardPrivacy();

    @CompApiMethod
    public int getShareMethodSecrect();

    @CompApiMethod
    public String getShareKeyQrcodeAdress();

    @CompApiMethod
    public int getBindPhoneActivity2StartBindActivityRequestCode();

    @CompApiMethod
    public String getBindPhoneActivity2ExtraBindSuccess();

    @CompApiMethod
    public String getRecentDetailActivity2ExtraAction();

    @CompApiMethod
    public String getRecentDetailActivity2ExtraActionData();

    @CompApiMethod
    public String getRecentDetailActivity2ExtraMore();

    @CompApiMethod
    public String getRecentDetailActivity2ExtraTitle();

    @CompApiMethod
    public String getRecentDetailActivity2ExtraGroupid();

    @CompApiMethod
    public String getShareKeyImageType();

    @CompApiMethod
    public String getAddToPlayListActivity2ParamFileIds();

    @CompApiMethod
    public Class<?> getAddToPlayListActivity();

    /**
     * The result code is an int, but the success getter that follows returns a String.
     */
    @CompApiMethod
    public int getAddToPlayListActivity2ResultCode();

    @CompApiMethod
    public String getAddToPlayListActivity2ResultSuccess();

    @CompApiMethod
    public Class<?> getHomeEntryActivity();

    @CompApiMethod
    public String getHomeEntryFragment2SourceFrom();

    /**
     * The source-from key is a String, while this safebox value is an int.
     */
    @CompApiMethod
    public int getHomeEntryFragment2SourceFromSafebox();

    @CompApiMethod
    public String getImagePagerForShareActivity2ExtraPosition();

    @CompApiMethod
    public String getImagePagerForShareActivity2ActionSelect();

    @CompApiMethod
    public Class<?> getShareListActivity();

    @CompApiMethod
    public String getShareKeyExpireTime();

    @CompApiMethod
    public String getAiappsShareChannel();

    @CompApiMethod
    public String getAiappsActivitiesShare();

    /**
     * Returns an int, while MCommonApi.isShareTask takes a String, so the two are not
     * interchangeable as written.
     */
    @CompApiMethod
    public int getShareTaskId();

    @CompApiMethod
    public String getTaskTypeShareFiles();

    @CompApiMethod
    public String getTaskScoreUploadFiles2TaskTypeUploadFiles();
}
