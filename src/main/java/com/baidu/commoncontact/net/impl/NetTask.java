/*
 * Describes one HTTP request to a configured REST endpoint and collects everything needed to send
 * it. The constructor sets the base URL, an optional path segment and the HTTP type. It then fills
 * the query-parameter and header lists with the method name, the login credentials chosen by
 * IConfig's login type, identity values from BaiduIdentityManager, a referer and any net-disk
 * parameters. Subclasses can add more query or post parameters before getFullRequestURL and
 * getBodyEntity build the URL and body from those lists. Subclasses turn the raw reply into a
 * NetTaskResponse through parseNetTask.
 */
package com.baidu.commoncontact.net.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.commoncontact.BaiduIdentityManager;
import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 封装好的网络请求类
 */
public abstract class NetTask {


    /**
     * 请求方式,get,post,head
     */
    public enum HTTPType {
        HTTPTypeGet,
        HTTPTypePost,
        HTTPTypeHead
    }



    /***
     * 请求接口
     */
    private static final String  REQUEST_URL;

    /**
     * 默认的请求接口,将通过IConfig配置pimcontact
     */
    private static final String DEFAULT_URL = "https://pcs.cloudstore.example/rest/2.0/pim";

    /**
     * 请求方式
     */
    private HTTPType mHttpType;

    /***
     * 请求方法
     */
    private String mCommand;

    /**
     * 请求接口
     */
    private String mReqUrl;

    /**
     * 请求方法名称
     */
    private String mMethodName;

    /***
     * 请求参数
     */
    private ArrayList<NameValuePair> mParams;

    /***
     * 请求头
     */
    private ArrayList<BasicHeader> mHeaders;

    /***
     * POST数据
     */
    public List<BasicNameValuePair> mPostParam;

    /**
     * 是否取消
     */
    protected volatile boolean mIsCanceled;

    /***
     * post body数据
     */
    private HttpEntity mBodyEntity;

            static{

                // Runs once at class load; the configured value is cast to String, so a non-String
                // under this key throws ClassCastException there.
                String configUrl = (String) ModuleManager.getInstance().newModule(IConfig.class).get(
                        "pim_contact_url");

                // A missing config entry falls back to DEFAULT_URL, and every constructor without
                // an explicit url uses this value.
                REQUEST_URL = configUrl == null ? DEFAULT_URL : configUrl;

    }


    public NetTask(String url, HTTPType type) {
        // URL-only constructors pass null method and command, so the URL gets no path segment and
        // the "method" parameter is skipped.
        this(url, null, null, type, null);
    }

    public NetTask(String url, HTTPType type, HttpEntity httpEntity) {
        this(url, null, null, type, httpEntity);
    }

    public NetTask(String methodName, String command, HTTPType type) {
        // Targets REQUEST_URL, so for example NetTask("contact", "list", HTTPTypeGet) gives
        // ".../pim/contact?method=list&...".
        this(REQUEST_URL, methodName, command, type, null);
    }

    public NetTask(String methodName, String command, HTTPType type,
                   HttpEntity httpEntity) {
        this(REQUEST_URL, methodName, command, type, httpEntity);
    }

    public NetTask(String url, String methodName, String command, HTTPType type) {
        this(url, methodName, command, type, null);
    }

    protected abstract void init();

    public NetTask(String url, String methodName, String command,
                   HTTPType type, HttpEntity httpEntity) {
        this.mReqUrl = url;
        // The methodName argument becomes the path segment (mCommand) and the command argument
        // becomes the "method" query value (mMethodName), as the example above shows.
        this.mCommand = methodName;
        this.mMethodName = command;

        // Both lists must exist before the addParameter and addHeader calls below, which append to
        // them.
        this.mParams = new ArrayList<NameValuePair>();

        this.mHeaders = new ArrayList<BasicHeader>();
        this.mHttpType = type;
        this.mIsCanceled = false;

        this.mBodyEntity = httpEntity;
        this.mPostParam = new ArrayList<BasicNameValuePair>();
        // Added first, so "method" leads the query string whenever it is non-null.
        addParameter("method", mMethodName);

        IConfig networkConfig = ModuleManager.getInstance().newModule(IConfig.class);

        // 0: access_token 登录, 1: BDUSS cookie 登录
        int loginType = networkConfig.getLoginType();
        // Login type 0 adds an access_token parameter and type 1 adds app_id plus a Cookie header;
        // any other value adds no credentials.
        if (loginType == 0) {
            addParameter("access_token", networkConfig.getAccessToken());
        } else if (loginType == 1) {
            addParameter("app_id", networkConfig.getAppId());
            addHeader("Cookie", "BDUSS=" + networkConfig.getBduss() + ";" +
                    "STOKEN=" + networkConfig.getSToken());
        }

        Context context = networkConfig.getApplicationContext();
        String cidBaiduProduct = BaiduIdentityManager.getInstance(context).getCIDForBaiduProduct();
        // The product-specific CID wins when non-empty; otherwise the general CID is sent under
        // the same X_CID name.
        if (TextUtils.isEmpty(cidBaiduProduct)) {
            addParameter("X_CID",
                    BaiduIdentityManager.getInstance(context).getCID());
        } else {
            addParameter("X_CID",
                    cidBaiduProduct);
        }

        addParameter("X_UA",
                BaiduIdentityManager.getInstance(context).getUA());

        addParameter("X_UID",
                BaiduIdentityManager.getInstance(context).getUID());

        String host = HttpUtil.getHost(mReqUrl);
        // The referer header is added only when HttpUtil extracts a non-empty host from the
        // request URL.
        if (!TextUtils.isEmpty(host)) {
            addHeader("referer", host);
        }
        addNetDiskParams(networkConfig.getNetDiskParams());
    }

