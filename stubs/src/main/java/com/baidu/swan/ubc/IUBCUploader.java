/*
 * Stand-in for the mini-program engine (outside code): uploads the engine's statistics.
 */
package com.baidu.swan.ubc;

public interface IUBCUploader {
}
