/*
 * Gathers process, package and device facts, converts between numbers and little-endian byte
 * arrays, computes CRC-32 and MD5 values, and reports SDK errors. The process helpers pair the
 * ActivityManager's running-process list, matched against the current pid, with the content
 * provider's table of process names. updateProcessName reads that table, then inserts or updates
 * the current name. Every byte helper sets little-endian order, so the low-order byte comes first,
 * and the bytesTo methods expect arrays of exactly their width. Most lookups catch errors, log
 * them and fall back to an empty string or set.
 */
package com.baidu.pass.gid.base.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;
import com.baidu.pass.gid.BaiduGIDConfig;
import com.baidu.pass.gid.BaiduGIDManager;
import com.baidu.pass.gid.GidSdk;
import com.baidu.pass.gid.provider.BaiduGIDContentProvider;
import com.baidu.pass.ndid.base.utils.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * 类 <code>GidUtils</code> 主要为SDK提供一些依赖系统信息的帮助方法
 *
 */
public class GidUtils {

    /**
     * Used as the tag for the process-list log entry written by getInitProcessList2.
     */
    public static final String logTag = "a";

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static List<String> getRunningProcessList(Context context) {
        List<String> runningProcessList = new ArrayList<String>();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager
                .getRunningAppProcesses();

        final int size = processInfoList.size();
        for (int i = 0; i < size; i++) {
            ActivityManager.RunningAppProcessInfo processInfo = processInfoList
                    .get(i);
            runningProcessList.add(processInfo.processName);
        }

        return runningProcessList;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String getCurrentProcessName(Context context) {
        String currentProcessName = "";
        try {
            int currentPID = android.os.Process.myPid();
            ActivityManager.RunningAppProcessInfo aProcess;
            ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager
                .getRunningAppProcesses();
            final int size = processInfoList.size();
            for (int i = 0; i < size; i++) {
                ActivityManager.RunningAppProcessInfo processInfo = processInfoList
                    .get(i);
                aProcess = processInfo;
                if (aProcess.pid == currentPID) {
                    currentProcessName = aProcess.processName;
                    break;
                }
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return currentProcessName;
    }

    /**
     * Reads each PROCESS_NAME value from the provider's table, and the set drops duplicate names;
     * on an Exception the names gathered so far are returned, possibly none.
     */
    public static Set<String> getInitProcessList2(Context context) {
        Set<String> processList = new HashSet<String>();

        try {

            String[] projections = { BaiduGIDContentProvider.ProcessColumns._ID,
                    BaiduGIDContentProvider.ProcessColumns.processNameColumn };

            Uri uri = BaiduGIDContentProvider.getContentUri(context);
            Cursor cursor = context.getContentResolver().query(uri, projections,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String item = cursor
                                .getString(cursor
                                        .getColumnIndex(BaiduGIDContentProvider.ProcessColumns.processNameColumn));
                        processList.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // The current process name is fetched only to be logged alongside the set size.
            String currentProcess = getCurrentProcessName(context);
            Logger2.log(logTag,
                    new Object[] {"getInitProcessList()",
                            currentProcess, "processList",
                            processList.size() });

        } catch (Exception e) {
            Logger2.error(e);
        }

        return processList;
    }

    public static void updateProcessName(final Context context) {
        try {
            // The stored names are read before anything is written, so the branch below sees the
            // table as it was.
            Set<String> processList = getInitProcessList2(context);
            String processName = getCurrentProcessName(context);

            ContentValues processNameValues = new ContentValues();
            processNameValues.put(BaiduGIDContentProvider.ProcessColumns.processNameColumn,
                    processName);

            Uri uri = BaiduGIDContentProvider.getContentUri(context);
            // An absent name, including the empty-table case, is inserted as a new row; a name
            // already stored leads to an update with no selection, which sets PROCESS_NAME on
            // every row: table {"app", "app:push"} with current "app" becomes {"app", "app"}.
            if (processList.size()==0 || !processList.contains(processName)) {
                context.getContentResolver().insert(uri, processNameValues);
            } else {
                context.getContentResolver().update(uri, processNameValues, null,
                        null);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }


    /**
     * Returns the process name that the app's ApplicationInfo declares, which is the package name
     * unless the manifest sets another; an empty string on failure.
     */
    public static String getAppProcessName(Context context) {
        String processName = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            processName = info.processName;
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return processName;
    }

    /**
     * Hashes only the first signing certificate with toMd5; returns an empty string for a null
     * context, an empty package name, a package with no signatures, or any Throwable such as an
     * unknown package.
     */
    public static String getPackageSignature(Context context,
            String packageName) {
        String packageSignature = "";

        if (context == null || TextUtils.isEmpty(packageName)) {
            return packageSignature;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            if (packageInfo.signatures.length > 0) {
                byte[] rawCert = packageInfo.signatures[0].toByteArray();
                packageSignature = toMd5(rawCert);
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return packageSignature;
    }

    /**
     * A null or empty Build.MODEL is returned as an empty string, so callers never get null.
     */
    public static String getDeviceModel() {
        String deviceModel = "";
        if (TextUtils.isEmpty(Build.MODEL)) {
            deviceModel = "";
        } else {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }

    public static String toMd5(byte[] bytes) {
        return MD5Util.toMd5(bytes, false);
    }

    /**
     * Reports whether the named class can be loaded by reflection; a ClassNotFoundException or
     * other Exception yields false.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.baidu.pass.gid.BaiduGidSDK");
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static void initSdk(Context context) {
        GidSdk.getInstance(context).setGid("");
        ColItemUtil.init(context);
    }

    /**
     * Standard CRC-32 over the whole array; the result fits in 32 bits, so it lies between 0 and
     * 4294967295.
     */
    public static long crc32(byte[] bytes) {
        CRC32 m = new java.util.zip.CRC32();
        m.update(bytes);
        return m.getValue();
    }

    /**
     * Writes the short little-endian and keeps the first byte, which is the low-order one: 0x1234
     * yields 0x34.
     */
    public static byte shortToByte(short s) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(0, s);
        byte[] bytes = buffer.array();
        buffer.flip();
        byte dst[] = new byte[1];
        System.arraycopy(buffer.array(), 0, dst, 0, dst.length);
        return dst[0];
    }

    /**
     * Keeps the four low-order bytes of the little-endian long and drops the upper half:
     * 0x0102030405L yields {0x05, 0x04, 0x03, 0x02}.
     */
    public static byte[] longToFourBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(0, value);
        buffer.flip();
        byte dst[] = new byte[4];
        System.arraycopy(buffer.array(), 0, dst, 0, dst.length);
        return dst;
    }

    /**
     * Full eight-byte little-endian form: 1L yields {0x01, 0, 0, 0, 0, 0, 0, 0}.
     */
    public static byte[] longToEightBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(0, value);
        buffer.flip();
        return buffer.array();
    }

    /**
     * Keeps the two low-order bytes, so values above 0xFFFF lose their high bits: 0x00012345
     * yields {0x45, 0x23}.
     */
    public static byte[] intToTwoBytes(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0, value);
        byte[] dd = buffer.array();
        buffer.flip();

        byte dst[] = new byte[2];
        System.arraycopy(buffer.array(), 0, dst, 0, dst.length);
        return dst;
    }

    /**
     * Widens without sign extension: (byte) -1 becomes 255.
     */
    public static int toUnsignedByte(byte value) {
        return value & 0xFF;
    }

    /**
     * (short) -1 becomes 65535.
     */
    public static int toUnsignedShort(short value) {
        return value & 0xFFFF;
    }

    /**
     * -1 becomes 4294967295L.
     */
    private static long toUnsignedInt(int x) {
        return ((long) x) & 0xFFFFFFFFL;
    }

    /**
     * Expects exactly four bytes; flip sets the limit to value.length, so a shorter array makes
     * getInt throw BufferUnderflowException and a longer one overflows the put. {0xFF, 0xFF, 0xFF,
     * 0xFF} gives 4294967295.
     */
    public static long bytesToUnsignedInt(byte[] value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(value, 0, value.length);
        buffer.flip();
        int number = buffer.getInt();
        return toUnsignedInt(number);
    }

    /**
     * Same pattern with exactly two bytes: {0x34, 0x12} gives 4660 (0x1234).
     */
    public static int bytesToUnsignedShort(byte[] value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(value, 0, value.length);
        buffer.flip();
        short[] result = new short[1];
        result[0] = buffer.getShort();
        return toUnsignedShort(result[0]);
    }

    /**
     * Expects one byte and returns it as a signed value from -128 to 127, without masking: {0xFF}
     * gives -1.
     */
    public static int bytesToByte(byte[] value) {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(value, 0, value.length);
        buffer.flip();
        byte result = buffer.get();
        return result;
    }

    /**
     * Reads tpl and the context from the manager's current config and sends errorLog with the
     * fixed sdk_version through StatisticsReporter.
     */
    public static void reportErrorLog(String errorLog) {
        BaiduGIDConfig config = BaiduGIDManager.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("tpl", config.getTpl());
        params.put("sdk_version", "1.1.1");

        StatisticsReporter.sendErrorLog(config.getApplication(), errorLog, params);
    }

    /**
     * Example: tpl "abc" gives "tpl:abc;android_gid_sdk_v1.1.1".
     */
    public static String getSdkInfo(BaiduGIDConfig config) {
        String sdkInfo = "";
        sdkInfo = "tpl:" + config.getTpl() + ";" +"android_gid_sdk_v"+ "1.1.1";
        return sdkInfo;
    }

}
