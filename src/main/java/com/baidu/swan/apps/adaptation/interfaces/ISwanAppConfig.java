package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import java.util.Map;

import okhttp3.Request;

/**
 * sdk的通用配置,给宿主sdk配置能力
 */
public interface ISwanAppConfig {
	
	/**
	 * 是否是Debug版本
	 *
	 * @return 是否是Debug版本
	 */
	boolean isDebug();
	
	/**
	 * 区分环境,正式环境或者测试环境
	 *
	 * @return 是否是正式环境
	 */
	boolean isReleaseBuild();
	
	/**
	 * 获取server端的Host
	 *
	 * @return 服务器的Host
	 */
	String getServerHost();
	
	/**
	 * These String getters state no null or empty contract here.
	 */
	String getCdnHost();
	
	/**
	 * 获取SWANAPP的Host
	 *
	 * @return SWANAPP的Host
	 */
	String getApiHost();
	
	String getUpdateUrl();
	
	String getCloudUrl();
	
	String getStatUrl();
	
	/**
	 * 获取surlGen的Host
	 *
	 * @return surlGen的Host
	 */
	String getSurlGenUrl();
	
	/**
	 * 获取支付的Host
	 *
	 * @return 支付的Host
	 */
	String getPayHost();
	
	/**
	 * 获取调试相关Host
	 *
	 * @return 调试Host前缀
	 */
	String getProxyHost();
	
	/**
	 * 获取证书的绝对路径
	 *
	 * @return 证书的绝对路径
	 */
	String getCertificatePath();
	
	/**
	 * 获取当前的渠道号
	 *
	 * @return 渠道号
	 */
	String getChannelId();
	
	/**
	 * 宿主的版本名
	 *
	 * @return 当前宿主的版本名
	 */
	String getVersionName();
	
	/**
	 * 宿主的build no
	 *
	 * @return 当前宿主的build no
	 */
	String getBuildNumber();
	
	/**
	 * 拿到的签名信息
	 *
	 * @return 当前宿主的签名
	 */
	String getSignature();
	
	/**
	 * 拿到包名
	 *
	 * @return 包名
	 */
	String getPackageName();
	
	/**
	 * 获取deviceID
	 *
	 * @return deviceID
	 */
	String getDeviceId();
	
	/**
	 * 生成SwanAppSession的关键参数
	 *
	 * @return SwanAppSession的关键参数
	 */
	String getSessionToken();
	
	/**
	 * 获取小程序更新用的AppKey
	 *
	 * @return 小程序更新用的AppKey
	 */
	String getAppKey();
	
	/**
	 * 获取小程序更新用的adSecret
	 *
	 * @return 小程序更新用的adSecret
	 */
	String getAppSecret();
	
	/**
	 * 获取小程序更新解析zip包的签名公钥
	 *
	 * @return 小程序更新用的签名公钥
	 */
	String getSignatureString();
	
	/**
	 * 获取小程序启动过程的Log TAG
	 *
	 * @return 启动过程的Tag
	 */
	String getLogTag();
	
	/**
	 * 重新刷新网络服务
	 */
	void refreshConfig();
	
	/**
	 * 清除下网络缓存
	 */
	void clearConfigCache();
	
	/**
	 * 获取swan进程名字
	 *
	 * @return swan进程名字
	 */
	String getProcessName(Context context);
	
	/**
	 * Each build method turns a flat String map into an OkHttp Request; the implementation picks
	 * URL, method and headers.
	 */
	Request buildLogRequest(Context context, Map<String, String> params);
	
	Request buildDownloadRequest(Context context, Map<String, String> params);
	
	Request buildConfigRequest(Context context, Map<String, String> params);
	
	Request buildUpdateRequest(Context context, Map<String, String> params);
	
	Request buildStatRequest(Context context, Map<String, String> params);
	
	Request buildPayRequest(Context context, Map<String, String> params);
	
	/**
	 * Takes no parameters, so it cannot vary per app or context.
	 */
	boolean isSwanAppEnabled();
	
	/**
	 * The host app's name, the mini programs' navigate page, and the host's custom settings.
	 */
	String getHostName();
	
	String getNavigateUrl();
	
	boolean isDebugMode();
	
	String getCustomHost();
	
	String getCustomPath();
	
	String getCustomParam();
	
	void onCustomInit();
	
	void onCustomRelease();
	
	String getCustomData();
	
	String getPmsUrl();
	
	boolean isCustomEnabled();
	
	String getServiceAgreementUrl();
	
	String getAdFilter();
	
	String getPayChannel();
	
	String getShareChannel();
	
	String getEnvName(Context context);
	
}
