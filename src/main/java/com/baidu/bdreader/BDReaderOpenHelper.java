/*
 * Sets up the reader's shared environment and opens books in a reader screen through one shared
 * instance. initEnv stores the context in static fields, picks a storage directory, starts the
 * worker thread helper, registers the database and preferences, and creates the OpenBookHelper;
 * the listener can be registered with it or on its own. The setters collect night mode, a start
 * position and menu options into a pending Bundle. openBook builds a BookEntity from its arguments
 * and hands it to OpenBookHelper together with that Bundle. A weak reference to the running reader
 * activity lets finishBDReader close it and refreshEventOption update its menu.
 */
package com.baidu.bdreader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.bdreader.bdnetdisk.BookEntity;
import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener;
import com.baidu.bdreader.bdnetdisk.OpenBookHelper;
import com.baidu.bdreader.bdnetdisk.database.DBManager;
import com.baidu.bdreader.bdnetdisk.event.BDReaderOptionEvent;
import com.baidu.bdreader.bdnetdisk.event.NetDiskEvent;
import com.baidu.bdreader.brightness.BDReaderBrightnessManager;
import com.baidu.bdreader.model.WKBookmark;
import com.baidu.bdreader.ui.BDReaderActivity;
import com.baidu.bdreader.ui.BDReaderState;
import com.baidu.netdisk.novel.basecomponent.BaseApplication;
import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;
import com.baidu.netdisk.novel.basecomponent.thread.FunctionalThread;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 这个类主要负责打开百度网盘阅读器。
 */
public class BDReaderOpenHelper {
    // 日志Tag
    private static final String TAG = "NetdiskNovel/BDReaderOpenHelper";

    /**
     * Pending launch extras filled by setBookPercent and setOptionEvents and passed to every later
     * openBook call; it is created on first use and not cleared after opening, so its values stay
     * for further opens by this instance.
     */
    private Bundle tmpBundle;

    /**
     * 网盘和SDCard导入的图书
     */
    public static final int BOOK = 0;

    /**
     * SD卡上任何路径的TXT文件
     */
    public static final int SDCARD_IMPORT = 1;

    /**
     * 单例
     */
    private static BDReaderOpenHelper singleton = null;

    /**
     * Created by initEnv, or lazily by openBook when initEnv was not called on this instance.
     */
    private OpenBookHelper helper;

    /**
     * 外部传入的mContext
     */
    public static Context mContext;

    /**
     * 用来保存一个BDReaderActivity弱引用用来调用BDReaderActivity里的方法
     */
    private WeakReference<BDReaderActivity> mWeakReference;


    /**
     * 单例模式
     */
    private BDReaderOpenHelper() {

    }

    /**
     * 单利获得对象
     */
    public static BDReaderOpenHelper getInstance() {
        // Lazy creation without synchronization; finishBDReader sets the field back to null, so
        // the next call builds a fresh instance with no pending bundle, helper or custom night
        // flag.
        if (singleton == null) {
            singleton = new BDReaderOpenHelper();
        }

        return singleton;
    }

    /**
     * 初始化阅读器运行环境
     */
    public BDReaderOpenHelper initEnv(Context mContext) {
        Log.d(TAG, "initEnv");

        // Writes the static field, so the context is shared by every instance.
        this.mContext = mContext;

        BaseApplication.mContext = mContext;

        // Prefers external storage; getExternalFilesDir returns null when it is unavailable, and
        // internal storage is used then.
        File dir = mContext.getExternalFilesDir("");
        BaseApplication.HYPHEN_DIR = (dir != null ? dir : mContext.getFilesDir()).getAbsolutePath();

        FunctionalThread.init(mContext);

        // Each call replaces any OpenBookHelper created earlier.
        helper = new OpenBookHelper();

        // 初始化数据库
        DBManager.getInstance().setDatabase("reader", "com.baidu.bdreader.bdnetdisk.database.DatabaseHelper");

        // Initializes the preferences that setNightMode, getReadPercent and openBook later reach
        // through BDReaderPreferenceHelper.getInstance().
        BDReaderPreferenceHelper.init(this.mContext);

        return this;
    }

    /**
     * 设置回调监听器
     */
    public BDReaderOpenHelper initListener(IBDReaderEventListener listener) {
        Log.d(TAG, "initListener");
        NetDiskEvent.setIBDReaderEventListener(listener);
        return this;
    }

    /**
     * 初始化运行环境并设置回调监听器,可以在一个函数中一次性搞定
     */
    public BDReaderOpenHelper initEnv(Context mContext, IBDReaderEventListener listener) {
        // Runs the same steps as initEnv(Context) and then does what initListener does, all
        // inline.
        Log.d(TAG, "initEvnAndListener");
        this.mContext = mContext;

        BaseApplication.mContext = mContext;

        File dir = mContext.getExternalFilesDir("");
        BaseApplication.HYPHEN_DIR = (dir != null ? dir : mContext.getFilesDir()).getAbsolutePath();

        FunctionalThread.init(mContext);

        helper = new OpenBookHelper();

        // 初始化数据库
        DBManager.getInstance().setDatabase("reader", "com.baidu.bdreader.bdnetdisk.database.DatabaseHelper");

        BDReaderPreferenceHelper.init(this.mContext);

        NetDiskEvent.setIBDReaderEventListener(listener);
        return this;
    }

