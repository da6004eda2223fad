/*
 * Stands in for the outside reading engine's result callback (com.baidu.bdreader.manager): how a
 * request the engine hands on answers.
 */
package com.baidu.bdreader.manager;

public interface ICallback {

    void onSuccess(int errno, Object data);

    void onFail(int errno, Object data);
}
