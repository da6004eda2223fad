/*
 * Lists the account's friends and, in some styles, its groups, then acts on a tap according to the
 * style in the launching intent. initParams reads the style, unread count, group id and excluded
 * members, and initView sets up the title bar and starts one or two cursor loaders. Each
 * onLoadFinished refills its own list, and rebuildItems merges action rows, groups and friends
 * into mItems, which ItemAdapter shows. A tap opens a profile or chat, returns a result and
 * finishes, or toggles a selection in the create-group and add-member styles. A selection is
 * submitted from the title bar's right button through CloudP2PGroupService, whose outcome reaches
 * GroupResultReceiver.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PService;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The account's friends and groups, in one of these styles:
 * <ul>
 * <li>1 the contacts: a user opens their profile, a group its chat; "new friends" on top;</li>
 * <li>2 add members to a group (for result): several users not yet in it;</li>
 * <li>5 create a group: several users;</li>
 * <li>6 add a member to a share folder (for result): one user or group, or a link to copy or to
 * send by WeChat;</li>
 * <li>0 send what the extras carry (files, a rich text) to one user or group: its chat opens with
 * them.</li>
 * </ul>
 */
public class FollowListTabActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, ICommonTitleBarClickListener {

    /**
     * Intent extra keys written by the static start helpers below.
     */
    static final String EXTRA_STYLE = "EXTRA_STYLE";

    static final String EXTRA_UNREAD_COUNT = "EXTRA_UNREAD_COUNT";

    static final String EXTRA_MEMBERS = "EXTRA_MEMBERS";

    static final String EXTRA_GID = "EXTRA_GID";

    static final String EXTRA_GROUP_INFO = "EXTRA_GROUP_INFO";

    static final String EXTRA_CLOUD_FILE = "EXTRA_CLOUD_FILE";

    /**
     * Style values match the numbers in the class comment; an intent without EXTRA_STYLE falls
     * back to STYLE_CONTACTS.
     */
    static final int STYLE_SEND = 0;

    static final int STYLE_CONTACTS = 1;

    static final int STYLE_ADD_GROUP_MEMBER = 2;

    static final int STYLE_CREATE_GROUP = 5;

    static final int STYLE_ADD_SHARE_DIRECTORY_MEMBER = 6;

    /**
     * Loader ids; onLoadFinished uses the id to choose which list a cursor fills and how its
     * columns are read.
     */
    private static final int LOADER_FOLLOWS = 0;

    private static final int LOADER_GROUPS = 1;

    /** ways a share folder member is added (KEY_ADD_WAY) */
    private static final int ADD_WAY_COPY_LINK = 2;

    private static final int ADD_WAY_WECHAT = 4;

    /**
     * ADD_WAY_CONVERSATION is returned when a user or group row is tapped; the other two values
     * are stored as the id of their action rows and returned as they are.
     */
    private static final int ADD_WAY_CONVERSATION = 6;

    /**
     * Set once in initParams; it decides the title, the loaders, the action rows and what a tap
     * does.
     */
    private int mStyle;

    private int mUnreadCount;

    /** users who are in already (a group's members): not offered */
    private final Set<String> mExcluded = new LinkedHashSet<String>();

    /**
     * Group whose members are being added; 0 when the intent has no EXTRA_GID, as in the create
     * style.
     */
    private long mGid;

    /**
     * Each loader's rows are kept apart so either cursor can reload without touching the other;
     * mItems is their merged form, and the adapter and onItemClick index it by position.
     */
    private final List<Item> mFollows = new ArrayList<Item>();

    private final List<Item> mGroups = new ArrayList<Item>();

    private final List<Item> mItems = new ArrayList<Item>();

    /**
     * Ids of the checked users in the order they were first checked; it fills only in the
     * selection styles, and whether it is empty drives the right button.
     */
    private final Set<Long> mSelected = new LinkedHashSet<Long>();

    private ItemAdapter mAdapter;

    private CommonTitleBar mCommonTitleBar;

    /**
     * One row: a user, a group, or an action (new friends, copy link, WeChat).
     */
    private static final class Item {
        /**
         * id holds a user uk, a group id, or for an action row either 0 for new friends or an
         * ADD_WAY value.
         */
        static final int USER = 0;
        static final int GROUP = 1;
        static final int ACTION = 2;

        final int kind;
        final long id;
        final String name;
        final String avatar;

        Item(int kind, long id, String name, String avatar) {
            this.kind = kind;
            this.id = id;
            this.name = name;
            this.avatar = avatar;
        }
    }

