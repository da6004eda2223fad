/*
 * Holds one audio file record that Gson fills from the server's JSON keys and that can be passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must handle
 * the six fields in the same order: path, fileName, fsId, size, serverCTime, serverMTime. If the
 * orders differ, values land in the wrong fields.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class AudioFile implements Parcelable, NoProguard {
    @SerializedName("path")
    public String path;
    @SerializedName("filename")
    public String fileName;
    @SerializedName("fs_id")
    public long fsId;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    public AudioFile(Parcel in) {
        path = in.readString();
        fileName = in.readString();
        fsId = in.readLong();
        size = in.readLong();
        serverCTime = in.readLong();
        serverMTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeLong(fsId);
        dest.writeLong(size);
        dest.writeLong(serverCTime);
        dest.writeLong(serverMTime);
    }

    @SerializedName("size")
    public long size;
    @SerializedName("ctime")
    public long serverCTime;
    @SerializedName("mtime")
    public long serverMTime;

    /**
     * Null strings are left out of the text, while the numeric fields always appear, showing 0
     * when unset.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AudioFile [");
        if (path != null) {
            builder.append("path=").append(path).append(", ");
        }
        if (fileName != null) {
            builder.append("fileName=").append(fileName).append(", ");
        }
        builder.append("fsId=").append(fsId).append(",");
        builder.append("size=").append(size).append(",");
        builder.append("serverCTime=").append(serverCTime).append(",");
        builder.append("serverMTime=").append(serverMTime).append("]");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static creator by name when unparceling; both of its methods delegate
     * to the helpers below.
     */
    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {

        @Override
        public AudioFile createFromParcel(Parcel source) {
            return createAudioFile(source);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return newAudioFileArray(size);
        }

        public AudioFile[] newAudioFileArray(int size) {
            return new AudioFile[size];
        }

        public AudioFile createAudioFile(Parcel source) {
            return new AudioFile(source);
        }
    };
}