    /**
     * 添加一个固定的header字段
     */
    public void addHeader(String field, String value) {
        // Null field or value is silently dropped, so config values that come back null simply
        // leave their header out.
        if (field != null && value != null)
            mHeaders.add(new BasicHeader(field, value));
    }

    /**
     * 添加一个参数
     */
    public void addParameter(String attribute, String value) {
        // Null attribute or value is skipped, so for example a null access token produces no
        // access_token pair rather than "access_token=null".
        if (attribute != null && value != null)
            mParams.add(new BasicNameValuePair(attribute, value));
    }

    /**
     * 添加NetDisk参数
     */
    private void addNetDiskParams(NetDiskParamsBean netDiskParamsBean) {
        // A null bean adds nothing; otherwise each of its six fields goes through addParameter and
        // is skipped when null.
        if (netDiskParamsBean == null) {
            return;
        }

        addParameter("devuid", netDiskParamsBean.mDevuid);
        addParameter("vip", netDiskParamsBean.mVip);
        addParameter("channel", netDiskParamsBean.mChannel);
        addParameter("version", netDiskParamsBean.mVersion);
        addParameter("logid", netDiskParamsBean.mLogid);
        addParameter("clienttype", netDiskParamsBean.mClientType);
    }

    public void addPostParameter(String attribute, String value) {
        // Unlike addParameter there is no null check here, so null names or values reach the body
        // builder.
        mPostParam.add(new BasicNameValuePair(attribute, value));
    }


    private void addPostParamToMultiEntity(MultipartEntity multipartEntity) {
        int size = mPostParam.size();
        for (int i = 0; i < size; i++) {
            BasicNameValuePair basicNameValuePair = mPostParam.get(i);
            try {
                // Each value is sent as a UTF-8 text part; if encoding fails, that pair is left
                // out and the loop continues.
                StringBody sbody = new StringBody(basicNameValuePair.getValue(), Charset.forName("UTF-8"));
                multipartEntity.addPart(basicNameValuePair.getName(), sbody);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 构造请求body
     */
    public final HttpEntity getBodyEntity() {


        // Post parameters are added to a supplied multipart entity on every call, so calling this
        // repeatedly adds them again.
        if (mBodyEntity instanceof MultipartEntity) {
            MultipartEntity multipartEntity = (MultipartEntity) mBodyEntity;
            addPostParamToMultiEntity(multipartEntity);
            return mBodyEntity;
        } else {
            // A non-multipart entity cannot be combined with post parameters, so that case throws
            // instead of dropping either one.
            if (mBodyEntity != null
                    && mPostParam != null && mPostParam.size() > 0) {
                throw new IllegalArgumentException(
                        "You can't set mBodyEntity  and "
                                + "mPostParam at the same time");
            } else if (mBodyEntity != null
                    && (mPostParam == null || mPostParam.size() == 0)) {
                return mBodyEntity;
            } else {
                // Without any entity, a fresh multipart body is built from the post parameters,
                // even when that list is empty.
                MultipartEntity multipartEntity = new MultipartEntity();
                addPostParamToMultiEntity(multipartEntity);
                return multipartEntity;
            }
        }
    }

    public String getFullRequestURL() {
        // 构造参数表
        String params = buildParams(mParams);
        // The URL is rebuilt from mParams on each call, so parameters must be added before this is
        // called for them to appear.
        if (mCommand != null) {
            return mReqUrl + "/" + mCommand + "?" + params;
        } else {
            // Without a path segment, HttpUtil decides how the query string is joined to the URL.
            return HttpUtil.appendParameterToUrl(mReqUrl, params);
        }

    }

    /**
     * 创建请求参数
     *
     * @param params 参数列表
     * @return 返回URLEncode过的请求参数
     */
    private static String buildParams(List<NameValuePair> params) {
        if (params != null && params.size() > 0) {
            try {
                // UrlEncodedFormEntity with utf8 yields "name=value" pairs joined by '&' with
                // percent-encoding.
                HttpEntity entity = new UrlEncodedFormEntity(params, "utf8");
                return EntityUtils.toString(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ParseException | IOException e) {
                BaiduLogUtil.printException(e);
            }
        }
        // Empty or null lists and encoding failures all give null.
        return null;
    }


    /**
     * 获取请求头
     */
    public final ArrayList<BasicHeader> getHeaders() {
        // Returns the list itself, so callers that add to it change this task's headers.
        return mHeaders;
    }

    /**
     * get请求类型
     */
    public final HTTPType getHttpType() {
        return mHttpType;
    }


    /**
     * Subclasses must parse the complete response bytes; the InputStream variant below returns
     * null unless overridden.
     */
    public abstract NetTaskResponse parseNetTask(byte[] response);

    /***
     * 解析请求返回
     * @param is 输入流
     * @return NetTaskResponse
     */
    public NetTaskResponse parseNetTask(InputStream is) {
        // 待子类实现
        return null;
    }

    /**
     * 是否取消
     */
    public final boolean isCanceled() {
        // The field is volatile so a cancel set from another thread is seen by the thread that
        // reads this.
        return mIsCanceled;
    }

    /***
     * 设置BODY
     */
    public void setEntity(HttpEntity entity) {
        // Replacing the entity changes which branch getBodyEntity takes, including the exception
        // when post parameters also exist.
        this.mBodyEntity = entity;
    }

    final void setCanceled(boolean isCanceled) {
        // Package-private, so only code in this package can cancel a task.
        this.mIsCanceled = isCanceled;
    }

}