    /**
     * Carries no members, group or file, so initParams excludes nothing and mGid stays 0.
     */
    public static void startFollowListTabActivity(Activity activity, int style, int unreadCount) {
        Intent intent = new Intent(activity, FollowListTabActivity.class);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_UNREAD_COUNT, unreadCount);
        activity.startActivity(intent);
    }

    /**
     * Picks the chat to send the bundle's files or rich text to.
     */
    public static void startFollowListTabActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, FollowListTabActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Set after putExtras so a style key inside the bundle cannot override STYLE_SEND; the
        // whole extras bundle is later handed on to the chat that opens.
        intent.putExtra(EXTRA_STYLE, STYLE_SEND);
        activity.startActivity(intent);
    }

    /**
     * Picks users to add to the group gid, which has the members uks already.
     */
    public static void startFollowListTabActivityForResult(Activity activity, int style, int requestCode,
            ArrayList<String> uks, long gid, GroupInfoBean groupInfo, ArrayList<String> avatarUrls) {
        Intent intent = new Intent(activity, FollowListTabActivity.class);
        intent.putExtra(EXTRA_STYLE, style);
        // initParams turns uks into mExcluded and gid into mGid, the group that the selected users
        // are added to.
        intent.putStringArrayListExtra(EXTRA_MEMBERS, uks);
        intent.putExtra(EXTRA_GID, gid);
        intent.putExtra(EXTRA_GROUP_INFO, groupInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks who to add to the share folder file.
     */
    public static void startFollowListTabActivityForResult(Fragment fragment, int style, CloudFile file,
            int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FollowListTabActivity.class);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_CLOUD_FILE, file);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks who to add to a share folder whose members are uks.
     */
    public static void startFollowListTabActivityForResult(Fragment fragment, int style, int requestCode,
            ArrayList<String> uks) {
        Intent intent = new Intent(fragment.getActivity(), FollowListTabActivity.class);
        intent.putExtra(EXTRA_STYLE, style);
        // The uks are excluded from the friend list; groups are still listed, because only the
        // create and add-member styles skip the groups loader.
        intent.putStringArrayListExtra(EXTRA_MEMBERS, uks);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mStyle = intent.getIntExtra(EXTRA_STYLE, STYLE_CONTACTS);
        mUnreadCount = intent.getIntExtra(EXTRA_UNREAD_COUNT, 0);
        mGid = intent.getLongExtra(EXTRA_GID, 0L);
        ArrayList<String> members = intent.getStringArrayListExtra(EXTRA_MEMBERS);
        // Without a member list mExcluded stays empty, so every friend is offered.
        if (members != null) {
            mExcluded.addAll(members);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloudp2p_follow_list_activity;
    }

    @Override
    protected void initView() {
        mCommonTitleBar = new CommonTitleBar(this);
        mTitleBar = mCommonTitleBar;
        mCommonTitleBar.setBackLayoutVisible(true);
        mCommonTitleBar.setTopTitleBarClickListener(this);
        // The title depends on the style; the send and share-folder styles both use the generic
        // pick-friends title.
        switch (mStyle) {
            case STYLE_CREATE_GROUP:
                mCommonTitleBar.setMiddleTitle(R.string.create_group);
                break;
            case STYLE_ADD_GROUP_MEMBER:
                mCommonTitleBar.setMiddleTitle(R.string.cloudp2p_add_group_member);
                break;
            case STYLE_CONTACTS:
                mCommonTitleBar.setMiddleTitle(R.string.cloudp2p_contacts);
                break;
            default:
                mCommonTitleBar.setMiddleTitle(R.string.cloudp2p_pick_friends);
                break;
        }
        // Selection styles get an OK label, disabled until onItemClick checks a first user.
        if (isMultiple()) {
            mCommonTitleBar.setRightLabel(R.string.cloudp2p_ok);
            mCommonTitleBar.setRightEnable(false);
        }
        ListView listView = (ListView) findViewById(R.id.follow_list);
        mAdapter = new ItemAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.follow_list_empty));
        getSupportLoaderManager().initLoader(LOADER_FOLLOWS, null, this);
        // The groups loader is not started when picking members, so mGroups stays empty and only
        // users are listed.
        if (mStyle != STYLE_CREATE_GROUP && mStyle != STYLE_ADD_GROUP_MEMBER) {
            getSupportLoaderManager().initLoader(LOADER_GROUPS, null, this);
        }
        // Requests a follow-list refresh with no result receiver, so nothing here waits for its
        // outcome.
        CloudP2PGroupService.refreshFollows(getApplicationContext(), null);
    }

    private boolean isMultiple() {
        return mStyle == STYLE_CREATE_GROUP || mStyle == STYLE_ADD_GROUP_MEMBER;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both queries are scoped to the current account's bduss, and each projection's column
        // order is what onLoadFinished reads by index.
        String bduss = AccountUtils.getInstance().getBduss();
        if (id == LOADER_GROUPS) {
            return new SafeCursorLoader(this, CloudP2PContract.ConversationUriBuilder.buildGroupsUri(bduss),
                    new String[] {"group_id", "name", "avatar_url"}, null, null, "ctime DESC");
        }
        // Only friends who are not blacklisted, sorted by uname; groups come newest ctime first.
        return new SafeCursorLoader(this, CloudP2PContract.FollowListContract.buildFollowListUri(bduss),
                new String[] {"uk", "uname", "nick_name", "remark", "avatar_url"}, "is_friend>0 AND is_black=0",
                null, "uname");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each load replaces only the list for its own loader and then rebuilds the merge, so the
        // two loaders may finish in either order.
        List<Item> target = loader.getId() == LOADER_GROUPS ? mGroups : mFollows;
        target.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (loader.getId() == LOADER_GROUPS) {
                    target.add(new Item(Item.GROUP, cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
                } else {
                    String uk = cursor.getString(0);
                    // A continue inside a do-while jumps to the moveToNext condition, so an
                    // excluded uk skips just this row; uk is compared as a string because members
                    // arrive as strings.
                    if (mExcluded.contains(uk)) {
                        continue;
                    }
                    // The display name prefers remark (index 3), then nick_name (2), then uname
                    // (1); e.g. an empty remark and a nick_name of Ann give Ann.
                    String name = cursor.getString(3);
                    if (TextUtils.isEmpty(name)) {
                        name = cursor.getString(2);
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = cursor.getString(1);
                    }
                    target.add(new Item(Item.USER, cursor.getLong(0), name, cursor.getString(4)));
                }
            } while (cursor.moveToNext());
        }
        rebuildItems();
    }

    /**
     * Nothing needs releasing, because the lists hold copied strings and numbers rather than the
     * cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void rebuildItems() {
        mItems.clear();
        // Leading action rows: contacts gets new friends, with the unread count when it is
        // positive, and the share-folder style gets WeChat then copy link; other styles start
        // straight with groups and then friends.
        if (mStyle == STYLE_CONTACTS) {
            mItems.add(new Item(Item.ACTION, 0, mUnreadCount > 0
                    ? getString(R.string.cloudp2p_new_friends_count, mUnreadCount)
                    : getString(R.string.conversation_new_follow_title), null));
        } else if (mStyle == STYLE_ADD_SHARE_DIRECTORY_MEMBER) {
            mItems.add(new Item(Item.ACTION, ADD_WAY_WECHAT, getString(R.string.cloudp2p_add_by_wechat), null));
            mItems.add(new Item(Item.ACTION, ADD_WAY_COPY_LINK, getString(R.string.cloudp2p_add_by_link), null));
        }
        mItems.addAll(mGroups);
        mItems.addAll(mFollows);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mItems directly, which matches getItemId returning the position.
        Item item = mItems.get(position);
        if (item.kind == Item.ACTION) {
            if (mStyle == STYLE_CONTACTS) {
                startActivity(new Intent(this, NewFollowRecommendActivity.class));
            } else {
                setResult(RESULT_OK, new Intent().putExtra("KEY_ADD_WAY", (int) item.id));
                finish();
            }
            return;
        }
        if (isMultiple()) {
            // Groups are never selectable, although the selection styles list none because their
            // loader is never started.
            if (item.kind != Item.USER) {
                return;
            }
            // Toggle: remove returns false when the id was absent, and only then is it added.
            if (!mSelected.remove(item.id)) {
                mSelected.add(item.id);
            }
            mCommonTitleBar.setRightEnable(!mSelected.isEmpty());
            // Redraws so every visible checkbox reflects mSelected.
            mAdapter.notifyDataSetChanged();
            return;
        }
        boolean isGroup = item.kind == Item.GROUP;
        String bduss = AccountUtils.getInstance().getBduss();
        switch (mStyle) {
            // Returns the tapped user or group to the caller with its id, name and avatar, and
            // KEY_ADD_WAY set to ADD_WAY_CONVERSATION.
            case STYLE_ADD_SHARE_DIRECTORY_MEMBER:
                setResult(RESULT_OK, new Intent().putExtra("KEY_ADD_WAY", ADD_WAY_CONVERSATION)
                        .putExtra("KEY_ADD_CONVERSATION_IS_GROUP", isGroup)
                        .putExtra("KEY_ADD_CONVERSATION_UK_OR_GID", item.id)
                        .putExtra("KEY_ADD_CONVERSATION_NAME", item.name)
                        .putExtra("KEY_ADD_CONVERSATION_AVATAR", item.avatar));
                finish();
                break;
            case STYLE_SEND:
                // Opens the chat with the launching extras so it receives the files or rich text;
                // group and user chats use different content URIs built from the same id.
                startActivity(ConversationActivity.getStartIntent(this, isGroup
                                ? CloudP2PContract.ConversationUriBuilder.buildUri(item.id, bduss)
                                : CloudP2PContract.ConversationMessagesContract.buildUri(item.id, bduss),
                        item.name, item.avatar, false, false, getIntent().getExtras()));
                finish();
                break;
            default:
                // Contacts style: a group opens its chat with no extras, and a user opens the
                // profile.
                if (isGroup) {
                    startActivity(ConversationActivity.getStartIntent(this,
                            CloudP2PContract.ConversationUriBuilder.buildUri(item.id, bduss), item.name, item.avatar,
                            false, false, null));
                } else {
                    UserInfoActivity.startUserInfoActivity(this, item.id);
                }
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        // Guards a click while nothing is chosen, a state in which onItemClick leaves the button
        // disabled.
        if (mSelected.isEmpty()) {
            return;
        }
        // Copies the selected uks into an array in the order they were first checked.
        long[] uks = new long[mSelected.size()];
        int i = 0;
        for (Long uk : mSelected) {
            uks[i++] = uk;
        }
        // Disabled while the request runs so it is not sent twice; onFailed enables it again and
        // onSuccess finishes the activity.
        mCommonTitleBar.setRightEnable(false);
        // new Handler() binds to the calling thread's looper, the UI thread here, so the
        // receiver's callbacks run there.
        GroupResultReceiver receiver = new GroupResultReceiver(this, new Handler());
        if (mStyle == STYLE_CREATE_GROUP) {
            CloudP2PGroupService.createGroup(getApplicationContext(), receiver, uks, null);
        } else {
            CloudP2PGroupService.addGroupMembers(getApplicationContext(), receiver, mGid, uks);
        }
    }

    private static class GroupResultReceiver extends BaseResultReceiver<FollowListTabActivity> {

        GroupResultReceiver(FollowListTabActivity activity, Handler handler) {
            super(activity, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull FollowListTabActivity activity, @Nullable Bundle resultData) {
            // When the activity is already finishing, no chat is opened and no result is set.
            if (activity.isFinishing()) {
                return;
            }
            if (activity.mStyle == STYLE_CREATE_GROUP) {
                // A missing bundle or a gid of 0 still finishes the picker, but opens no chat.
                long gid = resultData == null ? 0 : resultData.getLong(CloudP2PService.EXTRA_GID);
                String name = resultData == null ? null : resultData.getString(CloudP2PService.EXTRA_NAME);
                if (gid > 0) {
                    activity.startActivity(ConversationActivity.getStartIntent(activity,
                            CloudP2PContract.ConversationUriBuilder.buildUri(gid, AccountUtils.getInstance().getBduss()),
                            name, null, false, false, null));
                }
            } else {
                // Add-member reports only a success flag under the key result.
                activity.setResult(RESULT_OK, new Intent().putExtra("result", true));
            }
            activity.finish();
        }

        @Override
        protected boolean onFailed(@NonNull FollowListTabActivity activity, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            // Re-enabling lets the user retry the same selection; the toast text comes from the
            // errno, with the style's own failure string given as the fallback.
            activity.mCommonTitleBar.setRightEnable(true);
            ToastUtil2.showToast(CloudP2PGroupService.getErrorStringId(errno,
                    activity.mStyle == STYLE_CREATE_GROUP ? R.string.cloudp2p_create_group_failed
                            : R.string.cloudp2p_add_group_member_failed));
            return false;
        }
    }

    private final class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is rewritten on each call.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cloudp2p_follow_list_item, parent, false);
            Item item = mItems.get(position);
            ImageView avatar = (ImageView) view.findViewById(R.id.follow_avatar);
            TextView name = (TextView) view.findViewById(R.id.follow_name);
            CheckBox check = (CheckBox) view.findViewById(R.id.follow_check);
            name.setText(item.name);
            // The placeholder depends on the kind (group, action or user); it shows alone when
            // there is no avatar URL and while a URL loads.
            int placeholder = item.kind == Item.GROUP ? R.drawable.cloudp2p_default_group_avatar
                    : item.kind == Item.ACTION ? R.drawable.cloudp2p_guide_avatar : R.drawable.cloudp2p_default_avatar;
            if (TextUtils.isEmpty(item.avatar)) {
                avatar.setImageResource(placeholder);
            } else {
                ImageLoader.getInstance().displayImage(item.avatar, placeholder, avatar, true);
            }
            // The checkbox shows only on user rows in selection styles, but its checked state is
            // reset on every row so a recycled view keeps no old tick.
            check.setVisibility(isMultiple() && item.kind == Item.USER ? View.VISIBLE : View.GONE);
            check.setChecked(mSelected.contains(item.id));
            return view;
        }
    }
}
