/*
 * Parses a user search response, optionally encoded and encrypted, and returns the response
 * together with contact operations for the users it lists. When mEncrypted is set, the body goes
 * through EncodingUtils.decode and ContentCipher.decrypt before Gson reads it; otherwise Gson
 * reads the body directly. Gson failures become JSONException or IOException. A non-zero errno
 * becomes a RemoteException unless the response reports that a verification code is needed; in
 * that case the response is returned normally.
 */
package com.baidu.netdisk.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.kernel.util.crypto.ContentCipher;
import com.baidu.netdisk.kernel.util.crypto.EncodingUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class SearchUserParser implements IApiResultParseable<Pair<SearchUserResponse, ArrayList<ContentProviderOperation>>> {

    private final String mBduss;

    /**
     * Selects between the decode-and-decrypt path and plain JSON in parse.
     */
    private final boolean mEncrypted;

    public SearchUserParser(String bduss, boolean encrypted) {
        mBduss = bduss;
        mEncrypted = encrypted;
    }

    @Override
    public Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> parse(NetResponse netResult)
            throws JSONException, RemoteException, IOException {
        JSONException jsonException;
        SearchUserResponse response;
        try {
            String contents;
            if (mEncrypted) {
                contents = netResult.getContent();
                Logger2.d("SearchUserParser", "matchingContacts SearchContactsParser rc4String:" + contents);
                byte[] contentBytes = EncodingUtils.decode(contents);
                // A null result from decode sets response to null, so the call ends in the
                // "JsonParser is null" JSONException.
                if (contentBytes != null) {
                    contentBytes = ContentCipher.decrypt(contentBytes);
                    contents = new String(contentBytes);
                    Logger2.d("SearchUserParser", "matchingContacts SearchContactsParser content:" + contents);
                    Gson gson = new Gson();
                    response = gson.fromJson(contents, SearchUserResponse.class);
                } else {
                    response = null;
                }
            } else {
                contents = netResult.getContent();
                Logger2.d("SearchUserParser", "search user result = " + contents);
                Gson gson = new Gson();
                response = gson.fromJson(contents, SearchUserResponse.class);
            }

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

        if (response == null) {
            throw new JSONException("SearchUserParser JsonParser is null.");
        }

        // server error
        if (response.errno != 0 && !response.needVcode()) {
            throw BaseServiceHelper.buildRemoteException(response.errno, null, response);
        }

        // Starts as an empty list so a response without users, such as a verification-code reply,
        // still yields a list rather than null.
        ArrayList<ContentProviderOperation> contactOperations = new ArrayList<ContentProviderOperation>(0);
        if (!CollectionUtils.isEmpty(response.mUserInfo)) {
            // Only a non-empty mUserInfo is passed to buildUserOperations; otherwise the empty
            // list above is returned.
            contactOperations = new MsgOperationBuilder(mBduss).buildUserOperations(response.mUserInfo);
        }
        Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> result = new Pair<SearchUserResponse, ArrayList<ContentProviderOperation>>(
                response, contactOperations);
        return result;
    }
}
