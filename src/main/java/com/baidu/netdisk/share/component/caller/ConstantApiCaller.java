/*
 * Static accessors that fetch share, permission, task and conversation-screen constants from an
 * MConstantApi implementation obtained through Communication's factory. Each getter calls the
 * factory's create on every invocation, asks the result for one value and returns it unchanged.
 * When create returns null, String and Class getters return null and int getters return -1. These
 * fallbacks cannot be told apart from a provider that really returns null or -1. The class has no
 * fields, so its getters can be called in any order.
 */
package com.baidu.netdisk.share.component.caller;

import com.baidu.netdisk.component.core.communication.Communication;

public final class ConstantApiCaller {

    public static String getKeyAllPermissionGranted() {
        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // key stays null when no implementation is found, so callers must null-check it before
        // using it as a key.
        String key = null;
        if (constantApi != null) {
            key = constantApi.getKeyAllPermissionGranted();
        }
        return key;
    }

    public static String getShareKeyQrcodeAdress() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String key = null;
        if (constantApi != null) {
            // The same null fallback applies to the QR code key: null here means either no
            // implementation or a null returned by the provider.
            key = constantApi.getShareKeyQrcodeAdress();
        }
        return key;
    }

    public static int getPermissionRequestCode() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // -1 is the fallback: with no implementation, getPermissionRequestCode() returns -1
        // instead of a provider-supplied request code.
        int requestCode = -1;
        if (constantApi != null) {
            requestCode = constantApi.getPermissionRequestCode();
        }
        return requestCode;
    }

    public static int getStorgePermission() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // Same -1 fallback as above; a caller comparing the result with a stored permission value
        // gets -1 whenever the lookup fails.
        int permission = -1;
        if (constantApi != null) {
            permission = constantApi.getStorgePermission();
        }
        return permission;
    }

    public static int getShareMethodCardPrivacy() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // With no implementation, getShareMethodCardPrivacy() and getShareMethodSecrect() both
        // return -1, so code that compares a share method against both would find them equal.
        int key = -1;
        if (constantApi != null) {
            key = constantApi.getShareMethodCardPrivacy();
        }
        return key;
    }

    public static String getAiappsActivitiesShare() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // Local names such as uk and uid in these getters only hold the provider's return value;
        // they are null when no implementation exists.
        String uk = null;
        if (constantApi != null) {
            uk = constantApi.getAiappsActivitiesShare();
        }
        return uk;
    }

    public static String getAiappsShareChannel() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String uid = null;
        if (constantApi != null) {
            uid = constantApi.getAiappsShareChannel();
        }
        return uid;
    }

    public static String getShareKeyImageType() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String uid = null;
        if (constantApi != null) {
            uid = constantApi.getShareKeyImageType();
        }
        return uid;
    }

    public static String getShareKeyExpireTime() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String uid = null;
        if (constantApi != null) {
            uid = constantApi.getShareKeyExpireTime();
        }
        return uid;
    }

    public static String getShareExtraPassword() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String uid = null;
        if (constantApi != null) {
            uid = constantApi.getShareExtraPassword();
        }
        return uid;
    }

    public static int getShareMethodSecrect() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // -1 fallback, shared with getShareMethodCardPrivacy as noted above.
        int uid = -1;
        if (constantApi != null) {
            uid = constantApi.getShareMethodSecrect();
        }
        return uid;
    }

    public static int getShareTaskId() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // Returns -1 when no implementation exists; a caller that uses this as an id should treat
        // -1 as "unavailable".
        int uid = -1;
        if (constantApi != null) {
            uid = constantApi.getShareTaskId();
        }
        return uid;
    }

    public static String getTaskTypeShareFiles() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // Null when no implementation exists; this value and the int from getShareTaskId are
        // fetched independently, so one can resolve while the other falls back.
        String uid = null;
        if (constantApi != null) {
            uid = constantApi.getTaskTypeShareFiles();
        }
        return uid;
    }

    public static int getConversationActivityFromAIAppsPage() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // -1 fallback; a caller matching an incoming "from" value against this gets a false match
        // if the incoming value is also -1.
        int uid = -1;
        if (constantApi != null) {
            uid = constantApi.getConversationActivityFromAIAppsPage();
        }
        return uid;
    }

    public static String getConversationActivityActionCloudP2PShareTextSuccess (){

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // The two ConversationActivity action-name getters each fall back to null independently of
        // each other.
        String name = null;
        if (constantApi != null) {
            name = constantApi.getConversationActivityActionCloudP2PShareTextSuccess();
        }
        return name;
    }

    public static String getConversationActivityActionCloudP2PShareFileSuccess() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String name = null;
        if (constantApi != null) {
            name = constantApi.getConversationActivityActionCloudP2PShareFileSuccess();
        }
        return name;
    }

    public static String getContactsPickActivityExtraName() {

        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String name = null;
        if (constantApi != null) {
            name = constantApi.getContactsPickActivityExtraName();
        }
        return name;
    }

    public static int getContactsPickActivityPickByEMAI() {
        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // getContactsPickActivityPickByEMAI and getContactsPickActivityPickByMMS both fall back to
        // -1, so without a provider the two pick modes return the same number.
        int num = -1;
        if (constantApi != null) {
            num = constantApi.getContactsPickActivityPickByEMAI();
        }
        return num;
    }

    public static int getContactsPickActivityPickByMMS() {
        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        int num = -1;
        if (constantApi != null) {
            num = constantApi.getContactsPickActivityPickByMMS();
        }
        return num;
    }

    public static Class<?> getContactsPickActivity() {
        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // Returns a Class object rather than a name; null when no implementation exists, so
        // callers must check it before building an Intent from it.
        Class<?> clazz = null;
        if (constantApi != null) {
            clazz = constantApi.getContactsPickActivity();
        }
        return clazz;
    }

    public static String getConversationActivity2ExtraFrom() {
        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        // The three ConversationActivity2 extra getters below follow the same pattern: one
        // provider call each, with a null fallback for each.
        String from = null;
        if (constantApi != null) {
            from = constantApi.getConversationActivity2ExtraFrom();
        }
        return from;
    }

    public static String getConversationActivity2ExtraRichText() {
        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String richText = null;
        if (constantApi != null) {
            richText = constantApi.getConversationActivity2ExtraRichText();
        }
        return richText;
    }

    public static String getConversationActivity2ExtraFiles() {
        MConstantApi constantApi = Communication.getInstance().getFactory().create(MConstantApi.class);
        String filesFrom2ExtraFrom = null;
        if (constantApi != null) {
            filesFrom2ExtraFrom = constantApi.getConversationActivity2ExtraFiles();
        }
        return filesFrom2ExtraFrom;
    }

}
