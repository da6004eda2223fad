/*
 * Stands in for the outside reading engine (com.baidu.bdreader): what the reader screen tells the
 * app (back pressed, reader events, the reading position to keep, a menu option clicked).
 */
package com.baidu.bdreader.bdnetdisk;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public interface IBDReaderEventListener {

    void bdreaderBackClick(Activity activity);

    /** {"event_key": int, "event_value": String} */
    void bdreaderEvent(JSONObject jsonObject);

    /** The bookmark of the position just read (also kept under bdreader_progress_BOOKID). */
    void onSaveBookHistory(String bookMark);

    void onOptionEventClick(View view, int optionId, Activity activity);
}
