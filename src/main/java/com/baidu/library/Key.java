/*
 * Enumerates numbered setting keys, each carrying an int value, with a lookup from a position back
 * to its constant.
 */
package com.baidu.library;

public enum Key {
	USER_ID(0),
	MAX_CDN_DOWNLOAD_SPEED(1),
	MAX_TOTAL_DOWNLOAD_SPEED(2),
	VIP_TRY(3),
	DEVICE_MAC_ADDRESS(4),
	USER_COOKIE(5),
	SDK_VERSION(6),
	APP_DATA_PATH(7),
	VIP_TRY_TOKEN(8),
	USER_AGENT(9),
	BDUSS(10),
	DEVICE_ID(11),
	NETWORK_TYPE(12),
	DEBUG_LOG_PATH(13),
	APP_INFO(14),
	DEBUG_MODE(15),
	APP_DOWNLOAD_PATH(16),
	MEMBERSHIP_TYPE(17),
	HTTP_SERVER_PORT(18),
	MAZU_ENABLE(19),
	SHENGKA_PARAM(20),
	EXTRA_URL_PARAMS(21),
	UNRESOLVED(100);

	public int value;

	Key(int value) {
		this.value = value;
	}

	private static final Key[] keysByIndex = values();

	/**
	 * Looks up by declaration order, not by value: fromIndex(21) is EXTRA_URL_PARAMS, and
	 * UNRESOLVED, whose value is 100, is at index 22.
	 */
	public static Key fromIndex(int index) {
		return keysByIndex[index];
	}
}
