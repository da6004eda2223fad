/*
 * Matches address-book entries against a user search response and turns every entry into
 * content-provider operations. parse decodes the body with EncodingUtils, decrypts it with
 * ContentCipher and reads it with Gson. Gson failures map onto JSONException or IOException, and a
 * non-zero errno onto RemoteException. buildUserMap then indexes phone-type users by their input
 * and, as a side effect, removes the signed-in account's own entry from the shared mContactMap.
 * The remaining contacts are paired with their matched user, or with null, and passed to
 * MsgOperationBuilder.
 */
package com.baidu.netdisk.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.network.model.ContactEntry;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 搜索通讯录好友参数解析器
 * 
 */
public class SearchContactsParser implements IApiResultParseable<ArrayList<ContentProviderOperation>> {

    /**
     * Keys are the searched inputs and values the contact names; the caller's map is stored as
     * given and loses entries when buildUserMap finds the signed-in account.
     */
    private Map<String, String> mContactMap;

    /**
     * Compared case-insensitively with each user's mType; users of any other type never enter the
     * map.
     */
    private static String PHONE_TYPE = "phone";

    private final String mBduss;

    public SearchContactsParser(String bduss, Map<String, String> contactMap) {
        mBduss = bduss;
        mContactMap = contactMap;
    }

    @Override
    public ArrayList<ContentProviderOperation> parse(NetResponse netResult) throws JSONException, RemoteException, IOException {
        JSONException jsonException;
        SearchUserResponse response;
        try {
            String contents = netResult.getContent();
            Logger2.d("SearchContactsParser", "matchingContacts SearchContactsParser rc4String:" + contents);
            // If decoding yields null, response is set to null and the call ends in the
            // "JsonParser is null" JSONException rather than a decryption error.
            byte[] contentBytes = EncodingUtils.decode(contents);
            if (contentBytes != null) {
                contentBytes = ContentCipher.decrypt(contentBytes);
                contents = new String(contentBytes);
                Logger2.d("SearchContactsParser", "matchingContacts SearchContactsParser content:" + contents);
                Gson gson = new Gson();
                response = gson.fromJson(contents, SearchUserResponse.class);
            } else {
                response = null;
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

        // 解析失败
        if (response == null) {
            throw new JSONException("SearchContactsParser JsonParser is null.");
        }
        // server error
        if (response.errno != 0) {
            throw BaseServiceHelper.buildRemoteException(response.errno, null, response);
        }

        // buildUserMap must run before mContactMap is iterated below, because it removes the
        // signed-in account's own input from that map.
        Map<String, UserInfoBean> userMap = buildUserMap(response.mUserInfo);

        // 通讯录联系人与匹配到的用户
        ArrayList<Pair<ContactEntry, UserInfoBean>> contactInfoList = new ArrayList<Pair<ContactEntry, UserInfoBean>>();
        Set<String> keys = mContactMap.keySet();
        // Every remaining contact yields exactly one pair: with {a: Ann, b: Bob} and only a
        // matched, the list holds (a/Ann, user) and (b/Bob, null), in the key set's order.
        for (String key : keys) {
            ContactEntry contact = new ContactEntry();
            contact.input = key;
            contact.contactName = mContactMap.get(key);
            if (userMap.containsKey(key)) {
                contactInfoList.add(new Pair<ContactEntry, UserInfoBean>(contact, userMap.get(key)));
            } else {
                contactInfoList.add(new Pair<ContactEntry, UserInfoBean>(contact, null));
            }
        }

        return new MsgOperationBuilder(mBduss).buildContactOperations(contactInfoList);
    }

    /**
     * Returns an empty map for a null or empty list; when two phone users share an input, the
     * later one in the list wins.
     */
    private Map<String, UserInfoBean> buildUserMap(ArrayList<UserInfoBean> userInfoList) {
        Map<String, UserInfoBean> map = new HashMap<String, UserInfoBean>();
        if (CollectionUtils.isEmpty(userInfoList)) {
            return map;
        }
        long loginUk = AccountUtils.getInstance().getBaiduUserUk();
        for (UserInfoBean user : userInfoList) {
            if (PHONE_TYPE.equalsIgnoreCase(user.mType)) {
                // 自己的账号不显示
                if (user.mUK == loginUk) {
                    if (mContactMap.containsKey(user.mInput)) {
                        mContactMap.remove(user.mInput);
                    }
                    continue;
                }
                map.put(user.mInput, user);
            }
        }
        return map;
    }

}
