/*
 * Binds rows of a shelf cursor to list or grid rows, showing each book's name and reading
 * progress. The cursor comes in through swapCursor, which also closes the one it replaces.
 * getItemCount, getItem, getNovelItem and onBindViewHolder all read rows by moving that one shared
 * cursor. The row layout follows schemaType through getItemViewType. The click listener, when set,
 * decides edit mode and selection at bind time, and it receives each tap with the row's current
 * adapter position.
 */
package com.baidu.netdisk.bdreader.ui.view

import android.database.Cursor
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.ui.model.NovelListItem

/**
 * 书架列表的 Adapter：数据是书架表的 Cursor（列顺序为 NovelShelfListQuery.PROJECTION），
 * schemaType 1001 为列表样式，其他为封面（宫格）样式。编辑模式（viewMode 2）下显示选择圈。
 */
class NovelServiceShelfAdapter(private val fragment: Fragment, private val recyclerView: RecyclerView,
                               private var schemaType: Int) : RecyclerView.Adapter<NovelServiceShelfAdapter.ShelfHolder>() {

    /** 当前的书架数据，没有数据时为 null */
    var cursor: Cursor? = null
        private set

    private var itemClickListener: IItemClickListener? = null

    fun setItemClickListener(listener: IItemClickListener) {
        itemClickListener = listener
    }

    fun setSchemaType(type: Int) {
        schemaType = type
    }

    /** 换上新的 Cursor 并关闭旧的 */
    fun swapCursor(newCursor: Cursor?) {
        // Swapping in the cursor already held returns early, so that cursor is not closed while
        // the list still uses it.
        if (newCursor === cursor) {
            return
        }
        val old = cursor
        // The new cursor is set before the old one is closed. Passing null empties the list, since
        // getItemCount then returns 0.
        cursor = newCursor
        notifyDataSetChanged()
        old?.close()
    }

    /** 移到 position 行的 Cursor；越界时为 null */
    fun getItem(position: Int): Any? {
        val c = cursor ?: return null
        // Returns the adapter's own cursor moved to that row, not a separate object, so a later
        // move for another row changes what the caller holds.
        return if (c.moveToPosition(position)) c else null
    }

    /** position 行的书籍 */
    fun getNovelItem(position: Int): NovelListItem {
        val c = cursor
        if (c == null || !c.moveToPosition(position)) {
            throw IndexOutOfBoundsException("no shelf item at $position")
        }
        // NovelListItem's parser reads the fields, and the id is then taken from column 0 of the
        // shelf row.
        val item = NovelListItem().parseFromShelfCursor(c)
        item.id = c.getString(0)
        return item
    }

    override fun getItemCount(): Int {
        val c = cursor
        // A closed cursor counts as empty, so no row count is read from a cursor that swapCursor
        // has already closed.
        return if (c == null || c.isClosed) 0 else c.count
    }

    /**
     * Every row shares one view type. A schemaType change does not notify by itself, so rows
     * already shown keep their layout until they are bound again.
     */
    override fun getItemViewType(position: Int): Int = schemaType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShelfHolder {
        // SCHEMA_LIST (1001) picks the list layout; any other value, such as 0, picks the grid
        // layout.
        val layout = if (viewType == SCHEMA_LIST) R.layout.item_novel_shelf_list else R.layout.item_novel_shelf_grid
        return ShelfHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ShelfHolder, position: Int) {
        val c = cursor ?: return
        if (!c.moveToPosition(position)) {
            return
        }
        // Column 2 is the name, shown both on the cover and under it; a null name shows as empty
        // text.
        val name = c.getString(2) ?: ""
        holder.name.text = name
        holder.coverName.text = name
        holder.percent.text = percentText(c.getString(5))
        val listener = itemClickListener
        // Edit mode needs a listener whose mode is 2; with no listener the selection circle stays
        // hidden. The !! below is only reached when listener is non-null.
        val editMode = listener != null && listener.getViewMode() == 2
        holder.select.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.select.isSelected = editMode && listener!!.isSelected(position)
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, because rows
            // shift after inserts and removals. NO_POSITION means the row is leaving the list, and
            // the tap is dropped.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClick(pos, holder.cover)
            }
        }
        holder.itemView.setOnLongClickListener {
            val pos = holder.adapterPosition
            // A long press is consumed only when a listener exists and returns true; otherwise
            // onLongClick returns false.
            pos != RecyclerView.NO_POSITION && itemClickListener?.onItemLongClick(pos) == true
        }
        holder.select.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener?.onCircleClick(pos)
            }
        }
    }

    /**
     * 阅读进度：进度串以 "|百分比" 结尾（例如 "bdjson://...#120|35" 为已读 35%），没有进度为“未读”。
     */
    private fun percentText(percent: String?): String {
        // A detached fragment has a null context, so the list's context supplies the strings
        // instead.
        val context = fragment.context ?: recyclerView.context
        if (percent == null || percent.isEmpty() || percent == "0") {
            return context.getString(R.string.novel_not_read)
        }
        // Only the text after the last '|' is the number, and with no '|' the whole string is
        // used. For example, "x#120|35" gives "35", "12.5" stays "12.5", and "x|" gives "", which
        // shows as not read.
        val bar = percent.lastIndexOf('|')
        val value = if (bar >= 0) percent.substring(bar + 1) else percent
        // Only digits and dots count as a percent; anything else, such as "35%", falls back to not
        // read.
        return if (value.isNotEmpty() && value.all { it.isDigit() || it == '.' }) {
            context.getString(R.string.novel_read_percent, value)
        } else {
            context.getString(R.string.novel_not_read)
        }
    }

    /**
     * Each child view is looked up once per holder. Both row layouts must contain all five ids,
     * because a missing one fails its non-null property when the holder is built.
     */
    class ShelfHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.novel_image)
        val coverName: TextView = view.findViewById(R.id.novel_cover_name)
        val name: TextView = view.findViewById(R.id.novel_name)
        val percent: TextView = view.findViewById(R.id.novel_percent)
        val select: ImageView = view.findViewById(R.id.novel_select)
    }

    companion object {
        const val SCHEMA_LIST = 1001
    }
}
