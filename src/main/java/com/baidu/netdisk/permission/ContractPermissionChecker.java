/*
 * Probes contacts access on a background thread by writing and reading real data. It inserts an
 * empty raw contact, counts the rows in the contacts table and deletes the inserted row, then
 * derives the read and write results from those counts and passes them to the listener. Write is
 * GRANTED only when the delete removed a row. Read is GRANTED when the query saw any row, DECLINED
 * when it saw none but the delete worked, and otherwise stays NO_CERTAIN. A caught exception
 * leaves both results at NO_CERTAIN, since they are assigned only at the end of the try.
 */
package com.baidu.netdisk.permission;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.permission.IPermissionCheckListener.ResultCheckPermission;

public class ContractPermissionChecker {

    private final Context mContext;
    private final IPermissionCheckListener listener;

    public ContractPermissionChecker(Context context,
                                     IPermissionCheckListener listener) {
        mContext = context;
        this.listener = listener;
    }

    public void checkContractPermission() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ResultCheckPermission readResult = ResultCheckPermission.NO_CERTAIN;
                ResultCheckPermission writeResult = ResultCheckPermission.NO_CERTAIN;
                ContentResolver cr = mContext.getContentResolver();
                Cursor cursor = null;
                Uri rawContactUri = null;
                try {
                    ContentValues values = new ContentValues();
                    // The insert is the write probe. Its URI is kept so the finally block can
                    // still remove the row if a later step throws.
                    rawContactUri = cr.insert(
                            ContactsContract.RawContacts.CONTENT_URI, values);
                    Logger2.d("ContractPermissionCheck", "rawContactUri: " + rawContactUri);

                    int count = 0;
                    String[] projection = new String[] {
                            "_id" //
                    };
                    cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                            projection, null, null, null);
                    if (cursor != null) {
                        count = cursor.getCount();
                        Logger2.d("ContractPermissionCheck", "count: " + count);
                    }
                    int delCount = 0;
                    if (rawContactUri != null) {
                        delCount = cr.delete(rawContactUri, null, null);
                        // Clearing the URI tells the finally block that cleanup is done, so the
                        // row is not deleted a second time.
                        rawContactUri = null;
                    }
                    Logger2.d("ContractPermissionCheck", "delCount: "
                            + delCount);
                    // Example: count 0 with delCount 1 gives read DECLINED and write GRANTED;
                    // count 3 with delCount 0 gives read GRANTED and write DECLINED.
                    if (count > 0) {
                        readResult = ResultCheckPermission.GRANTED;
                    } else if (delCount > 0) {
                        readResult = ResultCheckPermission.DECLINED;
                    }
                    writeResult = delCount > 0 ? ResultCheckPermission.GRANTED
                            : ResultCheckPermission.DECLINED;
                } catch (SecurityException e) {
                    Logger2.e("ContractPermissionCheck", e.getMessage(), e);
                } catch (IllegalArgumentException e) {
                    Logger2.e("ContractPermissionCheck", e.getMessage(), e);
                } catch (UnsupportedOperationException e) {
                    Logger2.e("ContractPermissionCheck", e.getMessage(), e);
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                    if (null != rawContactUri) {
                        try {
                            // This delete runs only when the main path never reached its own
                            // delete. A failure is logged and swallowed so the listener below is
                            // still called.
                            cr.delete(rawContactUri, null, null);
                        } catch (RuntimeException e) {
                            Logger2.e("ContractPermissionCheck", e.getMessage(), e);
                        }
                    }
                    if (null != listener) {
                        listener.onCheckResult(readResult, writeResult);
                    }
                }
            }
        }).start();
    }
}
