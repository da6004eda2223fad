/*
 * Finds the newest recognisable downloaded package in browser download folders on external storage
 * and reports its file name to a ResultReceiver. performExecute first asks the config service for
 * the folder list, and falls back to the static downloadDirs only when that request throws
 * IOException. It then scans each folder with a filter based on WapType.fromFileName and keeps the
 * file with the latest modification time, deleting every other matching file it passes. It sends
 * the kept name with result code 1 and then deletes that file too. Result code 2 means there was
 * no folder list or no matching file; a RemoteException is passed to the receiver through
 * BaseServiceHelper.sendRemoteError instead.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.config.io.ConfigApi;
import com.baidu.netdisk.config.io.response.ConfigResponse;
import com.baidu.netdisk.io.model.filesystem.ConfigAndroidPath;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.storage.AppDirs;
import com.baidu.netdisk.wap.launch.WapType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

class DownloadTaskAfterInstallJob extends BaseReportJob {

    private static final String TAG = "GetDownloadTaskAfterInstallJob";

    /**
     * Local fallback list of folder paths, each resolved against the external storage root; used
     * only when the config request fails with an IOException.
     */
    public static final String[] downloadDirs = {
            "/download/",
            "/downloads/",
            "/ucdownloads/",
            "/qqbrowser/download/",
            "/baidu/flyflow/downloads/",
            "/baidu/searchbox/downloads/",
            "/DolphinBrowserCN/download/",
            "/UCDLFiles/",
            "/QCDownload/",
            "/Download/",
            "/LXDOWNLOAD\\/DOWNLOAD/",
            "/apc/ApcBrowser/downloads/",
            "/MxBrowser/Downloads/",
            "/TTDownload/installapk/",
            "/QQBrowser/安装包/",
            "/Download/APK/"
    };

    private final Intent intent;
    private final ResultReceiver receiver;
    private final Context context;
    private final String bduss;
    private final String mUid;

    public DownloadTaskAfterInstallJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String mUid) {
        super(TAG);
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.mUid = mUid;
    }

    @Override
    protected void performExecute() {
        Logger2.d(TAG, "trace 发起获取配置信息请求");

        String[] m_downloadDirs = null;
        
        //先请求服务端获得下载路径，网络异常的话用本地的路径兜底
        try {
            
            HashMap<String, String> params = new HashMap<String, String>(1);
            params.put("public_android_path", "0");
            ConfigApi api = new ConfigApi(bduss, mUid);
            List<ConfigResponse> responses = api.getConfig(params);
            // Only the first response is used, and its browserDownloadUrl becomes the folder list;
            // an empty or null response list leaves m_downloadDirs null, which ends in result code
            // 2 rather than the local fallback.
            if (responses != null && !responses.isEmpty() && responses.get(0) != null) {
                String result = responses.get(0).value;
                ConfigAndroidPath androidPath = new ConfigAndroidPath(result);
                m_downloadDirs = androidPath.browserDownloadUrl;
            }
            
        }catch (IOException e) {
            // A network failure is the only case that falls back to the static list.
            m_downloadDirs = downloadDirs;
        } catch (RemoteException e) {
            Logger2.w(TAG, "", e);
            BaseServiceHelper.sendRemoteError(e, receiver);
            return;
        } catch (UnrecoverableKeyException e) {
            Logger2.w(TAG, "getConfig", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.w(TAG, "getConfig", e);
        } catch (KeyStoreException e) {
            Logger2.w(TAG, "getConfig", e);
        } catch (JSONException e) {
            Logger2.w(TAG, "getConfig", e);
        } catch (KeyManagementException e) {
            Logger2.w(TAG, "getConfig", e);
        }
        
        Logger2.d(TAG, "trace 结束获取配置信息请求");
        
        // The config request runs even without a receiver; with none there is nobody to report to,
        // so the scan and its file deletions are skipped.
        if (receiver == null) {
            return;
        }

        if (m_downloadDirs != null) {
            // 扫描sd卡下载路径中最新的下载文件
            FilenameFilter filter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    Logger2.d(TAG,"WapType "+ WapType.fromFileName(name) + "| "+ name);
                    // Only names that WapType maps to a known type are considered, so other files
                    // in these folders are never touched.
                    return WapType.UNKOWN != WapType.fromFileName(name);
                }
            };

            File newestFile = null;
            Logger2.d(TAG, "trace 开始扫描sd卡下载路径");
            // SD卡是否已挂载
            boolean sdCardExist = AppDirs.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            for (String downloadDir : m_downloadDirs) {
                // If storage is not mounted the loop stops at the first folder, newestFile stays
                // null and code 2 is sent.
                if (sdCardExist) {
                    File fileDir =
                            new File(AppDirs.getExternalStorageDirectory(), downloadDir);

                    if (fileDir.exists() && fileDir.isDirectory()) {
                        File[] files = fileDir.listFiles(filter);
                        if (files != null && files.length != 0) {
                            for (File file : files) {
                                // Keeps a running newest file across all folders and deletes
                                // whichever file loses. Example: a at 100, b at 200, c at 150
                                // gives this sequence: b replaces a and a is deleted, then c is
                                // not newer than 200 and is deleted, leaving b. On equal times the
                                // file seen later is the one deleted.
                                if (newestFile == null || file.lastModified() > newestFile.lastModified()) {
                                    if (newestFile != null) {
                                        newestFile.delete();
                                    }
                                    newestFile = file;
                                } else {
                                    file.delete();
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }
            Logger2.d(TAG, "trace 结束扫描sd卡下载路径");
            if (null == newestFile) {
                // 没有找到下载文件
                receiver.send(2, Bundle.EMPTY);
            } else {
                Bundle bundle = new Bundle();
                // The name is sent before the file is deleted, so the receiver gets only the name,
                // not a file it can still open.
                bundle.putString("com.baidu.netdisk.RESULT", newestFile.getName());
                receiver.send(1, bundle);
                // 获取到文件名之后立即删除文件
                newestFile.delete();
            }

        } else {
            receiver.send(2, Bundle.EMPTY);
        }

    }
}
