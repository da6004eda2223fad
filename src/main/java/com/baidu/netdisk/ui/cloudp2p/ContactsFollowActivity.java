/*
 * Lists the phone contacts that have a number, sorted by display name, through a
 * SimpleCursorAdapter over the contacts provider. A tap takes the row's number through
 * getPhoneNumber and checks the network. It then keeps the contact's name in mContactName, starts
 * an encrypted user search with a SearchResultReceiver and shows a loading dialog. The receiver
 * dismisses the dialog and opens UserInfoActivity for the first user found. It shows a toast
 * instead when nothing was found, when the user found is the signed-in account, or when the search
 * fails. onDestroy closes the contacts cursor this page opened.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

/**
 * Add a friend from the phone's contacts: the contacts with a phone number are listed; tapping
 * one searches the number (sent encrypted, as AddFollowActivity does) and opens the user found,
 * with the contact's name.
 */
public class ContactsFollowActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ICommonTitleBarClickListener {

    private static final String TAG = "ContactsFollowActivity";

    /**
     * The _ID column is included because a cursor adapter needs an _id column. The other two
     * columns feed the two text views of each row.
     */
    private static final String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    private SimpleCursorAdapter mAdapter;

    private Dialog mProgressDialog;

    /**
     * Saved at tap time and read when the search result arrives, so the user page can show the
     * name from the phone book. A later tap overwrites it.
     */
    private String mContactName;

    /**
     * @param bundle the extras of the add-friend page, forwarded to the user page; may be null
     */
    public static void startContactsFollowActivity(Activity activity, @Nullable Bundle bundle) {
        Intent intent = new Intent(activity, ContactsFollowActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_follow;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.add_follow_by_contacts);
        mTitleBar.setTopTitleBarClickListener(this);
        ListView listView = (ListView) findViewById(R.id.contacts_list);
        listView.setEmptyView(findViewById(R.id.contacts_empty));
        // queryContacts may return null. The adapter then has no cursor and the list shows its
        // empty view.
        mAdapter = new SimpleCursorAdapter(this, R.layout.item_contacts_follow, queryContacts(),
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                new int[]{R.id.contacts_name, R.id.contacts_number}, 0);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The contacts with a phone number, by name; null when the contacts can't be read.
     */
    @Nullable
    private Cursor queryContacts() {
        try {
            // Each phone number is its own row, so a contact with two numbers appears twice.
            return getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        } catch (SecurityException e) {
            Logger.w(TAG, "contacts not readable", e);
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a cursor adapter the item at the position is the shared cursor, already moved to
        // that row.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return;
        }
        String phone = getPhoneNumber(cursor.getString(cursor.getColumnIndex(
                ContactsContract.CommonDataKinds.Phone.NUMBER)));
        if (phone == null) {
            ToastUtil2.showToast(R.string.search_fail_content);
            return;
        }
        if (!NetworkUtils2.isConnected(NetDiskApplication.getAppContext())) {
            ToastUtil2.showToast(R.string.network_exception_message);
            return;
        }
        // The name is stored only once the number and network checks pass, so a rejected tap
        // leaves the previous name in place.
        mContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        CloudP2PGroupService.searchUser(this, new SearchResultReceiver(this, new Handler()), phone,
                AddFollowActivity.SEARCH_NEED_ENCRYPT, null, null);
        // The dialog is shown after the search starts, and every result path in
        // SearchResultReceiver dismisses it.
        mProgressDialog = LoadingDialog.show(this, getString(R.string.searching_user));
    }

    /**
     * The last 11 digits of a number when they make a mobile number (1 and ten digits), else null.
     */
    @Nullable
    private static String getPhoneNumber(@Nullable String number) {
        if (number == null) {
            return null;
        }
        // Every character that is not a digit is removed. For example "+86 138-1234-5678" becomes
        // "8613812345678", 13 digits.
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() < 11) {
            return null;
        }
        // Keeping the last 11 digits drops a country prefix. For example "8613812345678" becomes
        // "13812345678", which matches. A number like "010-1234567" has only 10 digits and is
        // rejected above.
        digits = digits.substring(digits.length() - 11);
        return digits.matches("^1\\d{10}$") ? digits : null;
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // The page opened this cursor itself in queryContacts, so it closes it here.
        if (mAdapter != null && mAdapter.getCursor() != null) {
            mAdapter.getCursor().close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View v) {
    }

    private static class SearchResultReceiver extends BaseResultReceiver<ContactsFollowActivity> {

        SearchResultReceiver(ContactsFollowActivity activity, Handler handler) {
            // No error callback is given. onFailed handles every failure on its own.
            super(activity, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull ContactsFollowActivity activity, @Nullable Bundle resultData) {
            // The dialog is dismissed before the destroyed check, so it is closed even when the
            // page is going away.
            activity.dismissDialog();
            if (activity.isDestroying()) {
                return;
            }
            SearchUserResponse rst = resultData == null ? null
                    : (SearchUserResponse) resultData.getParcelable("com.baidu.netdisk.RESULT");
            // A missing result or an empty user list counts as not found.
            if (rst == null || CollectionUtils.isEmpty(rst.mUserInfo)) {
                ToastUtil2.showToast(R.string.search_fail_content);
                return;
            }
            // Only the first user in the list is used.
            UserInfoBean user = rst.mUserInfo.get(0);
            // Searching for one's own number is refused by comparing the found uk with the
            // signed-in uk.
            if (user.mUK == AccountUtils.getInstance().getUk()) {
                ToastUtil2.showToast(R.string.cannot_add_self_follow);
                return;
            }
            UserInfoActivity.startUserInfoActivity(activity, user.mUK, activity.mContactName,
                    TextUtils.isEmpty(user.mNickName) ? user.mUName : user.mNickName,
                    activity.getIntent().getExtras());
        }

        @Override
        protected boolean onFailed(@NonNull ContactsFollowActivity activity, @NonNull ErrorType errType,
                int errno, @NonNull Bundle resultData) {
            activity.dismissDialog();
            // Error number -80 gets its own message, the one for too many searches in a day.
            // Otherwise a network error and any other failure each get their own toast.
            if (errno == -80) {
                ToastUtil2.showToast(R.string.search_exceed_max_per_day);
            } else {
                ToastUtil2.showToast(errType == ErrorType.NETWORK_ERROR
                        ? R.string.network_exception_message : R.string.search_fail_content);
            }
            return false;
        }
    }
}
