/*
 * Holds the labels a user has and whether others can search by them, filled by Gson from tag_list
 * and status and kept private behind two getters. As a Parcelable it travels between Android
 * components: the parcel constructor reads the base response fields first, then the list, then the
 * status, the same order writeToParcel writes them.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The personal labels of a user and whether others may find the user by them.
 */
public class GetPersonalLabelResponse extends CloudP2PResponse implements Parcelable {

    @SerializedName("tag_list")
    private ArrayList<String> tagList;

    /** 0 the labels can be searched, 1 not */
    @SerializedName("status")
    private int status;

    public GetPersonalLabelResponse() {
    }

    /**
     * Reads in exactly writeToParcel's order; a null list written there comes back null here, an
     * empty one as an empty list.
     */
    protected GetPersonalLabelResponse(Parcel in) {
        super(in);
        tagList = in.createStringArrayList();
        status = in.readInt();
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the parcel constructor calls super(in) before reading this
        // class's own fields.
        super.writeToParcel(dest, flags);
        dest.writeStringList(tagList);
        dest.writeInt(status);
    }

    public static final Creator<GetPersonalLabelResponse> CREATOR = new Creator<GetPersonalLabelResponse>() {
        @Override
        public GetPersonalLabelResponse createFromParcel(Parcel in) {
            return new GetPersonalLabelResponse(in);
        }

        @Override
        public GetPersonalLabelResponse[] newArray(int size) {
            return new GetPersonalLabelResponse[size];
        }
    };
}
