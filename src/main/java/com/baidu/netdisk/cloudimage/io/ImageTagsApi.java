package com.baidu.netdisk.cloudimage.io;

import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The album server's tags of a photo: the ones the user gave it (album/tag/modify); and the people
 * and things it recognised in the account's photos (album/person/list, album/tag/list). Answers
 * carry "errno" (0: success).
 */
public class ImageTagsApi {

    private final String mBduss;

    private final String mUid;

    public ImageTagsApi(String bduss, String uid) {
        mBduss = bduss;
        mUid = uid;
    }

    /** The user's tags of the photo are now these (ids); the ones it had before are dropped. */
    public void modifyTags(long fsId, List<String> tagIds) throws Exception {
        RequestParams params = new RequestParams();
        params.add("fsid", String.valueOf(fsId));
        params.add("tag_ids", new JSONArray(tagIds).toString());
        call("album/tag/modify", HttpRequest.POST, params);
    }

    /** The people: person_id, person_name, cover_url, relation, uk and fsids (their photos). */
    public JSONArray listPersons() throws Exception {
        return call("album/person/list", HttpRequest.GET, new RequestParams()).optJSONArray("list");
    }

    /** The things: tag_id, tag_name, fsids and modified_fsids (the photos the user gave it). */
    public JSONArray listTags() throws Exception {
        return call("album/tag/list", HttpRequest.GET, new RequestParams()).optJSONArray("list");
    }

    private JSONObject call(String path, String method, RequestParams params) throws Exception {
        HttpRequest request = new HttpRequest(NetworkConfig.getServerUrl() + path, method);
        request.setParams(params);
        request.setAccount(mBduss, mUid);
        NetResponse response = NetworkClient.execute(request);
        JSONObject answer = new JSONObject(response.getContent());
        int errno = answer.optInt("errno", 0);
        if (errno != 0) {
            throw new RemoteException(errno, answer.optString("errmsg"));
        }
        return answer;
    }
}
