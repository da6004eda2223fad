/*
 * Holds one plugin record, filled from server JSON through the Gson SerializedName keys, stored in
 * the local database and passed as a Parcelable. The numeric type picks the per-type helpers:
 * getVersionController, getDownloader and getExecutor each create a new instance on every call,
 * and type 1 or an unmapped type gives null. extInfo is the structured form of the strExtInfo JSON
 * string; buildStrExtInfo turns the first into the second. The Parcel constructor and
 * writeToParcel must keep one field order, and neither carries extInfo.
 */
package com.baidu.netdisk.dynamic.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.dynamic.flutter.FlutterPluginDownloader;
import com.baidu.netdisk.dynamic.flutter.FlutterPluginExecutor;
import com.baidu.netdisk.dynamic.flutter.FlutterPluginVersionController;
import com.baidu.netdisk.dynamic.hotfix.HotFixPluginDownloader;
import com.baidu.netdisk.dynamic.hotfix.HotFixPluginExecutor;
import com.baidu.netdisk.dynamic.hotfix.HotFixPluginVersionController;
import com.baidu.netdisk.dynamic.offlineh5.OfflineH5Downloader;
import com.baidu.netdisk.dynamic.offlineh5.OfflineH5Executor;
import com.baidu.netdisk.dynamic.offline.OfflineH5VersionController;
import com.baidu.netdisk.dynamic.p2psdk.P2PDownloader;
import com.baidu.netdisk.dynamic.p2psdk.P2PKernelExecutor;
import com.baidu.netdisk.dynamic.p2psdk.P2PSoExecutor;
import com.baidu.netdisk.dynamic.p2psdk.P2PVersionController;
import com.baidu.netdisk.dynamic.pornterror.PornTerrorDownloader;
import com.baidu.netdisk.dynamic.pornterror.PornTerrorExecutor;
import com.baidu.netdisk.dynamic.pornterror.plugin.PornTerrorVersionController;
import com.baidu.netdisk.dynamic.base.PluginDownloader;
import com.baidu.netdisk.dynamic.base.PluginExecutor;
import com.baidu.netdisk.dynamic.base.PluginVersionController;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 动态组件信息
 */
public class DynamicPlugin implements Parcelable {

    /**
     * Every field keeps its default here; extInfo stays null until something sets it.
     */
    public DynamicPlugin() {
    }

    @Override
    @NonNull
    public String toString() {
        return "[DynamicPlugin id:" + this.id + "]";
    }

    /**
     * @param id              插件id
     * @param type            插件类型
     * @param version         插件版本
     * @param packageName     插件包名
     * @param versionCode     插件版本号
     * @param tempFilePath    临时文件地址
     * @param tempFileRes     临时文件资源
     * @param state           当前状态
     * @param priority        优先级
     * @param autoDownload    自动下载
     * @param autoInstall     自动安装
     */
    public DynamicPlugin(String id, int type, int version, String packageName, int versionCode, String tempFilePath, int tempFileRes, int state, int priority, boolean autoDownload, boolean autoInstall) {
        // extInfo is filled here but strExtInfo is not; it stays null until buildStrExtInfo is
        // assigned to it, as refreshLocalVersions does.
        this.id = id;
        this.type = type;
        this.version = version;
        this.extInfo = new PluginExtInfo();
        this.extInfo.packageName = packageName;
        this.extInfo.versionCode = versionCode;
        this.extInfo.autoDownload = autoDownload;
        this.extInfo.autoInstall = autoInstall;
        this.extInfo.priority = priority;
        this.tempFilePath = tempFilePath;
        this.tempFileRes = tempFileRes;
        this.state = state;
    }

    private static final String TAG = "DynamicPlugin";

    /**
     * 动态插件唯一id
     */
    @SerializedName("id")
    public String id;

    /**
     * 动态插件类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 动态插件版本号
     */
    @SerializedName("version")
    public int version;

    /**
     * 动态插件扩展信息
     */
    public PluginExtInfo extInfo;

    /**
     * 插件标签
     */
    @SerializedName("tag")
    public String tag;

    /**
     * 组件描述
     */
    @SerializedName("info")
    public String info;

    /**
     * 网盘数据返回的动态插件扩展信息
     */
    @SerializedName("extinfo")
    public String strExtInfo;

    /**
     * 动态插件状态
     */
    @SerializedName("state")
    public int state;

    /**
     *  动态插件本地状态
     */
    public int localState;

    /**
     * 开始使用时间
     */
    @SerializedName("starttime")
    public long startTime;
    /**
     * 停止使用时间
     */
    @SerializedName("endtime")
    public long endTime;

    /**
     * 文件大小
     */
    @SerializedName("filesize")
    public long fileSize;

