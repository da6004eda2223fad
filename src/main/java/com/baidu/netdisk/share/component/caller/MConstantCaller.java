/*
 * Read-only accessors for constants held by another module: intent extra keys, action strings,
 * request and method codes, the contacts picker class and share keys. Each one is fetched from an
 * MConstantApi that the CommunicationHub API factory builds on every call. When the factory yields
 * null, string and class lookups fall back to null and int lookups fall back to -1. A key used to
 * build an Intent can therefore be null and should be checked first.
 */
package com.baidu.netdisk.share.component.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class MConstantCaller {

    /**
     * @see MConstantApi#getConversationActivity2ExtraFiles()
     */
    public static String getConversationActivity2ExtraFiles() {
        // The result is an extra key name; null means the constant could not be looked up.
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getConversationActivity2ExtraFiles() : null;
    }


    /**
     * @see MConstantApi#getConversationActivity2ExtraRichText()
     */
    public static String getConversationActivity2ExtraRichText() {
        // This key is read with its own lookup, separate from the files key above, so either one
        // can be null on its own.
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getConversationActivity2ExtraRichText() : null;
    }


    /**
     * @see MConstantApi#getConversationActivity2ExtraFrom()
     */
    public static String getConversationActivity2ExtraFrom() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Another key from the same conversation extras family; null when MConstantApi is not
        // available.
        return null != api ? api.getConversationActivity2ExtraFrom() : null;
    }


    /**
     * @see MConstantApi#getContactsPickActivity()
     */
    public static Class<?> getContactsPickActivity() {
        // Returns a Class for an explicit Intent, or null when there is no API to supply it.
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getContactsPickActivity() : null;
    }


    /**
     * @see MConstantApi#getContactsPickActivityPickByMMS
     */
    public static int getContactsPickActivityPickByMMS() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Gives -1 when the factory yields no MConstantApi.
        return null != api ? api.getContactsPickActivityPickByMMS() : -1;
    }


    /**
     * @see MConstantApi#getContactsPickActivityPickByEMAI
     */
    public static int getContactsPickActivityPickByEMAI() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Uses the same -1 fallback as the MMS pick mode, so with no API both modes read as -1 and
        // cannot be told apart.
        return null != api ? api.getContactsPickActivityPickByEMAI() : -1;
    }


    /**
     * @see MConstantApi#getContactsPickActivityExtraName
     */
    public static String getContactsPickActivityExtraName() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Null without an MConstantApi, like the other string keys here.
        return null != api ? api.getContactsPickActivityExtraName() : null;
    }


    /**
     * @see MConstantApi#getConversationActivityActionCloudP2PShareFileSuccess
     */
    public static String getConversationActivityActionCloudP2PShareFileSuccess() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // The file-success and text-success action strings come from two separate lookups, and
        // either may be null.
        return null != api ? api.getConversationActivityActionCloudP2PShareFileSuccess() : null;
    }


    /**
     * @see MConstantApi#getConversationActivityActionCloudP2PShareTextSuccess
     */
    public static String getConversationActivityActionCloudP2PShareTextSuccess() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getConversationActivityActionCloudP2PShareTextSuccess() : null;
    }



    /**
     * @see MConstantApi#getConversationActivityFromAIAppsPage()
     */
    public static int getConversationActivityFromAIAppsPage() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Gives -1 without an API, like the other int codes.
        return null != api ? api.getConversationActivityFromAIAppsPage() : -1;
    }


    /**
     * @see MConstantApi#getTaskTypeShareFiles()
     */
    public static String getTaskTypeShareFiles() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // If this null value is passed to setTaskType, ShareTaskManager.completeShareTask skips
        // it, because that method ignores null or empty types.
        return null != api ? api.getTaskTypeShareFiles() : null;
    }


    /**
     * @see MConstantApi#getShareTaskId()
     */
    public static int getShareTaskId() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Int id with a -1 fallback.
        return null != api ? api.getShareTaskId() : -1;
    }


    /**
     * @see MConstantApi#getShareMethodSecrect()
     */
    public static int getShareMethodSecrect() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // This method code and the card-privacy code below each fall back to -1, so with no API
        // they compare equal.
        return null != api ? api.getShareMethodSecrect() : -1;
    }


    /**
     * @see MConstantApi#getShareExtraPassword()
     */
    public static String getShareExtraPassword() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Null without an API.
        return null != api ? api.getShareExtraPassword() : null;
    }


    /**
     * @see MConstantApi#getShareKeyImageType()
     */
    public static String getShareKeyImageType() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // This key and the two after it are looked up separately, so each may be null
        // independently.
        return null != api ? api.getShareKeyImageType() : null;
    }


    /**
     * @see MConstantApi#getShareKeyExpireTime()
     */
    public static String getShareKeyExpireTime() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getShareKeyExpireTime() : null;
    }


    /**
     * @see MConstantApi#getShareKeyQrcodeAdress()
     */
    public static String getShareKeyQrcodeAdress() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getShareKeyQrcodeAdress() : null;
    }


    /**
     * @see MConstantApi#getAiappsShareChannel()
     */
    public static String getAiappsShareChannel() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // The two aiapps strings here and below are fetched the same way and are null without an
        // API.
        return null != api ? api.getAiappsShareChannel() : null;
    }



    /**
     * @see MConstantApi#getAiappsActivitiesShare()
     */
    public static String getAiappsActivitiesShare() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getAiappsActivitiesShare() : null;
    }


    /**
     * @see MConstantApi#getShareMethodCardPrivacy()
     */
    public static int getShareMethodCardPrivacy() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getShareMethodCardPrivacy() : -1;
    }


    /**
     * @see MConstantApi#getStorgePermission()
     */
    public static int getStorgePermission() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Permission code with a -1 fallback. getPermissionRequestCode below shares that fallback,
        // so without an API both read -1 together.
        return null != api ? api.getStorgePermission() : -1;
    }


    /**
     * @see MConstantApi#getPermissionRequestCode()
     */
    public static int getPermissionRequestCode() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        return null != api ? api.getPermissionRequestCode() : -1;
    }


    /**
     * @see MConstantApi#getKeyAllPermissionGranted()
     */
    public static String getKeyAllPermissionGranted() {
        MConstantApi api = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        // Key string; null without an API.
        return null != api ? api.getKeyAllPermissionGranted() : null;
    }
}
