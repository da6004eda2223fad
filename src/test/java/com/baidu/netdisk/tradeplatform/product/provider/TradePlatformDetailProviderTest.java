/*
 * Checks the specs table of TradePlatformDetailProvider through a ContentResolver. setUp registers
 * the provider under the authority .trade.detail and signs in uid 1001. addSpec inserts a row
 * under a sku's uri and count queries that uri. The second test changes Account.uid between
 * queries and relies on the provider using the uid current at each call. tearDown resets the uid
 * to null.
 */
package com.baidu.netdisk.tradeplatform.product.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.tradeplatform.library.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The trade detail store: a sku's specs are read under the sku's own uri, and each account has a
 * database of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePlatformDetailProviderTest {

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TradePlatformDetailProvider.class, ".trade.detail");
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        Account.uid = "1001";
    }

    @After
    public void tearDown() {
        Account.uid = null;
    }

    private static Uri specs(String skuId) {
        return Uri.parse("content://.trade.detail/skus/" + skuId + "/specs");
    }

    private void addSpec(String skuId, int specId) {
        ContentValues values = new ContentValues();
        values.put("sku_id", skuId);
        values.put("spec_id", specId);
        mResolver.insert(specs(skuId), values);
    }

    private int count(Uri uri) {
        Cursor cursor = mResolver.query(uri, null, null, null, null);
        try {
            // The cursor is closed in finally, even when getCount throws.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aSkusUriReadsOnlyThatSkusSpecs() {
        addSpec("s1", 1);
        addSpec("s1", 2);
        addSpec("s2", 3);
        assertEquals(2, count(specs("s1")));
        assertEquals(1, count(specs("s2")));

        // delete returns the number of rows removed: both s1 specs, while the s2 row stays.
        assertEquals(2, mResolver.delete(specs("s1"), null, null));
        assertEquals(0, count(specs("s1")));
        assertEquals(1, count(specs("s2")));
    }

    @Test
    public void anotherAccountSeesNoneOfTheFirstAccountsRows() {
        addSpec("s1", 1);
        // Nothing is reopened here, yet the same uri now reads the rows of account 1002, which has
        // none.
        Account.uid = "1002";
        assertEquals(0, count(specs("s1")));
        Account.uid = "1001";
        assertEquals(1, count(specs("s1")));
    }
}
