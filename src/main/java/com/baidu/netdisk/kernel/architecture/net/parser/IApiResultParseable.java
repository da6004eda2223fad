package com.baidu.netdisk.kernel.architecture.net.parser;

import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Turns the body of a server answer into the result of a request. A server error (errno != 0) is
 * thrown as RemoteException, a body that can't be read as JSONException or IOException.
 *
 * @param <T> the result
 */
public interface IApiResultParseable<T> {

    T parse(NetResponse response) throws JSONException, RemoteException, IOException;
}
