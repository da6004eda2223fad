/*
 * Lets the user pick contacts from the system contact data, then turns the files in the share_file
 * extra into a share link protected by a four-character code and opens the SMS or mail app with
 * link and code, addressed to the picked contacts. The pick type extra chooses phone numbers (0,
 * the default) or mail addresses (1), and the title, the column read and the query all follow it.
 * The mSending flag spans the whole send: it is set before the link request, keeps the send button
 * disabled and blocks further requests, and is cleared when the request fails or no app can send;
 * on success the page finishes.
 */
package com.baidu.netdisk.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.share.service.ShareService;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Shares files by SMS or mail: the user picks contacts (phone numbers for "pick_type" 0, mail
 * addresses for 1); sending makes a link with an extraction code for the files ("share_file") and
 * hands link and code to the SMS or mail app, addressed to the contacts picked.
 */
public class ContactsPickActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "ContactsPickActivity";

    private static final String EXTRA_PICK_TYPE = "pick_type";

    private static final int PICK_BY_MMS = 0;

    private static final int PICK_BY_EMAIL = 1;

    private static final String BUNDLE_FILE_LIST = "share_file";

    /** The link channel "with extraction code". */
    private static final int SHARE_METHOD_SECRET = 4;

    /**
     * 32 characters, without l, o, 0 or 1; four of them give 32^4 = 1,048,576 possible codes.
     */
    private static final String CODE_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private int mPickType;

    private ListView mListView;

    private SimpleCursorAdapter mAdapter;

    /**
     * True from the link request until it fails or no sending app is found; while true the send
     * button stays disabled.
     */
    private boolean mSending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_pick;
    }

    @Override
    protected void initView() {
        // Must be read before the title, the column and the query below, all of which depend on
        // it.
        mPickType = getIntent().getIntExtra(EXTRA_PICK_TYPE, PICK_BY_MMS);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(mPickType == PICK_BY_EMAIL ? R.string.contacts_pick_title_email
                : R.string.contacts_pick_title_sms);
        mTitleBar.setRightLabel(R.string.contacts_pick_send);
        mTitleBar.setTopTitleBarClickListener(this);
        mListView = (ListView) findViewById(R.id.contacts_pick_list);
        mListView.setEmptyView(findViewById(R.id.contacts_pick_empty));
        // Multiple choice makes the list keep a checked state per row, which getPickedAddresses
        // reads.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        String address = addressColumn();
        // The cursor is null when contacts are not readable; the adapter then has no rows and the
        // list's empty view shows.
        mAdapter = new SimpleCursorAdapter(this, R.layout.item_contacts_pick, queryContacts(),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, address},
                new int[]{R.id.contacts_pick_name, R.id.contacts_pick_address}, 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Nothing is picked yet, so send starts disabled.
        checkAndUpdateRiceRightButtonState();
    }

    private String addressColumn() {
        return mPickType == PICK_BY_EMAIL ? ContactsContract.CommonDataKinds.Email.ADDRESS
                : ContactsContract.CommonDataKinds.Phone.NUMBER;
    }

    @Nullable
    private Cursor queryContacts() {
        Uri uri = mPickType == PICK_BY_EMAIL ? ContactsContract.CommonDataKinds.Email.CONTENT_URI
                : ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        try {
            // The cursor adapter needs the _id column; rows come sorted by display name, and a
            // contact with two numbers or addresses yields two rows.
            return getContentResolver().query(uri, new String[]{"_id", ContactsContract.Contacts.DISPLAY_NAME,
                    addressColumn()}, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        } catch (SecurityException e) {
            Logger.w(TAG, "contacts not readable", e);
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list toggles the row's check itself; this only recomputes whether send is enabled.
        checkAndUpdateRiceRightButtonState();
    }

    /**
     * Send is offered only while at least one contact is picked.
     */
    public void checkAndUpdateRiceRightButtonState() {
        if (mTitleBar != null) {
            mTitleBar.setRightEnable(!mSending && !getPickedAddresses().isEmpty());
        }
    }

    private ArrayList<String> getPickedAddresses() {
        ArrayList<String> addresses = new ArrayList<String>();
        if (mListView == null) {
            return addresses;
        }
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // The array also keeps rows that were checked and then unchecked, with the value false, so
        // those are skipped.
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (!checked.valueAt(i)) {
                continue;
            }
            // A cursor adapter's item is its one cursor moved to that row, so the address is read
            // right away.
            Cursor cursor = (Cursor) mListView.getItemAtPosition(checked.keyAt(i));
            String address = cursor == null ? null : cursor.getString(cursor.getColumnIndex(addressColumn()));
            // Blank addresses are skipped and a repeated address is kept once, e.g. two rows with
            // the same number give one recipient.
            if (!TextUtils.isEmpty(address) && !addresses.contains(address)) {
                addresses.add(address);
            }
        }
        return addresses;
    }

    @Override
    public void onRightButtonClicked(View v) {
        ArrayList<String> paths = getIntent().getStringArrayListExtra(BUNDLE_FILE_LIST);
        // A tap while a request is pending, with no file list or with no picked contact does
        // nothing.
        if (mSending || paths == null || paths.isEmpty() || getPickedAddresses().isEmpty()) {
            return;
        }
        // Set before the request so the disabled button and the guard above hold until a result
        // arrives.
        mSending = true;
        checkAndUpdateRiceRightButtonState();
        // The Handler is created on this thread, so the receiver's callbacks run on it; the
        // message later uses the password returned in the result, not this locally made code.
        ShareService.shareBySerect(getApplicationContext(), new LinkResultReceiver(this, new Handler()), paths, 0,
                createCode(), SHARE_METHOD_SECRET, 0);
    }

    private static String createCode() {
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        return code.toString();
    }

    /**
     * Hands the link to the SMS or mail app, addressed to the contacts picked.
     */
    private void sendLink(String link, String password) {
        // The share text is a string resource formatted with the link and the password.
        String text = getString(R.string.contacts_pick_share_text, link, password);
        ArrayList<String> addresses = getPickedAddresses();
        Intent intent;
        if (mPickType == PICK_BY_EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // Mail: an empty mailto: uri with the recipients in EXTRA_EMAIL, plus subject and
            // text.
            intent.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[addresses.size()]));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contacts_pick_share_subject));
            intent.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            // SMS: the numbers joined by semicolons in the uri, e.g. smsto:123;456, with the text
            // in sms_body.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", addresses)));
            intent.putExtra("sms_body", text);
        }
        // When no app takes the intent, the page stays open and sending is allowed again.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil2.showToast(R.string.contacts_pick_no_app);
            mSending = false;
            checkAndUpdateRiceRightButtonState();
            return;
        }
        startActivity(intent);
        // RESULT_OK means the sending app was opened, not that the message was sent.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the contact cursor when the page goes away.
        if (mAdapter != null && mAdapter.getCursor() != null) {
            mAdapter.getCursor().close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    /**
     * Receiver of the link request; its callbacks get the activity it was built with.
     */
    private static class LinkResultReceiver extends BaseResultReceiver<ContactsPickActivity> {

        LinkResultReceiver(ContactsPickActivity activity, Handler handler) {
            super(activity, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull ContactsPickActivity activity, @Nullable Bundle resultData) {
            // The link comes in EXTRA_TEXT; a missing or empty link is handled as a server error,
            // so the same toast and reset run.
            String link = resultData == null ? null : resultData.getString(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(link)) {
                onFailed(activity, ErrorType.SERVER_ERROR, 0, new Bundle());
                return;
            }
            activity.sendLink(link, resultData.getString("com.baidu.netdisk.EXTRA_PASSWORD"));
        }

        @Override
        protected boolean onFailed(@NonNull ContactsPickActivity activity, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            // A network error shows the network message, any other error the link failure message;
            // the flag is reset so the user can send again.
            ToastUtil2.showToast(errType == ErrorType.NETWORK_ERROR ? R.string.network_exception_message
                    : R.string.contacts_pick_link_failed);
            activity.mSending = false;
            activity.checkAndUpdateRiceRightButtonState();
            return false;
        }
    }
}
