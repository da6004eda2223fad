/*
 * Holds the parsed campaign popups of one show position and carries them as a Parcelable. fromJson
 * builds the list from the server's popup_list array. writeToParcel and CREATOR write and read the
 * same list as a typed list of PopupResponse.
 */
package com.baidu.netdisk.operation.io;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The campaigns the server runs at one show position, first the one to show.
 */
public class PopupListResponse implements Parcelable {

    /**
     * Public, starts empty, and is filled in place by fromJson and createFromParcel.
     */
    public ArrayList<PopupResponse> mPopupList = new ArrayList<PopupResponse>();

    PopupListResponse() {
    }

    /** The server's answer: popup_list. */
    static PopupListResponse fromJson(JSONObject json) {
        PopupListResponse response = new PopupListResponse();
        JSONArray list = json.optJSONArray("popup_list");
        // A missing or non-array popup_list leaves the list empty instead of failing. Entries that
        // are not JSON objects are skipped, so a list position can differ from the array index.
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject popup = list.optJSONObject(i);
                if (popup != null) {
                    response.mPopupList.add(PopupResponse.fromJson(popup));
                }
            }
        }
        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mPopupList);
    }

    public static final Creator<PopupListResponse> CREATOR = new Creator<PopupListResponse>() {
        @Override
        public PopupListResponse createFromParcel(Parcel source) {
            PopupListResponse response = new PopupListResponse();
            // Reads into the list the constructor created, in the order writeTypedList wrote it.
            source.readTypedList(response.mPopupList, PopupResponse.CREATOR);
            return response;
        }

        @Override
        public PopupListResponse[] newArray(int size) {
            return new PopupListResponse[size];
        }
    };
}