    /**
     * 文件md5
     */
    @SerializedName("filemd5")
    public String fileMd5;

    /**
     * 下载地址
     */
    @SerializedName("downloadurl")
    public String downloadUrl;

    /**
     * 安装地址
     */
    public String installPath;

    /**
     * 临时缓存文件
     */
    public String tempFilePath;

    /**
     * This value is set by the eleven-argument constructor and carried through the parcel, but it
     * is not mapped to any JSON key.
     */
    public int tempFileRes;

    // 按插件类型选择版本控制
    @Nullable
    public PluginVersionController.SubVersionController getVersionController() {
        // Types 4 and 6 share one controller class. Example: type 7 gives a new
        // OfflineH5VersionController; type 1 returns null explicitly, the same result as an
        // unmapped type.
        switch (this.type) {
            case 7:
                return new OfflineH5VersionController();
            case 11:
                return new PornTerrorVersionController();
            case 4:
            case 6:
                return new P2PVersionController();
            case 1:
                return null;
            case 2:
                return new HotFixPluginVersionController();
            case 10:
                return new FlutterPluginVersionController();
            default:
                break;
        }
        return null;
    }

    // 按插件类型选择下载器
    @Nullable
    public PluginDownloader.SubDownloader getDownloader() {
        // The mapping matches getVersionController, with 4 and 6 sharing P2PDownloader.
        switch (this.type) {
            case 7:
                return new OfflineH5Downloader();
            case 11:
                return new PornTerrorDownloader();
            case 4:
            case 6:
                return new P2PDownloader();
            case 1:
                return null;
            case 2:
                return new HotFixPluginDownloader();
            case 10:
                return new FlutterPluginDownloader();
            default:
                break;
        }
        return null;
    }

    // 按插件类型选择执行器
    @Nullable
    public PluginExecutor.SubExecutor getExecutor() {
        // Unlike the other two selectors, types 4 and 6 split here: 6 gives P2PSoExecutor and 4
        // gives P2PKernelExecutor. A null result makes removeStalePlugins skip the plugin.
        switch (this.type) {
            case 7:
                return new OfflineH5Executor();
            case 11:
                return new PornTerrorExecutor();
            case 6:
                return new P2PSoExecutor();
            case 4:
                return new P2PKernelExecutor();
            case 1:
                return null;
            case 2:
                return new HotFixPluginExecutor();
            case 10:
                return new FlutterPluginExecutor();
            default:
                break;
        }
        return null;
    }

    /**
     * The directory depends only on the id, through a fresh PluginDownloader, and not on the type.
     */
    public String getDownloadLocalDir() {
        return new PluginDownloader().getPluginDirectory(
                this.id);
    }

    @NonNull
    public String buildStrExtInfo() {
        // Gson writes the snake_case keys of PluginExtInfo, such as auto_download and
        // package_name, and by default leaves out null fields such as unset disableChannels; a
        // null extInfo gives "".
        if (this.extInfo != null) {
            Gson gson = new Gson();
            return gson.toJson(this.extInfo);
        }
        return "";
    }

    /**
     * The reads must follow writeToParcel exactly: id, state, type, version, the three longs, five
     * strings, localState, tempFilePath, tempFileRes, installPath. extInfo is not read, so the
     * receiver must parse strExtInfo with PluginExtInfo.parseExtInfo to get it back.
     */
    protected DynamicPlugin(Parcel in) {
        id = in.readString();
        state = in.readInt();
        type = in.readInt();
        version = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        fileSize = in.readLong();
        fileMd5 = in.readString();
        downloadUrl = in.readString();
        tag = in.readString();
        info = in.readString();
        strExtInfo = in.readString();
        localState = in.readInt();
        tempFilePath = in.readString();
        tempFileRes = in.readInt();
        installPath = in.readString();
    }

    /**
     * A new field has to be written here and read in the Parcel constructor at the same position;
     * a mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(state);
        dest.writeInt(type);
        dest.writeInt(version);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(fileSize);
        dest.writeString(fileMd5);
        dest.writeString(downloadUrl);
        dest.writeString(tag);
        dest.writeString(info);
        dest.writeString(strExtInfo);
        dest.writeInt(localState);
        dest.writeString(tempFilePath);
        dest.writeInt(tempFileRes);
        dest.writeString(installPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flag bits are set.
        return 0;
    }

    /**
     * Parcelable needs this public static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DynamicPlugin> CREATOR = new Creator<DynamicPlugin>() {
        @Override
        public DynamicPlugin createFromParcel(Parcel in) {
            return new DynamicPlugin(in);
        }

        @Override
        public DynamicPlugin[] newArray(int size) {
            return new DynamicPlugin[size];
        }
    };
}
