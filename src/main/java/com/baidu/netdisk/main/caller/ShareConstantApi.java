/*
 * Declares getters with no arguments that return String, int or Class values from the share
 * component, such as bundle keys, share-source codes and note fields. Because each value is
 * fetched through the call, callers read it at run time rather than compiling it in as a constant.
 * The @Caller string names the provider class.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.share.component.provider.ShareConstantApi")
@Keep
public interface ShareConstantApi {

	/**
	 * The bundle key getters here return Strings.
	 */
	@CompApiMethod
	String getBundleFileList();


	@CompApiMethod
	String getBundleFileIsDirList();


	@CompApiMethod
	String getBundleFileIdList();


	@CompApiMethod
	String getBundleShareFrom();


	@CompApiMethod
	String getBundleShareFrom2();


	@CompApiMethod
	String getBundleShareFiles();


	@CompApiMethod
	String getBundleShareLink();

	/**
	 * The method name is kept as written; callers must use this exact spelling.
	 */
	@CompApiMethod
	String getBubdleShareExtraPassword();

	/**
	 * The create-share getters from here on return int codes.
	 */
	@CompApiMethod
	int getCreateShareFromWeb();

	@CompApiMethod
	int getCreateShareFromDownload();

	@CompApiMethod
	int getCreateShareFromCopy();

	@CompApiMethod
	int getCreateShareOther();

	@CompApiMethod
	int getCreateShareQQFriend();

	@CompApiMethod
	int getCreateShareQQZone();

	@CompApiMethod
	int getCreateShareWeixin();

	@CompApiMethod
	int getCreateShareWeixinQuan();

	@CompApiMethod
	int getCreateShareCopyLink();

	@CompApiMethod
	int getCreateShareSina();

	@CompApiMethod
	int getCreateShareQrCode();

	@CompApiMethod
	String getOperationFrom();

	@CompApiMethod
	int getMsgMeasureView();

	@CompApiMethod
	String getFileShareType();

	@CompApiMethod
	String getSingleImageParam();

	@CompApiMethod
	String getSingleImageTitle();

	@CompApiMethod
	int getCreateShareFromFriend();

	@CompApiMethod
	int getCreateShareFriends();

	@CompApiMethod
	String getQrImage();

	/**
	 * The share-from getters from here on return int codes as well.
	 */
	@CompApiMethod
	int getShareByStory();

	@CompApiMethod
	int getShareFromDefault();

	@CompApiMethod
	int getShareFromHome();

	@CompApiMethod
	int getShareFromVideo();

	@CompApiMethod
	int getShareFromPic();

	@CompApiMethod
	int getShareFromQqZone();

	@CompApiMethod
	int getShareFromCreateQrCode();

	@CompApiMethod
	int getShareFromSina();

	@CompApiMethod
	int getShareFromQQ();

	@CompApiMethod
	int getShareFromStoryVideoShare();

	@CompApiMethod
	int getShareFromMiniProgram();

	/**
	 * The return type is a raw Class with no type argument, so callers get no compile-time type
	 * for the share cover activity.
	 */
	@CompApiMethod
	Class getShareCoverActivityClass();

	@CompApiMethod
	String getNoteContent();

	@CompApiMethod
	String getNoteId();

	@CompApiMethod
	String getNoteDate();

	/**
	 * The note getters, this one included, return Strings.
	 */
	@CompApiMethod
	String getNoteShareDir();


	@CompApiMethod
	String getShareExpireTime();

}
