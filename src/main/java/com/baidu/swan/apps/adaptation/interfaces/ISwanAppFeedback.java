/*
 * Three ways to submit feedback: with a bitmap plus zip files, with a log file, or with one zip
 * file to an explicit host. All three return void and report through OnFeedbackResultCallback,
 * whose onResult receives an error code string.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

public interface ISwanAppFeedback {
	
	void submitFeedbackWithImages(Bitmap bitmap, HashMap<String, String> params, File[] zipFile, OnFeedbackResultCallback callback);
	
	void submitFeedbackWithLog(HashMap<String, String> params, File logFile, OnFeedbackResultCallback callback);
	
	void submitFeedback(HashMap<String, String> params, File zipFile, OnFeedbackResultCallback callback, String feedbackHost);
	
	/**
	 * Callback for the feedback submission result
	 */
	interface OnFeedbackResultCallback {
		
		/**
		 * Invoked with the feedback submission result
		 */
		void onResult(String erroCode);
	}
}
