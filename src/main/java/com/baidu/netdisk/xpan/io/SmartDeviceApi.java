/*
 * Wraps the device, soundbox, multimedia, NAS, tag and plink HTTP endpoints as one blocking method
 * per call. Each public method joins NetworkConfig.getBaseUrl() with a fixed endpoint and method
 * query, puts its arguments into a RequestParams, and builds a GET or POST request with the
 * inherited buildGetRequest or buildPostRequest. It then runs that request with a new NetworkTask
 * and a parser, and returns the parsed value, or throws it away through ResultIgnoringParser for
 * write-only calls. Private helpers turn id lists, NAS file lists and category filters into the
 * JSON or query text those requests carry. The object keeps no state of its own beyond what the
 * base constructor stores, and several parsers are also handed the inherited mBduss.
 */
package com.baidu.netdisk.xpan.io;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.constants.PLinkSourceType;
import com.baidu.netdisk.xpan.io.parser.AudioListParser;
import com.baidu.netdisk.xpan.io.parser.SoundboxListParser;
import com.baidu.netdisk.xpan.io.parser.DiffDevicesParser;
import com.baidu.netdisk.xpan.io.parser.NasQuotaParser;
import com.baidu.netdisk.xpan.io.parser.SourceFileInfoParser;
import com.baidu.netdisk.xpan.io.parser.AddPlaylistAudioParser;
import com.baidu.netdisk.xpan.io.parser.AddCollectionFilesParser;
import com.baidu.netdisk.xpan.io.parser.CollectionFileIdsParser;
import com.baidu.netdisk.xpan.io.parser.ImageListParser;
import com.baidu.netdisk.xpan.io.parser.NasFileListParser;
import com.baidu.netdisk.xpan.io.parser.NasProgressParser;
import com.baidu.netdisk.xpan.io.parser.QrCodeSchemeParser;
import com.baidu.netdisk.xpan.io.parser.RemovePlaylistAudioParser;
import com.baidu.netdisk.xpan.io.parser.SendPlinkFilesParser;
import com.baidu.netdisk.xpan.io.parser.SmartClassificationDirectoryDetailParser;
import com.baidu.netdisk.xpan.io.parser.SmartClassificationDirectoryParser;
import com.baidu.netdisk.xpan.io.parser.SmartClassificationShareTagParser;
import com.baidu.netdisk.xpan.io.parser.SmartClassificationTagParser;
import com.baidu.netdisk.xpan.io.parser.SmartCustomizeVideoParser;
import com.baidu.netdisk.xpan.io.parser.SmartDuNormalDirParser;
import com.baidu.netdisk.xpan.io.parser.SmartDuVipParser;
import com.baidu.netdisk.xpan.io.parser.TransferNASFilesParser;
import com.baidu.netdisk.xpan.io.parser.model.AddCollectionFilesResponse;
import com.baidu.netdisk.xpan.io.parser.model.AddPlaylistAudioResponse;
import com.baidu.netdisk.xpan.io.parser.model.AudioListResponse;
import com.baidu.netdisk.xpan.io.parser.model.DiffDevicesResponse;
import com.baidu.netdisk.xpan.io.parser.model.ListCollectionFileIdsResponse;
import com.baidu.netdisk.xpan.io.parser.model.ListImagesResponse;
import com.baidu.netdisk.xpan.io.parser.model.NASFile;
import com.baidu.netdisk.xpan.io.parser.model.NASQuota;
import com.baidu.netdisk.xpan.io.parser.model.ProbationaryStatusResponse;
import com.baidu.netdisk.xpan.io.parser.model.QRCodeSchemeResponse;
import com.baidu.netdisk.xpan.io.parser.model.RemovePlaylistAudioResponse;
import com.baidu.netdisk.xpan.io.parser.model.SendPlinkResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartClassificationShareTagResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartClassificationTagResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartCustomizeVideoResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryDetailResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartDuNormalDirResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartDuVipResponse;
import com.baidu.netdisk.xpan.io.parser.model.SourceFileInfoResponse;
import com.baidu.netdisk.xpan.io.parser.model.TransferNASFilesResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method lets the declared network, TLS key, JSON and RemoteException errors
 * propagate unchanged, so callers must handle them. Each call creates its own RequestParams and
 * NetworkTask, so no two calls share request objects.
 */
