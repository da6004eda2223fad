/*
 * Describes an ordered set of title bar option items that can travel in a Parcel or be serialized.
 * A Builder collects OptionItems, each with text, a resource id and a type constant, and build
 * hands that list to a new TitleBarOption. Parceling writes and reads the list as a typed list.
 */
package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标题栏弹框菜单选项集合
 */
public class TitleBarOption implements Parcelable, Serializable {
    private static final String TAG = "uiframe";

    /**
     * Reads the list written by writeToParcel. Both sides handle only mOptionItems, so any added
     * field must be written and read in the same order.
     */
    protected TitleBarOption(Parcel in) {
        mOptionItems = in.createTypedArrayList(OptionItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mOptionItems);
    }

    //　操作项类型
    public static final int OPTION_BACKUP_SETTING = 1;
    /**
     * Title bar containers switch on these type ids, and 0 is also the view id dealEmpty searches
     * for.
     */
    public static final int OPTION_SELECT_ITEM = 0;
    public static final int OPTION_SORT_BY_NAME = 3;
    public static final int OPTION_SORT_BY_TIME = 2;
    public static final int OPTION_EDIT_ITEM = 4;




    //各个按钮的资源集合
    public ArrayList<OptionItem> mOptionItems;

    /**
     * 写入TitleBarOption对象
     *
     * @param builder TitleBarOption.Builder对象
     */
    public TitleBarOption(Builder builder) {
        // The builder's list is taken as is, not copied, so items added to the same builder after
        // build() also appear in the built option.
        mOptionItems = builder.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 支持传播的参数
     */
    public static final Creator<TitleBarOption> CREATOR = new Creator<TitleBarOption>() {
        @Override
        public TitleBarOption createFromParcel(Parcel in) {
            return new TitleBarOption(in);
        }

        @Override
        public TitleBarOption[] newArray(int size) {
            return new TitleBarOption[size];
        }
    };



    /**
     * 构建TitleBarOption对象的构造器.
     */
    public static final class Builder {

        // 操作项集合
        private ArrayList<OptionItem> items;

        /**
         * Used only to look up strings for the items.
         */
        private Context mContext;

        /**
         * 构造函数
         */
        public Builder(Context context) {
            this.mContext = context;
            items = new ArrayList<>();
        }

        /**
         * 增加操作项
         *
         * @param name       操作项的标题
         * @param resourceId 操作项的资源文件
         * @return 当前构造器
         */
        public Builder addItem(String name, int resourceId) {
            // Every item added this way gets type OPTION_SELECT_ITEM whatever its name, so the
            // containers treat it as the select action.
            items.add(new OptionItem(name, resourceId, OPTION_SELECT_ITEM));
            return this;
        }

        /**
         * 增加操作项
         *
         * @param textId   操作项的标题资源文件
         * @param iconRes  操作项的图标资源文件
         * @return 当前构造器
         */
        public Builder addItemFromResource(int textId, int iconRes) {
            return addItem(mContext.getString(textId), iconRes);
        }


        /**
         * 增加排序模式，按照时间排序
         */
        public Builder addSortByTime() {
            // Fixed text and icon from resources, typed OPTION_SORT_BY_TIME.
            items.add(new OptionItem(mContext.getString(R.string.sort_by_time_reverse_order),
                    R.drawable.tittlebar_popup_time_sort, OPTION_SORT_BY_TIME));
            return this;
        }

        /**
         * 增加排序模式，按照文件名称排序
         */
        public Builder addSortByName() {
            items.add(new OptionItem(mContext.getString(R.string.sort_by_filename_from_a_to_z),
                    R.drawable.video_sort_popup_name, OPTION_SORT_BY_NAME));
            return this;
        }



        /**
         * 添加编辑模式相关参数，资源id为1表示文字操作项
         * @param name 文案内容
         * @param textColor 文案颜色
         */
        public Builder addEditItem(String name, int textColor) {
            // Resource id 1 marks a text option, so the text color is stored separately through
            // updataTextColor.
            OptionItem item = new OptionItem(name, 1, OPTION_EDIT_ITEM);
            item.updataTextColor(textColor);
            items.add(item);
            return this;
        }

        /**
         * 构建TitleBarOption对象
         *
         * @return TitleBarOption对象
         */
        public TitleBarOption build() {
            // Each call creates a new TitleBarOption that shares this builder's list.
            TitleBarOption option = new TitleBarOption(this);
            return option;
        }
    }

}
