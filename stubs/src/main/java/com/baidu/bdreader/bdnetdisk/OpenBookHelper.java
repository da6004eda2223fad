/*
 * Stands in for the outside reading engine (com.baidu.bdreader): starts the reader screen on a
 * book file. A file that is missing or unreadable is not opened.
 */
package com.baidu.bdreader.bdnetdisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.bdreader.ui.BDReaderActivity;

import java.io.File;

public class OpenBookHelper {

    public boolean openBook(Context context, BookEntity book, Bundle extras) {
        if (book == null || book.pmBookPath == null) {
            return false;
        }
        File file = new File(book.pmBookPath);
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        Intent intent = new Intent(context, BDReaderActivity.class);
        intent.putExtra(BDReaderActivity.EXTRA_BOOK, book);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
