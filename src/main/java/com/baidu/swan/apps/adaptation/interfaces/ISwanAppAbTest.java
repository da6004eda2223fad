package com.baidu.swan.apps.adaptation.interfaces;

import org.json.JSONObject;

/**
 * <p>
 * ISwanAppAbTest，提供是否开启某项功能给宿主使用
 * </p>
 */
public interface ISwanAppAbTest {
	
	/**
	 * 是否开启日志上传功能
	 *
	 * @return 返回是否开启
	 */
	boolean isLogEnabled();
	
	/**
	 * 是否开启小程序分享功能
	 *
	 * @return 是否开启
	 */
	boolean isShareEnabled();
	
	/**
	 * 返回分享功能的分享路径
	 *
	 * @return 小程序分享路径
	 */
	String getSharePath();
	
	/**
	 * 是否开启小程序debug面板功能
	 *
	 * @return 是否开启
	 */
	boolean isDebugPanelEnabled();
	
	
	/**
	 * The plain flags take no key and no default, unlike the getSwitch overloads.
	 */
	boolean isVoiceEnabled();
	
	
	/**
	 * 获取具体配置开关的值
	 */
	boolean getSwitch(String switchKey, boolean defalue);
	
	
	/**
	 * 获取具体配置开关的值
	 */
	int getSwitch(String switchKey, int defValue);
	
	/**
	 * 获取具体配置开关的值
	 */
	String getSwitch(String switchKey, String defValue);
	
	
	/**
	 * 是否开启某个开关
	 *
	 * @param type 开关类型
	 * @return 是否开启
	 */
	boolean isSwitchOn(int type);
	
	
	/**
	 * 是否开启支付功能
	 *
	 * @return 是否开启
	 */
	boolean isPayEnabled();
	
	/**
	 * 是否开启更新小程序数据
	 *
	 * @return 是否开启
	 */
	boolean isUpdateEnabled();
	
	/**
	 * 获取上次同步的时间
	 *
	 * @return 返回同步时间
	 */
	long getLastSyncTime();
	
	/**
	 * 获取组建灰度ID
	 */
	int getExperimentGroup();
	
	/**
	 * 获取组建实验ID
	 */
	String getTestTag();
	
	/**
	 * 获取组建变量
	 */
	String getVariantName();
	
	/**
	 * 获取Session自动延长时间
	 */
	long getSessionTimeout();
	
	/**
	 * 是否开启小程序灰度
	 */
	boolean isGrayscaleEnabled();
	
	
	/**
	 * Flags from here on have no doc; each answers one on/off question.
	 */
	boolean isNewRenderEnabled();
	
	boolean isOfflineEnabled();
	
	/**
	 * 从服务器获取到的AB测试开关的 json对象
	 */
	JSONObject getRawSwitch();
	
	boolean isCacheEnabled();
	
	boolean isPreloadEnabled();
	
	/**
	 * A count, not a flag; this interface fixes no range for it.
	 */
	int getRetryCount();
	
	boolean isPushEnabled();
	
	boolean isPrefetchEnabled();
	
	boolean isFastLaunchEnabled();
	
	boolean isAdBlockEnabled();
	
	boolean isTraceEnabled();
}
