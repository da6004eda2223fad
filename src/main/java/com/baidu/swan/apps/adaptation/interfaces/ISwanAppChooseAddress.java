/*
 * Lets the host run address selection for a mini program. The result comes back through the
 * listener, not through a return value.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import com.baidu.swan.apps.address.action.ChooseAddressListener;

/**
 * <p>
 * ISwanAppChooseAddress，提供选择收货地址的能力
 * </p>
 */
public interface ISwanAppChooseAddress {
	void chooseAddress(Context context, String appId, String swanTraceId,
					   ChooseAddressListener chooseAddressListener);
}
