package com.baidu.netdisk.transfer.storage.db.preview;

import android.net.Uri;

import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * The temporary downloads made to open a file (the download tasks marked is_preview).
 */
public final class PreviewContract {

    private PreviewContract() {
    }

    public static final class PreviewUriBuilder {

        private PreviewUriBuilder() {
        }

        /** The account's preview downloads. */
        public static Uri getPreviewUri(String bduss) {
            return TransferContract.BASE_CONTENT_URI.buildUpon().appendPath("preview")
                    .appendQueryParameter("bduss", bduss).build();
        }
    }
}