    /**
     * 是否开启夜间模式
     *
     * @param isNight 是否夜间模式
     */
    public BDReaderOpenHelper setNightMode(boolean isNight) {
        // Marks night mode as chosen by the caller, so openBook stops applying the stored flag for
        // this instance; the value is also saved under bdreader_night_mode for later sessions.
        isCustomNighMode = true;
        BDReaderState.isNightMode = isNight;
        BDReaderBrightnessManager.instance().setNightMode(isNight);
        BDReaderPreferenceHelper.getInstance().putBoolean("bdreader_night_mode", isNight);
        return this;
    }

    /**
     * 是否开启自定义夜间模式
     */
    boolean isCustomNighMode = false;

    /**
     * 设置百分比
     *
     * @param percent 百分比
     */
    public BDReaderOpenHelper setBookPercent(String percent) {
        // Null or empty input, such as the empty default that getReadPercent returns for a book
        // with no history, leaves the pending bundle unchanged.
        if (TextUtils.isEmpty(percent)) {
            return this;
        }

        if (tmpBundle == null) {
            tmpBundle = new Bundle();
        }

        // The percent string is parsed into a bookmark and stored under gotoPage, replacing any
        // start position set earlier.
        tmpBundle.putSerializable("gotoPage", WKBookmark.parseBookmark(percent));

        return this;
    }

    /**
     * 设置右上角菜单事件
     *
     * @param optionEvents OptionEvent的集合
     */
    public BDReaderOpenHelper setOptionEvents(ArrayList<BDReaderOptionEvent> optionEvents) {
        if (tmpBundle == null) {
            tmpBundle = new Bundle();
        }

        // Replaces any option list stored earlier under the same key.
        tmpBundle.putParcelableArrayList("option_event", optionEvents);

        return this;
    }

    /**
     * 上次阅读百分比 此方法可以获取到该图书历史阅读百分比
     * @param bookId 用来标识历史记录的key值
     * @return 历史阅读百分比
     */
    public String getReadPercent(String bookId) {
        // Reads the key bdreader_progress_ followed by the id; for bookId 42 the key is
        // bdreader_progress_42, and a book with no saved progress yields an empty string.
        return BDReaderPreferenceHelper.getInstance().getString("bdreader_progress_" + bookId, "");
    }

    public String PercentageOfProgress(String bookId) {
        // Reads the same preference key as getReadPercent and returns the same value.
        return BDReaderPreferenceHelper.getInstance().getString("bdreader_progress_" + bookId, "");
    }

    /**
     * 启动Activity
     *
     * @param context    上下文mContext
     * @param bookPath   书存储的路径
     * @param bookId     标识阅读历史的字段
     * @param bookName   书的名字
     * @param bookEncode 书的扩展名
     * @return 打开书的阅读器是否成功
     */
    public boolean openBook(Context context, String bookId, String bookName, String bookEncode, String bookPath) {
        BookEntity book = new BookEntity();
        book.pmBookId = bookId;
        // Parent id and owner uid are both fixed to NETDISK for every book opened here.
        book.pmBookParentID = "NETDISK";
        book.pmBookOwnUid = "NETDISK";
        book.pmBookExtName = bookEncode;
        book.pmBookName = bookName;
        book.pmBookPath = bookPath;
        // Times are kept in whole seconds; 12345 ms since the epoch becomes 12.
        book.pmBookGetTime = System.currentTimeMillis() / 1000;
        book.pmBookFrom = 1;
        // The type is always BOOK here; this method never sets SDCARD_IMPORT.
        book.pmBookType = BOOK;
        book.pmBookSortTime = System.currentTimeMillis() / 1000;

        // Without an earlier setNightMode call, the brightness manager gets the saved night flag,
        // falling back to day mode when none was stored.
        if(!isCustomNighMode){
            boolean isNight = BDReaderPreferenceHelper.getInstance().getBoolean(
                    "bdreader_night_mode", false);

            BDReaderBrightnessManager.instance().setNightMode(isNight);
        }

        if (helper == null) {
            helper = new OpenBookHelper();
        }

        // Passes the pending bundle, which is null when no setter has run on this instance.
        return helper.openBook(context, book, tmpBundle);
    }

    /**
     * 结束阅读器 清理资源
     */
    public void finishBDReader() {
        // The reference is empty when no activity was registered through setmWeakReference or the
        // activity has been collected.
        if (mWeakReference != null && mWeakReference.get() != null) {
            mWeakReference.get().finish();
        }

        if (mWeakReference != null) {
            mWeakReference.clear();
        }

        // Dropping the singleton discards the helper, the pending bundle and the custom night
        // flag, while the static context and the listener set on NetDiskEvent remain.
        singleton = null;
    }

    /**
     * 刷新自定义按钮
     */
    public void refreshEventOption(BDReaderOptionEvent bean) {
        // Does nothing when no reader activity is registered or it is gone.
        if (mWeakReference != null && mWeakReference.get() != null) {
            mWeakReference.get().refreshEventOption(bean);
        }
    }

    public void setmWeakReference(BDReaderActivity activity) {
        // Holds the activity weakly so that this long-lived singleton does not keep a closed
        // reader in memory.
        this.mWeakReference = new WeakReference<>(activity);
    }

    public BDReaderActivity getmWeakReference() {
        if (mWeakReference != null) {
            return mWeakReference.get();
        }
        return null;
    }
}
