/*
 * Shows one avatar image, full size, from a url passed in the start intent, with the default head
 * icon as the placeholder. Tapping the root view closes the page.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;

/**
 * A user's avatar shown large on a dark page; a tap anywhere closes it.
 */
public class AvatarViewActivity extends BaseActivity {

    /**
     * The intent key that carries the avatar url from startAvatarViewActivity to initView.
     */
    private static final String EXTRA_AVATAR_URL = "extra_avatar_url";

    /**
     * The url is passed through unchecked, so a null or empty url only leaves the default head
     * icon showing.
     */
    public static void startAvatarViewActivity(Activity activity, String avatarUrl) {
        Intent intent = new Intent(activity, AvatarViewActivity.class);
        intent.putExtra(EXTRA_AVATAR_URL, avatarUrl);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_view;
    }

    @Override
    protected void initView() {
        ImageView avatar = findViewById(R.id.avatar_view_image);
        // The url is read from the intent that started this page, so the page can only be opened
        // through startAvatarViewActivity or an intent carrying the same key.
        AvatarImageLoader.getInstance().displayAvatar(getIntent().getStringExtra(EXTRA_AVATAR_URL),
                R.drawable.default_user_head_icon, avatar);
        // The listener sits on the root view, so a tap on the image or on the dark space around it
        // closes the page the same way.
        findViewById(R.id.avatar_view_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
