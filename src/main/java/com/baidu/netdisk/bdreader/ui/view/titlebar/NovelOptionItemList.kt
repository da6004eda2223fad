/*
 * Holds a parcelable list of menu option items and a builder that creates single items. The custom
 * Parceler writes the whole list with writeList. It reads the list back into a fresh instance
 * using the item class's loader, keeping the original order.
 */
package com.baidu.netdisk.bdreader.ui.view.titlebar

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

@Parcelize
class NovelOptionItemList : ArrayList<NovelOptionItemList.NovelOptionItem>(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    companion object : Parceler<NovelOptionItemList> {
        override fun NovelOptionItemList.write(parcel: Parcel, flags: Int) {
            parcel.writeList(this)
        }

        override fun create(parcel: Parcel): NovelOptionItemList {
            val list = NovelOptionItemList()
            // The item class's loader lets readList resolve NovelOptionItem when it recreates each
            // element.
            parcel.readList(list, NovelOptionItem::class.java.classLoader)
            return list
        }
    }


    /**
     * 选项信息的基本结构体
     */
    @Parcelize
    class NovelOptionItem(
        var text: String? = null,
        var resourceId: Int = 0,
        var typeId: Int = 0,
        var resPressedId: Int = 0,
        var textColorId: Int = Color.BLACK,
        var isEnable: Boolean = true
    ) : Parcelable {

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }
    }
    /**
     * 用于选项列表的生成工具类
     */
    class NovelOptionItemListBuilder {

        private var text: String? = null
        private var resourceId: Int = 0
        private var typeId: Int = 0
        private var resPressedId: Int = 0
        private var textColorId: Int = Color.BLACK
        private var isEnable: Boolean = true

        fun withText(text: String?): NovelOptionItemListBuilder {
            this.text = text
            return this
        }

        fun withResourceId(resourceId: Int): NovelOptionItemListBuilder {
            this.resourceId = resourceId
            return this
        }

        fun withTypeId(typeId: Int): NovelOptionItemListBuilder {
            this.typeId = typeId
            return this
        }

        /**
         * Each call creates a new item from the current fields, so one builder can make several
         * items. resPressedId, textColorId and isEnable have no setters, so they always keep 0,
         * Color.BLACK and true.
         */
        fun build(): NovelOptionItem {
            return NovelOptionItem(
                text, resourceId, typeId, resPressedId,
                textColorId, isEnable
            )
        }
    }
}