public class SmartDeviceApi extends BaseNetworkRequest {

    /**
     * Hands both credentials to BaseNetworkRequest. The bduss value later comes back as mBduss and
     * is passed into the list and progress parsers.
     */
    public SmartDeviceApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Fetches the device diff for a scene. The cursor is always sent, so the first call can pass
     * null or an empty string and later calls can pass a cursor taken from an earlier
     * DiffDevicesResponse.
     */
    public DiffDevicesResponse getDeviceDiff(String cursor, String scene) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException,
            JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "device?method=diff";
        RequestParams params = new RequestParams();
        params.add("scene", scene);
        // A null or empty cursor is turned into "" here, so the cursor key is present on every
        // request instead of being left out.
        params.add("cursor", TextUtils.isEmpty(cursor) ? "" : cursor);

        NetworkTask<DiffDevicesResponse> task = new NetworkTask<DiffDevicesResponse>();
        return task.execute(buildGetRequest(url, params), new DiffDevicesParser());
    }

    /**
     * Unbinds a device with a GET. The response body is thrown away, so a normal return only means
     * no exception was raised while executing and parsing.
     */
    public void unbindDevice(String deviceId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "device?method=unbind";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);

        NetworkTask<Object> task = new NetworkTask<Object>();
        task.execute(buildGetRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * Renames a device. Unlike unbindDevice this uses POST, with both the id and the new name
     * carried in the request parameters.
     */
    public void renameDevice(String deviceId, String deviceName) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "device?method=modifyname";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("device_name", deviceName);

        NetworkTask<Object> task = new NetworkTask<Object>();
        task.execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * Pages through a device's soundbox list. The returned Pair is whatever SoundboxListParser
     * yields, and this method does not read or change it.
     */
    public Pair<Integer, Boolean> listDeviceAudios(@NonNull String deviceId, int start, int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "soundbox?method=list&apiver=v1";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));

        NetworkTask<Pair<Integer, Boolean>> task = new NetworkTask<Pair<Integer, Boolean>>();
        // The last parser argument is true only for the first page. For example, start 0 gives
        // true, while start 20 with limit 20 gives false, so the parser can tell a fresh listing
        // from a follow-up page.
        return task.execute(buildPostRequest(url, params),
                new SoundboxListParser(mBduss, deviceId, start == 0));
    }

    /**
     * Fetches the selectable audio list of a device with a GET. It has the same paging shape as
     * listDeviceAudios but hits a different method and also sends device_type.
     */
    public AudioListResponse getAudioList(@NonNull String deviceId,
                                   @NonNull String deviceType,
                                   int start,
                                   int limit) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "soundbox?method=selectlist&apiver=v1";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("device_type", deviceType);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));

        // The NetworkTask is created with an inferred type argument, so the parser result comes
        // back untyped and is cast to AudioListResponse. Swapping in a parser that yields another
        // type would fail at this cast.
        return (AudioListResponse) new NetworkTask<>().execute(buildGetRequest(url, params),
                new AudioListParser(mBduss, deviceId, start == 0));
    }

    /**
     * Removes audio files from a device playlist. The ids travel inside a JSON object under the
     * single "param" key, not as a bare array.
     */
    public RemovePlaylistAudioResponse removePlaylistAudios(@NonNull String deviceId, @NonNull List<Long> fileIds)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "soundbox?method=delete&apiver=v1";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("param", buildAudioIdParam(fileIds));

        NetworkTask<RemovePlaylistAudioResponse> task = new NetworkTask<>();
        return task.execute(buildPostRequest(url, params), new RemovePlaylistAudioParser());
    }

    /**
     * Wraps the ids in an object under "list". For example, ids 5 and 7 give {"list":[5,7]}. If
     * building throws a JSONException, the error is logged and the object is returned as built so
     * far, which would be "{}".
     */
    private String buildAudioIdParam(@NonNull List<Long> fileIds) {
        JSONObject parentObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(fileIds);
            parentObject.put("list", jsonArray);
        } catch (JSONException e) {
            NetDiskLog.d("SmartDeviceApi", e.getMessage(), e);
        }
        return parentObject.toString();
    }

    /**
     * Adds audio files to a device playlist. It uses the same "param" JSON shape as
     * removePlaylistAudios and differs only in the soundbox method.
     */
    public AddPlaylistAudioResponse addPlaylistAudios(String deviceId, List<Long> fileIds) throws
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "soundbox?method=add&apiver=v1";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("param", buildAudioIdParam(fileIds));
        return new NetworkTask<AddPlaylistAudioResponse>().execute(buildPostRequest(url, params),
                new AddPlaylistAudioParser());
    }

    /**
     * Adds files to a multimedia collection. The device id and category go into the URL query,
     * while the collection id and file ids go into the POST parameters.
     */
    public AddCollectionFilesResponse addCollectionFiles(String categoryId, @NonNull List<Long> fileIds,
                                                         CloudFileCategory category, String deviceId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=additem&apiver=v1";
        // The category filter must be appended before the request is built, because it lives in
        // the URL text itself and not in the RequestParams passed to buildPostRequest.
        url = appendCategoryParams(url, deviceId, category);

        RequestParams params = new RequestParams();
        params.add("ct_id", categoryId);
        // fs_id carries a JSON array text. For example, ids 3 and 9 become "[3,9]".
        params.add("fs_id", toJsonArray(fileIds));

        return new NetworkTask<AddCollectionFilesResponse>()
                .execute(buildPostRequest(url, params), new AddCollectionFilesParser());
    }

    /**
     * Removes files from a collection. The request has the same layout as addCollectionFiles, but
     * the response is thrown away instead of parsed.
     */
    public void removeCollectionFiles(String categoryId, @NonNull List<Long> fileIds,
                                      CloudFileCategory category, String deviceId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=delitem&apiver=v1";
        url = appendCategoryParams(url, deviceId, category);

        RequestParams params = new RequestParams();
        params.add("ct_id", categoryId);
        params.add("fs_id", toJsonArray(fileIds));

        new NetworkTask<Object>().execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * Turns a list of ids into JSON array text through org.json. For example, [3, 9] gives "[3,9]"
     * and an empty list gives "[]". It is shared by the collection, download and plink calls.
     */
    private String toJsonArray(@NonNull List<Long> fileIds) {
        JSONArray jsonArray = new JSONArray(fileIds);
        return jsonArray.toString();
    }

    /**
     * Lists collection items from a start offset. Unlike selectImages, it sends no limit, so the
     * page size is left to the server.
     */
    public ListImagesResponse listImages(String deviceId, String categoryId, CloudFileCategory category,
                                         int start, String sortBy)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=itemlist&apiver=v1";
        url = appendCategoryParams(url, deviceId, category);

        RequestParams params = new RequestParams();
        params.add("ct_id", categoryId);
        params.add("start", String.valueOf(start));
        // sortby is sent only when it is non-empty. A null or "" value leaves the key out entirely
        // rather than sending an empty sort.
        if (!TextUtils.isEmpty(sortBy)) {
            params.add("sortby", sortBy);
        }

        return new NetworkTask<ListImagesResponse>()
                .execute(buildGetRequest(url, params), new ImageListParser());
    }

    /**
     * Lists selectable collection items with an explicit start and limit. It parses the response
     * with the same ImageListParser as listImages.
     */
    public ListImagesResponse selectImages(String deviceId, String categoryId, CloudFileCategory category,
                                           int start, int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=selectlist&apiver=v1";
        url = appendCategoryParams(url, deviceId, category);

        RequestParams params = new RequestParams();
        params.add("ct_id", categoryId);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        return new NetworkTask<ListImagesResponse>()
                .execute(buildGetRequest(url, params), new ImageListParser());
    }

    /**
     * Fetches the filtered file ids of a collection. It sends only the collection id, plus the
     * device and category filter that goes into the URL.
     */
    public ListCollectionFileIdsResponse listFilterIds(String deviceId, String categoryId, CloudFileCategory category)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=filterlist&apiver=v1";
        url = appendCategoryParams(url, deviceId, category);

        RequestParams params = new RequestParams();
        params.add("ct_id", categoryId);
        return new NetworkTask<ListCollectionFileIdsResponse>()
                .execute(buildGetRequest(url, params), new CollectionFileIdsParser());
    }

    /**
     * Pages through a NAS directory, identified by both a path and an fs_id. The parser gets the
     * bduss, the device, the path and a first-page flag.
     */
    public Pair<Integer, Boolean> listNasFiles(String deviceId,
                                               String path,
                                               long fsId,
                                               int start,
                                               int limit) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=list&apiver=v1";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("path", path);
        params.add("fs_id", String.valueOf(fsId));
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));

        NetworkTask<Pair<Integer, Boolean>> task = new NetworkTask<Pair<Integer, Boolean>>();
        return task.execute(buildGetRequest(url, params),
                new NasFileListParser(mBduss, deviceId, path, start == 0));
    }

    /**
     * Fetches the NAS quota of a device with a single device_id parameter.
     */
    public NASQuota getNasQuota(String deviceId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=quota&apiver=v1";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);

        NetworkTask<NASQuota> task = new NetworkTask<NASQuota>();
        return task.execute(buildGetRequest(url, params), new NasQuotaParser());
    }

    /**
     * Starts an upload of NAS files to savePath. The device id is percent-encoded into the URL
     * with Uri.encode, while the file list and save path go into the POST body.
     */
    public TransferNASFilesResponse uploadNasFiles(String deviceId, List<NASFile> fileList, String savePath)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        // The device id is put into the URL by hand, so Uri.encode is needed to keep characters
        // such as '&' or spaces in the id from breaking the query.
        String url = NetworkConfig.getBaseUrl() + "nas?method=upload&apiver=v1&device_id=" + Uri.encode(deviceId);
        RequestParams params = new RequestParams();
        params.add("list", toNasFileJson(fileList));
        params.add("save_path", savePath);

        NetworkTask<TransferNASFilesResponse> task = new NetworkTask<TransferNASFilesResponse>();
        return task.execute(buildPostRequest(url, params), new TransferNASFilesParser());
    }

    /**
     * Serialises NAS files as a JSON array of objects with "path" and "filesize". For example, one
     * file at /a.mp4 with size 10 gives [{"path":"/a.mp4","filesize":10}].
     */
    private String toNasFileJson(List<NASFile> fileList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // When CollectionUtils reports the list empty, "[]" is returned straight away, so the loop
        // below only ever runs on a non-empty list.
        if(CollectionUtils.isEmpty(fileList)) {
            return jsonArray.toString();
        }
        for (NASFile nasFile : fileList) {
            JSONObject obj = new JSONObject();
            obj.put("path", nasFile.path);
            obj.put("filesize", nasFile.size);
            jsonArray.put(obj);
        }

        return jsonArray.toString();
    }

    /**
     * Reads the transfer progress of a device for a transfer type. The parser receives the bduss,
     * the device and the type, and the int it returns is passed back to the caller.
     */
    public int getTransferProgress(String deviceId, int type) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=progress&apiver=v1";
        RequestParams params = new RequestParams();
        params.add("type", String.valueOf(type));
        // String.valueOf on a String is the string itself when it is non-null. A null device id
        // becomes the text "null".
        params.add("device_id", String.valueOf(deviceId));

        NetworkTask<Integer> task = new NetworkTask<Integer>();
        return task.execute(buildGetRequest(url, params), new NasProgressParser(mBduss, deviceId, type));
    }

    /**
     * Applies an action code to a single NAS task. The device id is encoded into the URL, while
     * the task id and action go into the POST body as decimal strings.
     */
    public void operateNasTask(String deviceId, long taskId, int action) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=operate&apiver=v1&device_id=" + Uri.encode(deviceId);
        RequestParams params = new RequestParams();
        params.add("task_id", String.valueOf(taskId));
        params.add("action", String.valueOf(action));

        NetworkTask<Object> task = new NetworkTask<Object>();
        task.execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * Applies one action to the given NAS transfer tasks.
     */
    public void batchOperateNasTasks(String deviceId, int type,
                                     List<Long> taskIds, int action) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=batch&apiver=v1&device_id=" + Uri.encode(deviceId);
        RequestParams params = new RequestParams();
        // The ids are serialised as JSON array text. For example, tasks 11 and 12 give "[11,12]".
        // This key is what separates this call from batchSetNasTaskStatus, which uses the same
        // batch method.
        params.add("task_ids", new JSONArray(taskIds).toString());
        params.add("type", String.valueOf(type));
        params.add("action", String.valueOf(action));

        NetworkTask<Object> task = new NetworkTask<Object>();
        task.execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * Applies one action to all NAS transfer tasks of a type, selected by status instead of task ids.
     */
    public void batchSetNasTaskStatus(String deviceId, int type,
                                      int status, int action) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=batch&apiver=v1&device_id=" + Uri.encode(deviceId);
        RequestParams params = new RequestParams();
        // No task_ids key is sent here. Instead, status selects which tasks of this type the
        // action applies to, on the same batch endpoint as batchOperateNasTasks.
        params.add("type", String.valueOf(type));
        params.add("action", String.valueOf(action));
        params.add("status", String.valueOf(status));

        NetworkTask<Object> task = new NetworkTask<Object>();
        task.execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * Fetches the probationary speed status of a device. The parameters are built before the URL,
     * but the request is the same as in the other GET calls.
     */
    public ProbationaryStatusResponse getProbationaryStatus(String deviceId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        RequestParams params = new RequestParams();
        params.add("device_id", String.valueOf(deviceId));

        String url = NetworkConfig.getBaseUrl() + "nas?method=speedstatus&apiver=v1";
        return new NetworkTask<ProbationaryStatusResponse>()
                .execute(buildGetRequest(url, params),
                        new SingleResponseParser<ProbationaryStatusResponse>(new ProbationaryStatusResponse()));
    }

    /**
     * Triggers the NAS speed endpoint with a GET. Any response body is thrown away, and only
     * exceptions reach the caller.
     */
    public void fetchNasSpeed(String deviceId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        RequestParams params = new RequestParams();
        params.add("device_id", String.valueOf(deviceId));

        String url = NetworkConfig.getBaseUrl() + "nas?method=speed&apiver=v1";
        new NetworkTask<Object>().execute(buildGetRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * Appends device_id and category to a URL as query text. It picks the joiner from the URL's
     * current shape so the result stays a well-formed query.
     */
    private String appendCategoryParams(String url, String deviceId, CloudFileCategory category) {
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        // category is turned into its numeric value from getValue(), so the enum constant itself
        // never appears in the URL.
        params.add("category", String.valueOf(category.getValue()));

        // The joiner depends on the URL. A URL with no '?' gets '?'. A URL that already ends in
        // '?' gets nothing. Any other URL with a query, such as
        // ".../multimedia?method=additem&apiver=v1", gets '&' before the new pairs.
        if(!url.contains("?")){
            url += "?";
        } else if(!url.endsWith("?")){
            url += "&";
        }

        // The appended text is whatever RequestParams.toString() gives for the two pairs, so its
        // encoding follows that class.
        url += params.toString();
        return url;
    }

    /**
     * Queries source file info for a NAS transfer. The device id is encoded into the URL, and type
     * and source_path are posted. Unlike most NAS calls, no apiver value is sent.
     */
    public SourceFileInfoResponse querySourceFileInfo(String deviceId, int type,
                                                      String sourcePath) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=querysinfo&device_id=" + Uri.encode(deviceId);
        RequestParams params = new RequestParams();
        params.add("type", String.valueOf(type));
        params.add("source_path", sourcePath);
        return new NetworkTask<SourceFileInfoResponse>()
                .execute(buildPostRequest(url, params), new SourceFileInfoParser());
    }

    /**
     * Starts a NAS download. Only type is always sent. Every other argument is optional and is
     * left out when it is empty, so callers may pass null for any of them.
     */
    public TransferNASFilesResponse downloadNasFiles(String deviceId, int type, ArrayList<Long> fsIds, String sourcePath,
                                                     String selectedIdx, String sha1, String savePath,
                                                     String taskName)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "nas?method=download&device_id=" + Uri.encode(deviceId);
        RequestParams params = new RequestParams();
        params.add("type", String.valueOf(type));
        // fs_ids is added only when the list is non-empty, so an empty or null list leaves the key
        // out instead of sending "[]".
        if (CollectionUtils.isNotEmpty(fsIds)) {
            params.add("fs_ids", toJsonArray(fsIds));
        }
        // Each string field below follows the same rule. A null or "" value drops its key entirely
        // rather than sending an empty value.
        if (!TextUtils.isEmpty(sourcePath)) {
            params.add("source_path", sourcePath);
        }
        if (!TextUtils.isEmpty(selectedIdx)) {
            params.add("selected_idx", selectedIdx);
        }
        if (!TextUtils.isEmpty(sha1)) {
            params.add("sha1", sha1);
        }
        if (!TextUtils.isEmpty(savePath)) {
            params.add("save_path", savePath);
        }
        if (!TextUtils.isEmpty(taskName)) {
            params.add("task_name", taskName);
        }

        return new NetworkTask<TransferNASFilesResponse>()
                .execute(buildPostRequest(url, params), new TransferNASFilesParser());
    }

    /**
     * Sends files to a plink target. The scene is derived from the uuid itself, so callers do not
     * pass it.
     */
    public SendPlinkResponse sendPlink(String uuid, List<Long> fsIds)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        // PLinkSourceType.parseSourceType picks the source type from the uuid, and its numeric
        // source type becomes the scene query value in the URL rather than a POST parameter.
        int scene = PLinkSourceType.parseSourceType(uuid).getSourceType();
        String url = NetworkConfig.getBaseUrl() + "plink?method=send&scene=" + scene;
        RequestParams params = new RequestParams();
        params.add("uuid", uuid);
        // The file ids go under the "fsid" key, spelled differently from the "fs_id" and "fs_ids"
        // keys used by the collection and download calls.
        params.add("fsid", toJsonArray(fsIds));
        return new NetworkTask<SendPlinkResponse>()
                .execute(buildPostRequest(url, params), new SendPlinkFilesParser());
    }

    /**
     * Lists all smart classification tags of a device with a GET that carries only device_id.
     */
    public SmartClassificationTagResponse listSmartTags(String deviceId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=alltags";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        return new NetworkTask<SmartClassificationTagResponse>()
                .execute(buildGetRequest(url, params),
                new SmartClassificationTagParser());
    }

    /**
     * Lists the shareable tags of a device. It has the same request shape as listSmartTags but
     * uses the taglist method and its own parser.
     */
    public SmartClassificationShareTagResponse listShareTags(String deviceId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=taglist";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        return new NetworkTask<SmartClassificationShareTagResponse>()
                .execute(buildGetRequest(url, params), new SmartClassificationShareTagParser());
    }

    /**
     * Adds tags. The list argument is posted exactly as given, so the caller must supply text in
     * the form the server expects, because nothing here serialises it.
     */
    public void addTags(String deviceId, int actionType, String list)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=addtag";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("action_type", String.valueOf(actionType));
        params.add("list", list);
        new NetworkTask<>().execute(buildPostRequest(url, params),
                new ResultIgnoringParser());
    }

    /**
     * Deletes tags with the same parameters as addTags. Only the deltag method differs.
     */
    public void deleteTags(String deviceId, int actionType, String list)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=deltag";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("action_type", String.valueOf(actionType));
        params.add("list", list);
        new NetworkTask<>().execute(buildPostRequest(url, params),
                new ResultIgnoringParser());
    }

    /**
     * Reports a plink uuid with a POST. The response is thrown away.
     */
    public void reportPlink(String uuid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "plink?method=report";
        RequestParams params = new RequestParams();
        params.add("uuid", uuid);
        new NetworkTask<>().execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * providerCode is used as the whole request URL, with no base URL and null parameters. Callers
     * must therefore pass a complete URL, not a bare code.
     */
    public QRCodeSchemeResponse getQrCodeScheme(String providerCode) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        return new NetworkTask<QRCodeSchemeResponse>().execute(buildGetRequest(
                providerCode, null), new QrCodeSchemeParser());
    }

    /**
     * Lists all smart directories for a category, page by page. It shares
     * SmartClassificationDirectoryParser and its parameter set with getDirList.
     */
    public SmartDirectoryResponse getAllDirs(String deviceId, int category, int start, int limit, String sortby, String orderby)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=alldirs";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("category", String.valueOf(category));
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        // String.valueOf keeps the sortby and orderby keys present even for null arguments, which
        // are sent as the text "null" rather than being left out.
        params.add("sortby", String.valueOf(sortby));
        params.add("orderby", String.valueOf(orderby));

        return new NetworkTask<SmartDirectoryResponse>().execute(buildGetRequest(url, params),
                        new SmartClassificationDirectoryParser());
    }

    /**
     * Same as getAllDirs but calls the dirlist method. Null sortby and orderby values are likewise
     * sent as "null".
     */
    public SmartDirectoryResponse getDirList(String deviceId, int category, int start, int limit, String sortby, String orderby)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=dirlist";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("category", String.valueOf(category));
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        params.add("sortby", String.valueOf(sortby));
        params.add("orderby", String.valueOf(orderby));

        return new NetworkTask<SmartDirectoryResponse>().execute(buildGetRequest(url, params),
                        new SmartClassificationDirectoryParser());
    }

    /**
     * Lists category entries under parentPath. The recursion flag is sent as a decimal string, and
     * order and desc are passed through as text.
     */
    public SmartDirectoryDetailResponse listCategories(String deviceId, int category, int start,
                                                       int limit, String order, String desc,
                                                       String parentPath, int recursion)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=categorylist";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("category", String.valueOf(category));
        params.add("parent_path", parentPath);
        params.add("recursion", String.valueOf(recursion));
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        // As in getAllDirs, a null order or desc becomes the literal "null" through String.valueOf
        // instead of being dropped.
        params.add("order", String.valueOf(order));
        params.add("desc", String.valueOf(desc));

        return new NetworkTask<SmartDirectoryDetailResponse>().execute(buildGetRequest(url, params),
                        new SmartClassificationDirectoryDetailParser());
    }

    /**
     * Adds directories to a category. The list text is posted exactly as given, alongside the
     * numeric category and action type.
     */
    public void addDirs(String deviceId, int category, int actionType, String list)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=adddir";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("category", String.valueOf(category));
        params.add("action_type", String.valueOf(actionType));
        params.add("list", list);
        new NetworkTask<>().execute(buildPostRequest(url, params),
                new ResultIgnoringParser());
    }

    /**
     * Removes directories. The parameters match addDirs, and only the deldir method differs.
     */
    public void removeDirs(String deviceId, int category, int actionType, String list)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=deldir";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("category", String.valueOf(category));
        params.add("action_type", String.valueOf(actionType));
        params.add("list", list);
        new NetworkTask<>().execute(buildPostRequest(url, params),
                new ResultIgnoringParser());
    }

    /**
     * Pages through a device's smart video files. The caller chooses start and limit, but the sort
     * is fixed.
     */
    public SmartCustomizeVideoResponse listSmartVideos(String deviceId,
                                                       int start,
                                                       int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=filelist";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        // The order is hard-coded to newest creation time first, so every page comes back in ctime
        // descending order and callers cannot change it.
        params.add("sortby", "ctime");
        params.add("orderby", "desc");

        return new NetworkTask<SmartCustomizeVideoResponse>().execute(buildGetRequest(url, params),
                        new SmartCustomizeVideoParser());
    }

    /**
     * Queries the smart VIP state of a device with a GET that carries only device_id.
     */
    public SmartDuVipResponse querySmartVip(String deviceId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=vipquery";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);

        return new NetworkTask<SmartDuVipResponse>().execute(buildGetRequest(url, params),
                        new SmartDuVipParser());
    }

    /**
     * Queries the normal directories of a device with the query_dir method and parses the response
     * with SmartDuNormalDirParser.
     */
    public SmartDuNormalDirResponse queryNormalDirs(String deviceId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        String url = NetworkConfig.getBaseUrl() + "multimedia?method=query_dir";
        RequestParams params = new RequestParams();
        params.add("device_id", deviceId);

        return new NetworkTask<SmartDuNormalDirResponse>()
                .execute(buildGetRequest(url, params), new SmartDuNormalDirParser());
    }
}
