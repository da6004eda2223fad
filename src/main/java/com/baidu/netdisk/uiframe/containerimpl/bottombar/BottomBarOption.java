/*
 * Collects the actions of one bottom bar. Each Builder call resolves a string resource into an
 * Item and appends it, so buttons keep the order of the calls; build() hands out a copy of that
 * list as a BottomBarOption. Every action uses the same icon, bottom_bar_icon. Both the option and
 * its items are Serializable, so they can travel inside a CommonBottomBarInfo.
 * NormalBottomBarContainer reads each item's id to decide what a tap does.
 */
package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.content.Context;

import com.baidu.netdisk.component.base.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a bottom bar, in order; each has an id (what CloudFileOperationHelper does), a
 * text and an icon.
 */
public class BottomBarOption implements Serializable {

    /**
     * The ids 1 to 16 are what NormalBottomBarContainer switches on. MORE opens the "more" menu.
     * OPEN_WITH, BACKUP and CLEAR_RECORD are not handled there, so they go to the page as event
     * 1026 with the id in arg1.
     */
    public static final int DOWNLOAD = 1;
    public static final int SHARE = 2;
    public static final int DELETE = 3;
    public static final int MOVE = 4;
    public static final int RENAME = 5;
    public static final int COPY = 6;
    public static final int COLLECT = 7;
    public static final int OPEN_WITH = 8;
    public static final int BACKUP = 9;
    public static final int ENCRYPT = 10;
    public static final int PROPERTY = 11;
    public static final int MORE = 12;
    public static final int CLEAR_RECORD = 13;
    public static final int REMOVE = 14;
    public static final int LOCATE = 15;
    public static final int OPEN_FOLDER = 16;

    /** One action of the bar. */
    public static class Item implements Serializable {
        public final int id;
        /**
         * Holds the resolved text, not the resource id, so a stored item needs no Context to show
         * its label.
         */
        public final String text;
        public final int iconRes;

        /**
         * Package-private, so code outside this package gets items only through the Builder.
         */
        Item(int id, String text, int iconRes) {
            this.id = id;
            this.text = text;
            this.iconRes = iconRes;
        }
    }

    /**
     * The reference is final, but the list itself is the plain ArrayList made in build().
     */
    public final List<Item> items;

    private BottomBarOption(List<Item> items) {
        this.items = items;
    }

    /** Adds actions in the order they are called. */
    public static final class Builder {

        private final Context mContext;
        /**
         * Nothing checks for duplicates: calling showDownload twice puts two Download buttons on
         * the bar.
         */
        private final List<Item> mItems = new ArrayList<Item>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The text is looked up when the action is added, using the Builder's context at that
         * moment, not when the bar is drawn.
         */
        private Builder add(int id, int textRes, int iconRes) {
            mItems.add(new Item(id, mContext.getString(textRes), iconRes));
            return this;
        }

        public Builder showDownload() {
            return add(DOWNLOAD, R.string.bottom_bar_download, R.drawable.bottom_bar_icon);
        }

        public Builder showShare() {
            return add(SHARE, R.string.bottom_bar_share, R.drawable.bottom_bar_icon);
        }

        public Builder showDelete() {
            return add(DELETE, R.string.bottom_bar_delete, R.drawable.bottom_bar_icon);
        }

        public Builder showMove() {
            return add(MOVE, R.string.bottom_bar_move, R.drawable.bottom_bar_icon);
        }

        public Builder showRename() {
            return add(RENAME, R.string.bottom_bar_rename, R.drawable.bottom_bar_icon);
        }

        public Builder showCopy() {
            return add(COPY, R.string.bottom_bar_copy, R.drawable.bottom_bar_icon);
        }

        public Builder showCollect() {
            return add(COLLECT, R.string.bottom_bar_collect, R.drawable.bottom_bar_icon);
        }

        public Builder showOpenWith() {
            return add(OPEN_WITH, R.string.bottom_bar_open_with, R.drawable.bottom_bar_icon);
        }

        public Builder showBackup() {
            return add(BACKUP, R.string.bottom_bar_backup, R.drawable.bottom_bar_icon);
        }

        public Builder showEncrypt() {
            return add(ENCRYPT, R.string.bottom_bar_encrypt, R.drawable.bottom_bar_icon);
        }

        public Builder showProperty() {
            return add(PROPERTY, R.string.bottom_bar_property, R.drawable.bottom_bar_icon);
        }

        public Builder showMore() {
            return add(MORE, R.string.bottom_bar_more, R.drawable.bottom_bar_icon);
        }

        /**
         * Each addXItem only calls the matching showX, so both forms append an identical item.
         */
        public Builder addDownloadItem() {
            return showDownload();
        }

        public Builder addShareItem() {
            return showShare();
        }

        public Builder addDeleteItem() {
            return showDelete();
        }

        public Builder addMoveItem() {
            return showMove();
        }

        public Builder addRenameItem() {
            return showRename();
        }

        public Builder addCopyItem() {
            return showCopy();
        }

        public Builder addPropertyItem() {
            return showProperty();
        }

        public Builder addMoreItem() {
            return showMore();
        }

        /**
         * CLEAR_RECORD, REMOVE, LOCATE and OPEN_FOLDER have only an add form, with no show alias.
         */
        public Builder addClearRecordItem() {
            return add(CLEAR_RECORD, R.string.bottom_bar_clear_record, R.drawable.bottom_bar_icon);
        }

        public Builder addRemoveItem() {
            return add(REMOVE, R.string.bottom_bar_remove, R.drawable.bottom_bar_icon);
        }

        public Builder addLocateItem() {
            return add(LOCATE, R.string.bottom_bar_locate, R.drawable.bottom_bar_icon);
        }

        public Builder addOpenFolderItem() {
            return add(OPEN_FOLDER, R.string.bottom_bar_open_folder, R.drawable.bottom_bar_icon);
        }

        public BottomBarOption build() {
            // The copy keeps a built option apart from later Builder calls. For example,
            // showDownload then build gives [DOWNLOAD]; a following showShare then build gives
            // [DOWNLOAD, SHARE], and the first option still holds one item.
            return new BottomBarOption(new ArrayList<Item>(mItems));
        }
    }
}
