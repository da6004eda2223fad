/*
 * Parses the relation-change list response with a plain Gson into RelationDiffResponse. Gson
 * failures become JSONException or IOException, and a non-zero errno becomes a RemoteException. On
 * success it copies the cursor and has-more flag into a new RelationDiffResult. It also turns the
 * relation list into operations through a MsgOperationBuilder built with the stored mBduss.
 */
package com.baidu.netdisk.cloudp2p.network.parser;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.network.model.RelationDiffResponse;
import com.baidu.netdisk.cloudp2p.network.model.RelationDiffResult;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 关系变更列表拉取的结果解析器
 *
 */
public class RelationDiffParser implements IApiResultParseable {

    /**
     * Used only to build the MsgOperationBuilder on each parse.
     */
    private final String mBduss;

    public RelationDiffParser(String bduss) {
        mBduss = bduss;
    }

    @Override
    public Object parse(NetResponse netResult) throws JSONException, RemoteException, IOException {
        return parseResponse(netResult);
    }

    public RelationDiffResult parseResponse(NetResponse netResult) throws JSONException, RemoteException, IOException {
        JSONException jsonException;
        RelationDiffResponse response;
        try {
            String contents = netResult.getContent();
            Logger2.d("RelationDiffParser", "diff relation result = " + contents);
            Gson gson = new Gson();
            response = gson.fromJson(contents, RelationDiffResponse.class);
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

        // Gson returns null for an empty body, so that case is reported as a JSONException instead
        // of a null result.
        if (response == null) {
            throw new JSONException("RelationDiffParser JsonParser is null.");
        }

        // server error
        if (response.errno != 0) {
            throw BaseServiceHelper.buildRemoteException(response.errno, null, response);
        }

        RelationDiffResult relationResult = new RelationDiffResult();
        // mCursor and mHasMore are copied unchanged, with no check on their values here.
        relationResult.mCursor = response.mCursor;
        relationResult.mHasMore = response.mHasMore;
        // mRelationList is handed over as it is, whether null, empty or full.
        relationResult.relationList = new MsgOperationBuilder(mBduss).buildRelationOperations(response.mRelationList);
        return relationResult;
    }

}
