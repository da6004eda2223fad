package com.baidu.pass.gid.base.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.baidu.pass.gid.GidSdk;
import com.baidu.pass.gid.utils.Event;
import com.baidu.pass.ndid.base.utils.DeviceInfoUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The report's payload: the items collected about the app and the device for an event, packed as
 * binary and Base64-encoded; and the unpacking of the server's binary answer.
 * <p>
 * Packed form (little endian): magic (4 bytes), version (1), then each item as id (1), length (1)
 * and that many UTF-8 bytes (at most 255), then the CRC32 of all that (4).
 */
public final class ColItemUtil {

    static final long MAGIC = 0x31444947L;

    static final int VERSION = 1;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The items of a report and of the server's answer, by their id in the packed form. */
    public enum ItemType {
        EVENT_ID(1),
        PACKAGE_NAME(2),
        APP_VERSION(3),
        SIGNATURE(4),
        DEVICE_MODEL(5),
        OS_VERSION(6),
        PROCESS_NAME(7),
        TIMESTAMP(8),
        CUID(9),
        GID_TOKEN(10),
        DID_TOKEN(11);

        private final int mIndex;

        ItemType(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    /** The server's answer to a report. */
    public static class SystemInfoResponse {
        public long magicNum;
        public int version;
        public int status;
        public int code;
        public int msgLength;
        public String msg;
        public int gidKeyId;
        public int gidDataLength;
        public String gidToken;
        public int didKeyId;
        public int didDataLength;
        public String didToken;
    }

    /** The items that stay the same while the app runs. */
    private static volatile String sPackageName;
    private static String sAppVersion;
    private static String sSignature;

    private ColItemUtil() {
    }

    public static synchronized void init(Context context) {
        String packageName = context.getPackageName();
        sAppVersion = DeviceInfoUtils.getAppVersion(context);
        sSignature = GidUtils.getPackageSignature(context, packageName);
        sPackageName = packageName;
    }

    /**
     * The payload reporting the event: the app, the device, the time, and the gid and did the
     * server gave before (empty items are left out).
     */
    public static String collect(Context context, Event event) {
        if (sPackageName == null) {
            init(context);
        }
        GidSdk sdk = GidSdk.getInstance(context);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(GidUtils.longToFourBytes(MAGIC), 0, 4);
        out.write(VERSION);
        item(out, ItemType.EVENT_ID, event.getID());
        item(out, ItemType.PACKAGE_NAME, sPackageName);
        item(out, ItemType.APP_VERSION, sAppVersion);
        item(out, ItemType.SIGNATURE, sSignature);
        item(out, ItemType.DEVICE_MODEL, GidUtils.getDeviceModel());
        item(out, ItemType.OS_VERSION, Build.VERSION.RELEASE);
        item(out, ItemType.PROCESS_NAME, GidUtils.getCurrentProcessName(context));
        item(out, ItemType.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        item(out, ItemType.CUID, DeviceInfoUtils.getCuid(context));
        item(out, ItemType.GID_TOKEN, sdk.getGid());
        item(out, ItemType.DID_TOKEN, sdk.getDid());
        byte[] content = out.toByteArray();
        out.write(GidUtils.longToFourBytes(GidUtils.crc32(content)), 0, 4);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void item(ByteArrayOutputStream out, ItemType type, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        byte[] data = value.getBytes(UTF_8);
        int length = Math.min(255, data.length);
        out.write(type.getIndex());
        out.write(length);
        out.write(data, 0, length);
    }

    public static long unpackUint32(byte[] bytes, int offset) {
        return GidUtils.bytesToUnsignedInt(Arrays.copyOfRange(bytes, offset, offset + 4));
    }

    public static int unpackUint16(byte[] bytes, int offset) {
        return GidUtils.bytesToUnsignedShort(Arrays.copyOfRange(bytes, offset, offset + 2));
    }

    public static int unpackUint8(byte[] bytes, int offset) {
        return GidUtils.toUnsignedByte(bytes[offset]);
    }

    public static String unpackString(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, UTF_8);
    }
}
