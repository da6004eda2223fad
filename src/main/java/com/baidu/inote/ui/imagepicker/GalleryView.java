/*
 * Shows pictures from a cursor in a three-column grid and marks the ones already selected. The
 * adapter is created without a cursor, so the grid stays empty until one is supplied, and
 * onLoadComplete only redraws the current rows. Taps and bindings both reach the controller
 * through the hosting GalleryActivity. When the host is something else, taps do nothing and no
 * mark is drawn. Selection is matched by file path against the controller's selectedItems, so a
 * tap on a selected picture hands back the very item that is already selected.
 */
package com.baidu.inote.ui.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.inote.image.ImageLoader;
import com.baidu.inote.ui.SquareLayout;

/**
 * The grid of the current folder's pictures (the rows of the controller's image query); a tap
 * selects or unselects a picture through the controller, and selected pictures carry a mark.
 */
public class GalleryView extends GridView implements GalleryActivityController.OnLoadCompleteListener {

    private static final int COLUMNS = 3;

    private final GalleryAdapter mAdapter;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(COLUMNS);
        mAdapter = new GalleryAdapter(context);
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up at tap time; when the grid isn't hosted by a GalleryActivity the tap
                // is ignored.
                GalleryActivityController controller = controller();
                if (controller != null) {
                    controller.toggleItem(mAdapter.itemAt(controller, position));
                }
            }
        });
    }

    /**
     * Returns the concrete GalleryAdapter type instead of ListAdapter, so callers reach itemAt and
     * the cursor without a cast.
     */
    @Override
    public GalleryAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onLoadComplete() throws Exception {
        // notifyDataSetChanged rebinds the visible cells, which also redraws their selection
        // marks.
        mAdapter.notifyDataSetChanged();
    }

    private GalleryActivityController controller() {
        return getContext() instanceof GalleryActivity ? ((GalleryActivity) getContext()).controller : null;
    }

    /**
     * The picture rows of the image query (_data, _size, date_modified, orientation, mime_type).
     */
    public class GalleryAdapter extends CursorAdapter {

        GalleryAdapter(Context context) {
            // Starts with no cursor and flags 0, so no content observer or auto-requery is set up,
            // and getCount is 0 until a cursor is supplied.
            super(context, null, 0);
        }

        /**
         * The item of the row: the one already selected for its path, else a new one.
         */
        GalleryActivityController.Item itemAt(GalleryActivityController controller, int position) {
            // CursorAdapter.getItem moves the cursor to the position and returns it, so the reads
            // below take that row's columns.
            Cursor cursor = (Cursor) getItem(position);
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // If the path is already selected, the item given to toggleItem is the same object
            // that is in selectedItems.
            for (GalleryActivityController.Item selected : controller.selectedItems) {
                // A null path never matches, so such a row always yields a new item.
                if (path != null && path.equals(selected.path)) {
                    return selected;
                }
            }
            // The size comes from the _size column, and the remaining fields come from the same
            // row.
            GalleryActivityController.Item item = new GalleryActivityController.Item(path,
                    cursor.getLong(cursor.getColumnIndex("_size")));
            item.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
            item.dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
            item.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
            return item;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            SquareLayout cell = new SquareLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            View mark = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(0x06, 0xA7, 0xFF));
            // The 2dp stroke and the 20dp dot are turned into pixels with the display density. For
            // example, at density 3.0 the stroke is 6px and the dot 60px.
            dot.setStroke(Math.round(2 * context.getResources().getDisplayMetrics().density), Color.WHITE);
            mark.setBackground(dot);
            int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cell.addView(mark, params);
            // bindView reads the image at index 0 and the mark at index 1 of this tag, so the
            // order must stay as it is.
            cell.setTag(new View[]{image, mark});
            return cell;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            View[] views = (View[]) view.getTag();
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // The image load is requested on every bind, so a recycled cell is asked for this
            // row's picture.
            ImageLoader.getInstance().loadImage(context, path, (ImageView) views[0]);
            boolean selected = false;
            GalleryActivityController controller = controller();
            // Without a controller or a path, selected stays false and the mark is hidden.
            if (controller != null && path != null) {
                for (GalleryActivityController.Item item : controller.selectedItems) {
                    if (path.equals(item.path)) {
                        selected = true;
                        break;
                    }
                }
            }
            // Set on every bind, so a recycled cell doesn't keep the mark of the row it showed
            // before.
            views[1].setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
