/*
 * Stand-in for the mini-program engine (outside code): a location.
 */
package com.baidu.swan.apps.scheme.actions.location;

public class LocationResult {
}
