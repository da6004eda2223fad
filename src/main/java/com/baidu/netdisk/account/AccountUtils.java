/*
 * Holds the signed-in account in one private preferences file and reads each value from it on
 * every call. Nothing is cached in the object, so the next read after clear() sees the empty
 * account. Saving a login or clearing the account also notifies AccountContract.CONTENT_URI, so
 * content observers learn of the change. One shared instance is built lazily, and getAccount,
 * getAccountInfo, getAccountManager and pO all return it.
 */
package com.baidu.netdisk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.storage.AccountContract;
import com.baidu.netdisk.account.model.ConfigBackup;
import com.baidu.netdisk.account.model.ConfigRecycleBin;
import com.baidu.netdisk.account.model.ConfigUpload;
import com.baidu.netdisk.account.model.PersonalPageUserInfo;

/**
 * 当前登录账号的信息。
 * 本机账号：登录时写入，退出时清空，保存在 SharedPreferences "account" 中。
 * 会员等级 level：0 普通用户，1 会员，2 超级会员。
 */
public class AccountUtils {
    private static final String PREFERENCES_NAME = "account";

    /**
     * 账号的鉴权方式
     */
    public enum AuthType {
        BDUSS
    }

    public static AuthType AUTH_TYPE = AuthType.BDUSS;

    /**
     * 通过其他账号方式刚登录
     */
    public static boolean otherAccountLogin;

    /**
     * 1 表示账号首次登录
     */
    public static int firstLogin;

    private static String sProductName;
    private static String sAppId;
    private static String sKey;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AccountUtils sInstance;

    public static AccountUtils getInstance() {
        if (sInstance == null) {
            synchronized (AccountUtils.class) {
                if (sInstance == null) {
                    sInstance = new AccountUtils();
                }
            }
        }
        return sInstance;
    }

    public static AccountUtils getAccount() {
        return getInstance();
    }

    public static AccountUtils getAccountInfo() {
        return getInstance();
    }

    public static AccountUtils getAccountManager() {
        return getInstance();
    }

    public static AccountUtils pO() {
        return getInstance();
    }

    /**
     * 账号模块的产品参数，在 Application 初始化时设置
     */
    public static void init(String productName, String appId, String key) {
        sProductName = productName;
        sAppId = appId;
        sKey = key;
    }

    private SharedPreferences getPreferences() {
        // the app's context keeps one object per file name
        return BaseApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        return getPreferences().getString(key, null);
    }

    /**
     * 登录成功后保存账号：uid 同时作为 uk
     */
    public void saveAuthBean(AuthBean authBean) {
        // The uk stays 0 when the uid is not a number; a uid of "12ab" stores uk 0, the same value
        // getUk returns when no account is stored.
        long uk = 0L;
        try {
            uk = Long.parseLong(authBean.bduid);
        } catch (NumberFormatException e) {
            // uid 不是数字时没有 uk
        }
        // clear() runs first in the same edit, so the previous account's nickname, level, avatar
        // and other values do not carry over to the new one.
        getPreferences().edit()
                .clear()
                .putString("bduss", authBean.bduss)
                .putString("stoken", authBean.stoken)
                .putString("uid", authBean.bduid)
                .putLong("uk", uk)
                .putString("user_name", authBean.username)
                .apply();
        notifyAccountChanged();
    }

    /**
     * 退出登录：清空账号
     */
    public void clear() {
        getPreferences().edit().clear().apply();
        notifyAccountChanged();
    }

    /**
     * 告诉账号的观察者（后台服务）账号变了
     */
    private void notifyAccountChanged() {
        Context context = BaseApplication.getContext();
        // The context is null until the application's onCreate sets it; in that case no observer
        // is notified.
        if (context != null) {
            context.getContentResolver().notifyChange(AccountContract.CONTENT_URI, null);
        }
    }

    /**
     * The account's settings of one kind, with their defaults: "upload" (ConfigUpload), "backup"
     * (ConfigBackup), "video_play" (ConfigVideoPlay); null for a kind it has none of.
     */
    public Object getConfig(String name) {
        // Each call builds a new settings object with its defaults, and "recycle_bin" gives a
        // ConfigRecycleBin. Matching is exact and case-sensitive, and a null or unknown name gives
        // null.
        if ("upload".equals(name)) {
            return new ConfigUpload();
        }
        if ("backup".equals(name)) {
            return new ConfigBackup();
        }
        if ("recycle_bin".equals(name)) {
            return new ConfigRecycleBin();
        }
        if ("video_play".equals(name)) {
            return new com.baidu.netdisk.account.model.ConfigVideoPlay();
        }
        return null;
    }

