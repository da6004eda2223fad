/*
 * Carries the parameters for creating a transfer task, with integer code sets for creation type,
 * duplicate handling, operation and share channel. Callers either fill the public fields directly
 * or pass a type to the one-argument constructor. The object is parceled field by field in a fixed
 * order so it can be handed between components, and toString prints every field for logging.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.util.NoProguard;

public class CreateTransTaskBean implements Parcelable, NoProguard {

    // ================ static field =================
    /** 默认*/
    public static final int CREATE_TYPE_DEFAULT = 0;
    /** 分享*/
    public static final int CREATE_TYPE_SHARE = 1;

    /** 0 for 不覆盖 */
    public static final int DUP_NORMAL = 0;
    /** 1 for 覆盖*/
    public static final int DUP_OVERRIDE = 1;

    /** 0 for 默认*/
    public static final int OP_DEFAULT = 0;
    /** 1 for 默认存储*/
    public static final int OP_SAVE_DEFAULT = 1;
    /** 2 for 电脑口令*/
    public static final int OP_PCODE = 2;
    /** 3 for 二维码*/
    public static final int OP_QRCODE = 3;
    /** 4 for 分享小文件 或 生成分享链接*/
    public static final int OP_MINI = 4;
    /** 5 for 分享好友*/
    public static final int OP_FRIEND = 5;

    /** 1 for 微信*/
    public static final int CHANNEL_WX = 1;
    /** 2 for qq*/
    public static final int CHANNEL_QQ = 2;
    /** 3 for 分享好友*/
    public static final int CHANNEL_FRIEND = 3;
    /** 4 for 微博*/
    public static final int CHANNEL_SINA = 4;
    /** 5 for 微信朋友圈*/
    public static final int CHANNEL_WX_QUAN = 5;
    /** 6 for 生成二维码*/
    public static final int CHANNEL_QRCODE = 6;
    /**
     * Channel code 7, placed between CHANNEL_QRCODE (6) and CHANNEL_QZONE (8) in the channel
     * sequence.
     */
    public static final int CHANNEL_PCODE = 7;
    /** 8 for qzone*/
    public static final int CHANNEL_QZONE = 8;

    // ================ field =================
    public String title;
    public int period;
    public int uidLimit;
    public int channel;
    /**
     * Starts at DUP_NORMAL (0), so a bean that never sets ondup asks for no overwrite. Set it to
     * DUP_OVERRIDE (1) to replace an existing item.
     */
    public int ondup = DUP_NORMAL;
    /**
     * Starts at CREATE_TYPE_DEFAULT (0), which is also what a Java int field would default to.
     * Only the one-argument constructor or a direct assignment changes it.
     */
    public int type = CREATE_TYPE_DEFAULT;
    /** 默认存储, 电脑口令, 等*/
    public int opCode;
    /** 目录*/
    public String destPath;
    /** 文件名*/
    public String fileName;
    /** 真正的收件人，接收箱主人的名字*/
    public String userName;

    public static final Parcelable.Creator<CreateTransTaskBean> CREATOR = new Parcelable
            .Creator<CreateTransTaskBean>() {
        @Override
        public CreateTransTaskBean createFromParcel(Parcel source) {
            return new CreateTransTaskBean(source);
        }

        @Override
        public CreateTransTaskBean[] newArray(int size) {
            return new CreateTransTaskBean[size];
        }
    };

    // ================ constructor =================
    public CreateTransTaskBean() {

    }

    /**
     * Sets only type. For example, new CreateTransTaskBean(CREATE_TYPE_SHARE) gives type 1, ondup
     * DUP_NORMAL, every other int 0 and every string null.
     */
    public CreateTransTaskBean(final int type) {
        this.type = type;
    }

    /**
     * Reads the ten fields in exactly the order writeToParcel writes them: title, period,
     * uidLimit, channel, ondup, type, opCode, destPath, fileName, userName. A field must be added,
     * removed or moved in both methods at the same place, or every later value is read from the
     * wrong position.
     */
    protected CreateTransTaskBean(Parcel in) {
        this.title = in.readString();
        this.period = in.readInt();
        this.uidLimit = in.readInt();
        this.channel = in.readInt();
        this.ondup = in.readInt();
        this.type = in.readInt();
        this.opCode = in.readInt();
        this.destPath = in.readString();
        this.fileName = in.readString();
        this.userName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.period);
        dest.writeInt(this.uidLimit);
        dest.writeInt(this.channel);
        dest.writeInt(this.ondup);
        dest.writeInt(this.type);
        dest.writeInt(this.opCode);
        dest.writeString(this.destPath);
        dest.writeString(this.fileName);
        dest.writeString(this.userName);
    }

    @Override
    public String toString() {
        // Wraps strings in single quotes, so a null string prints as 'null', while ints print
        // bare.
        return "CreateTransTaskBean{" +
                "title='" + title + '\'' +
                ", period=" + period +
                ", uidLimit=" + uidLimit +
                ", channel=" + channel +
                ", ondup=" + ondup +
                ", type=" + type +
                ", opCode=" + opCode +
                ", destPath='" + destPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
