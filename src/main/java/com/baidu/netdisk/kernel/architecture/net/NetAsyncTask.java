package com.baidu.netdisk.kernel.architecture.net;

import android.os.AsyncTask;

/**
 * A background task for work that may block on the network or the disk: doInBackground runs off
 * the main thread, onPostExecute back on it.
 */
public abstract class NetAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
