/*
 * Stand-in for the mini-program engine (outside code): told how a game-centre call ended.
 */
package com.baidu.swan.apps.gamecenter;

public interface IGameCenterCallback {
}
