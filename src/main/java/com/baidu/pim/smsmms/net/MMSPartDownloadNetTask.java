/*
 * Downloads a resource by GET from a full URL, with no command or method name, and returns the
 * response bytes untouched as the task's data.
 */
package com.baidu.pim.smsmms.net;

import android.text.TextUtils;

import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

public class MMSPartDownloadNetTask extends NetTask {
	private String mHost;
	private static final String COMMAND = null;
	private static final String METHOD = null;

	public MMSPartDownloadNetTask(String url,String host) {
		super(url, COMMAND, METHOD, HTTPType.HTTP_TYPE_GET);
		mHost = host;

	}

	@Override
	public void init() {
		// An empty or null host adds no Host header.
		if(!TextUtils.isEmpty(mHost))
		addHeader("Host",mHost);

	}

	@Override
	public NetTaskResponse parseNetTask(byte[] httpResponseContent) {
		NetTaskResponse response = new NetTaskResponse();
		response.setData(httpResponseContent);
		return response;
	}

}
