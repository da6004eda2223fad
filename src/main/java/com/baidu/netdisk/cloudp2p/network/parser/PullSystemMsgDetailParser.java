/*
 * Turns a pulled message-list response into a MsgPullResult for the system-message detail view.
 * parseResponse reads the body with Gson, maps Gson failures onto JSONException or IOException,
 * and passes the parsed MsgPullResponse to buildResult2, which fills the inherited mResult.
 * buildResult2 walks the sessions and records each session's has-more flag. It converts each
 * record into a MsgItem and raises a stored last-time preference when a session's first record has
 * a newer cursor. The items then go to MsgOperationBuilder, and its operations are merged into
 * mResult with the cursor range and flags.
 */
package com.baidu.netdisk.cloudp2p.network.parser;

import android.text.TextUtils;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.network.model.MsgItem;
import com.baidu.netdisk.cloudp2p.network.model.MsgPullResponse;
import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;
import com.baidu.netdisk.cloudp2p.network.model.MsgRecordBean;
import com.baidu.netdisk.cloudp2p.network.model.MsgSessionsBean;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class PullSystemMsgDetailParser extends GetGroupMsgListParser {

    /**
     * bduss and forward go straight to GetGroupMsgListParser; the third argument is fixed at 1 for
     * this parser.
     */
    public PullSystemMsgDetailParser(String bduss, boolean forward) {
        super(bduss, forward, 1);
    }

    @Override
    public Object parse(NetResponse netResult) throws JSONException, RemoteException, IOException {
        return parseResponse(netResult);
    }

    @Override
    public MsgPullResult parseResponse(NetResponse netResult) throws JSONException, RemoteException, IOException {

        JSONException jsonException;
        MsgPullResponse response;
        try {

            String contents = netResult.getContent();
            Logger2.d("PullSystemMsgDetailParser", "get group messge list result = " + contents);

            // A new Gson is built on each call with LongTypeAdapter registered for primitive long,
            // so every long field of MsgPullResponse and its nested beans is read through that
            // adapter.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(long.class, new LongTypeAdapter())
                    .create();
            response = gson.fromJson(contents, MsgPullResponse.class);
            // Because buildResult2 runs inside the try, an IllegalArgumentException it throws is
            // also reported as a JSONException.
            mResult = buildResult2(response);
        } catch (JsonSyntaxException e) {
            jsonException = new JSONException(e.getMessage());
            throw jsonException;
        } catch (JsonIOException e) {
            IOException ioException = new IOException(e.getMessage());
            throw ioException;
        } catch (JsonParseException e) {
            jsonException = new JSONException(e.getMessage());
            throw jsonException;
        } catch (IllegalArgumentException e) {
            jsonException = new JSONException(e.getMessage());
            throw jsonException;
        }

        // A null mResult covers a response without sessions, since buildResult2 returns null then;
        // an empty body, for which Gson returns null, also ends here.
        if (response == null || mResult == null) {
            throw new JSONException("PullSystemMsgDetailParser JsonParser is null.");
        }

        // server error
        if (response.errno != 0) {
            throw BaseServiceHelper.buildRemoteException(response.errno, null, response);
        }

        return mResult;
    }


    /**
     * Returns null for a null response or one without sessions; otherwise returns the inherited
     * mResult after setting its cursor range, operations and hasMoreMap.
     */
    public MsgPullResult buildResult2(MsgPullResponse response) {
        if (response == null) {
            return null;
        }
        if (response.mSessions != null && response.mSessions.size() > 0) {
            HashMap<String, Boolean> hasMoreMap = new HashMap<String, Boolean>();
            ArrayList<MsgItem> messageList = new ArrayList<MsgItem>();
            for (MsgSessionsBean sessiosnBean : response.mSessions) {
                if (!TextUtils.isEmpty(sessiosnBean.mSessionId)) {
                    // Sessions with an empty id still contribute records but get no has-more
                    // entry; a repeated id keeps the flag of the last such session.
                    hasMoreMap.put(sessiosnBean.mSessionId, sessiosnBean.mHasmore);
                }
                if (CollectionUtils.isEmpty(sessiosnBean.mRecords)) {
                    continue;
                }
                for (MsgRecordBean recordBean : sessiosnBean.mRecords) {
                    // updateCursorRange runs before conversion, so records that toMsgItem turns
                    // into null still pass through it.
                    updateCursorRange(recordBean);
                    MsgItem item = toMsgItem(recordBean, sessiosnBean);
                    if (item != null) {
                        messageList.add(item);
                    }
                }
                // Only the first record's cursor is compared; with 100 stored and a first cursor
                // of 150 the value becomes 150, but a first cursor of 90 leaves 100 even if a
                // later record holds 200.
                long cursor = sessiosnBean.mRecords.get(0).mCursor;
                if (cursor > ConfigPreferences.getInstance().getLong("system_message_detail_last_time", 0)) {
                    ConfigPreferences.getInstance().putLong("system_message_detail_last_time", cursor);
                    ConfigPreferences.getInstance().commit();
                }
            }

            // Only the operations of the returned result are kept; the rest of msgResult is
            // discarded.
            MsgPullResult msgResult = new MsgOperationBuilder(mBduss).buildOperations(messageList, response.mTimeStamp, mIsForward, mResult.unreadCounts);

            mResult.minCursor = mMinCursor;
            mResult.maxCursor = mMaxCursor;
            mResult.operations = msgResult.operations;
            mResult.hasMoreMap = hasMoreMap;
            return mResult;
        }
        return null;
    }
}
