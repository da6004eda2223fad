/*
 * Lets a client app bind to the service in another package and register a callback, filtered by
 * server paths and file categories. Each bind call builds its own SdkConnection, which starts the
 * bind. When the service connects, it sends a callback stub and an encoded request through
 * INetdiskManager.setCallback, tells the optional listener, and then unbinds. The request is JSON
 * that is URI-encoded, encrypted with RC4 and encoded with CodecUtils; the service side undoes the
 * codec and RC4 steps in OpenService.parseParams.
 */
package com.baidu.netdisk.open.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.netdisk.kernel.android.util.AndroidUtils.PackageUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.util.codec.CodecUtils;
import com.baidu.netdisk.launch.encryption.RC4;
import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.ICallback;
import com.baidu.netdisk.open.INetdiskManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供帮助类来绑定服务
 */
public class BindHelper {

    /**
     * onFinished is called once the connected service has been handled, whether or not setCallback
     * succeeded. If bindService returns false, no connection callback comes, so onFinished is
     * never called.
     */
    public interface OnBindListener {
        /**
         * 绑定调用结束，并不代表绑定成功
         */
        void onFinished();
    }

    /**
     * The same context starts the bind, later unbinds, and supplies this app's own package name
     * for the signature MD5 in the request.
     */
    private final Context mContext;

    public BindHelper(final Context context) {
        mContext = context;
    }

    /**
     * @param serverPaths 绑定哪些路径的下载通知，取值为空时则绑定所有值
     * @param categories 绑定哪些类型的下载通知，取值为空时则绑定所有值
     * @param apkPackageName 网盘app的包名，用来连接网盘后台服务
     */
    public boolean bind(final Collection<String> serverPaths, final Collection<Integer> categories,
                        final String apkPackageName) {
        // Same as bindWithListener, with no listener, so the caller learns only whether the bind
        // request was accepted.
        return bindWithListener(serverPaths, categories, apkPackageName, null);
    }

    /**
     * @param serverPaths 绑定哪些路径的下载通知，取值为空时则绑定所有值
     * @param categories 绑定哪些类型的下载通知，取值为空时则绑定所有值
     * @param apkPackageName 网盘app的包名，用来连接网盘后台服务
     * @param listener 回调监听器，回调在主线程，回调并不代表绑定成功
     */
    public boolean bindWithListener(final Collection<String> serverPaths, final Collection<Integer> categories,
                                    final String apkPackageName, OnBindListener listener) {
        // A fresh connection per call keeps each call's paths, categories and listener separate.
        // The return value only says the bind request was accepted, not that the callback was
        // registered.
        SdkConnection connection = new SdkConnection(serverPaths, categories, listener);
        return connection.bindService(mContext, apkPackageName);
    }

    private class SdkConnection implements ServiceConnection {
        private final Collection<String> serverPaths;
        private final Collection<Integer> categories;
        private final OnBindListener listener;
        /**
         * This is the stub the service stores and calls later; here both results and errors are
         * only logged.
         */
        private final ICallback.Stub callback = new ICallback.Stub() {
            @Override
            public void onResult(String data, String action, List<FileInfo> fileList) throws RemoteException {
                Logger2.d("Operation", "onResult");
            }

            @Override
            public void onError(String data, int reason) throws RemoteException {
                Logger2.d("Operation", "onError");
            }
        };

        SdkConnection(final Collection<String> serverPaths, final Collection<Integer> categories,
                      final OnBindListener listener) {
            this.serverPaths = serverPaths;
            this.categories = categories;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {

            // asInterface gives null for a null binder. The listener is still notified so a
            // waiting caller is not left hanging, but there is no unbind on this path.
            INetdiskManager netdiskManager = INetdiskManager.Stub.asInterface(service);
            if (null == netdiskManager) {
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }
            try {
                Logger2.d("Operation", "onServiceConnected name:" + name);
                // Exceptions from the remote call are logged and swallowed, so the listener and
                // the unbind below still run.
                netdiskManager.setCallback(callback, buildRequestJson());
            } catch (RemoteException e) {
                Logger2.w("Operation", "handleMessage", e);
            } catch (Exception ex) {
                Logger2.w("Operation", "perform:" + ex);
            }

            if (listener != null) {
                listener.onFinished();
            }

            // The binding lasts only for this one registration call; OpenService keeps the
            // callback it received in its own map.
            destroy();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Logger2.d("Operation", "onServiceDisconnected name:" + name);
        }

        /**
         * 绑定service
         *
         * @param context context
         * @param packageName 应用程序包名
         * @return bool绑定结果
         */
        public boolean bindService(final Context context, final String packageName) {
            // An explicit intent to a fixed class name, so packageName must be the package that
            // contains that service.
            Intent intent = new Intent()
                    .setClassName(packageName, "com.baidu.netdisk.open.service.OpenService");
            boolean result = false;
            try {
                // BIND_AUTO_CREATE starts the service if it is not running. Any exception, such as
                // SecurityException, leaves result false.
                result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                Logger2.d("Operation", "bind:" + result);
            } catch (SecurityException ex) {
                Logger2.w("Operation", "perform:" + ex);
            } catch (Exception ex) {
                Logger2.w("Operation", "perform:" + ex);
            }
            return result;
        }

        private void destroy() {
            if (mContext == null) {
                return;
            }
            try {
                // unbindService throws if this connection is not bound; that is caught and logged.
                mContext.unbindService(this);
            } catch (Exception e) {
                Logger2.w("Operation", "destroy", e);
            }
        }

        /**
         * For categories [1,2] and paths ["/a"], the JSON is
         * {"getdlink_data":{"file_category":[1,2],"serverPaths":["/a"]},"appinfo":{"sign_md5":…}}.
         * A null or empty collection leaves out its key, which per the Javadoc means all values.
         */
        private String buildRequestJson() {
            Map<String, Object> params = new HashMap<>();

            if (categories != null && !categories.isEmpty()) {
                params.put("file_category", new JSONArray(categories));
            }
            if (serverPaths != null && !serverPaths.isEmpty()) {
                params.put("serverPaths", new JSONArray(serverPaths));
            }
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("getdlink_data", new JSONObject(params));

            JSONObject jsonObject = new JSONObject();
            try {
                // The MD5 of this app's own signature; OpenService compares it with the installed
                // signature of the package named in the request.
                String signMd5 = PackageUtils.getSignMd5(mContext, mContext.getPackageName());
                if (signMd5 != null) {
                    jsonObject.put("sign_md5", signMd5);
                }
                Logger2.d("Operation", "app info is " + jsonObject.toString());
            } catch (JSONException e) {
                // If put fails, appinfo is still added, just without sign_md5.
                Logger2.w("Operation", "getJsonData", e);
            }
            bundle.put("appinfo", jsonObject);

            JSONObject json;
            if (!bundle.isEmpty()) {
                json = new JSONObject(bundle);
            } else {
                json = new JSONObject();
            }
            String data = json.toString();
            Logger2.d("Operation", "created json is " + data);

            // Uri.encode turns non-ASCII paths into ASCII percent escapes before encryption.
            // CodecUtils then turns the RC4 bytes into a string for the String parameter of
            // setCallback.
            String encodeData = Uri.encode(data);
            byte[] afterRC4 = new RC4().encrypt(encodeData);
            return CodecUtils.encode(afterRC4);
        }
    }
}