    public boolean isLogin() {
        // Both the bduss and the uid must be non-empty; an account with only one of them counts as
        // signed out.
        return !TextUtils.isEmpty(getBduss()) && !TextUtils.isEmpty(getUid());
    }

    public String getBduss() {
        return getString("bduss");
    }

    public String getUid() {
        return getString("uid");
    }

    public String getStoken() {
        return getString("stoken");
    }

    public long getUk() {
        return getPreferences().getLong("uk", 0L);
    }

    public long getUK() {
        return getUk();
    }

    public long getBaiduUserUk() {
        return getUk();
    }

    public String getUserName() {
        return getString("user_name");
    }

    public String getAccountName() {
        return getUserName();
    }

    public String getNickName() {
        return getString("nick_name");
    }

    /**
     * Keeps the nickname the account has on the server.
     */
    public void setNickName(String nickName) {
        getPreferences().edit().putString("nick_name", nickName).apply();
    }

    public String getNickname() {
        return getNickName();
    }

    /**
     * 显示名：昵称，没有昵称时为用户名
     */
    public String getDisplayName() {
        String nickName = getNickName();
        // An empty nickname counts as none, so the user name is used instead, and that can itself
        // be null when nobody is signed in.
        return TextUtils.isEmpty(nickName) ? getUserName() : nickName;
    }

    public String getCloudName() {
        return getDisplayName();
    }

    public String getPhoneNumber() {
        return getString("phone_number");
    }

    public String getCloudAvatarURL() {
        return getString("avatar_url");
    }

    /**
     * 第三方账号的类型，本机账号为空
     */
    public String getOsType() {
        return getString("os_type");
    }

    /**
     * 第三方账号的用户名
     */
    public String getOsUsername() {
        return getString("os_username");
    }

    public boolean isThirdAccount() {
        // Any non-empty os_type marks the account as third-party.
        return !TextUtils.isEmpty(getOsType());
    }

    /**
     * @return 0 普通用户，1 会员，2 超级会员
     */
    public int getLevel() {
        return getPreferences().getInt("level", 0);
    }

    /**
     * 存下服务器告知的会员等级（0 普通用户，1 会员，2 超级会员）
     */
    public void saveLevel(int level) {
        // commit writes synchronously before returning, unlike the apply used when a login is
        // saved.
        getPreferences().edit().putInt("level", level).commit();
    }

    public boolean isVip() {
        // Levels 1 and 2 both count as VIP, while isSvip below is true only for 2.
        return getLevel() > 0;
    }

    public boolean isSvip() {
        return getLevel() == 2;
    }

    public String getSvipType() {
        // Defaults to an empty string, unlike the getString helper, which gives null.
        return getPreferences().getString("svip_type", "");
    }

    /**
     * @return 1 表示今日已签到
     */
    public int getSignStatus() {
        return getPreferences().getInt("sign_status", 0);
    }

    /**
     * 是否开启了密码锁
     */
    public boolean isCodeLockEnabled() {
        return getPreferences().getBoolean("code_lock_enabled", false);
    }

    /**
     * 把个人主页取到的用户信息同步进账号：头像、昵称、uk和会员状态（isVIP为0时不再是会员）
     *
     * @return 是否写入成功
     */
    public boolean savePersonalPageUserInfo(Context context, PersonalPageUserInfo info) {
        SharedPreferences.Editor editor = getPreferences().edit()
                .putString("avatar_url", info.avatarURL)
                .putString("nick_name", info.name);
        try {
            editor.putLong("uk", Long.parseLong(info.uk));
        } catch (NumberFormatException e) {
            // 没有合法的uk时保留原值
        }
        // Only the VIP flag lowers the level. With a stored 2 and isVIP 1 the level stays 2, with
        // a stored 0 it becomes 1, and isVIP 0 resets any level to 0.
        int level = getLevel();
        editor.putInt("level", info.isVIP > 0 ? Math.max(level, 1) : 0);
        // commit returns false when the write fails, and that result goes back to the caller.
        return editor.commit();
    }
}
