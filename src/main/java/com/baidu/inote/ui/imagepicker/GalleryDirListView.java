/*
 * Shows the photo folders as a list in the picker's drawer and lets a tap switch the folder shown.
 * The constructor reads a max-height attribute, inflates the list and takes the controller from
 * the hosting GalleryActivity, so the view can be inflated only in that activity after its
 * controller exists. It registers as a load listener so each folder load refreshes the adapter.
 * The adapter reads controller.buckets directly, and a tap passes the chosen ImageBucket to
 * setSelectedBucket.
 */
package com.baidu.inote.ui.imagepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.inote.R;
import com.baidu.inote.image.ImageLoader;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GalleryDirListView extends FrameLayout implements GalleryActivityController.OnLoadCompleteListener {
    private GalleryActivityController controller;
    ListView list;
    private GalleryDirAdapter mAdapter;
    /**
     * Zero means no limit; any other value caps the height in onMeasure.
     */
    private int maxHeight;

    public GalleryDirListView(@NonNull Context context) {
        this(context, null);
    }

    public GalleryDirListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryDirListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightViewGroup);
        maxHeight = a.getDimensionPixelOffset(R.styleable.MaxHeightViewGroup_note_maxHeight, 0);
        a.recycle();
        inflate(context, R.layout.gallery_dir_list, this);
        list = (ListView) findViewById(R.id.list);
        // Throws ClassCastException unless the context is a GalleryActivity, whose controller must
        // already be set.
        GalleryActivity activity = (GalleryActivity) context;
        controller = activity.controller;
        controller.addOnLoadCompleteListener(this);
        // A blank, unselectable header of the padding height sits above the first folder row.
        View head = new View(this.getContext());
        head.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.gallery_dir_list_padding)));
        list.addHeaderView(head, null, false);
        mAdapter = new GalleryDirAdapter();
        list.setAdapter(mAdapter);
        list.setDivider(null);
        list.setSelector(R.drawable.common_selector);
        list.setVerticalScrollBarEnabled(false);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XrayTraceInstrument.enterAdapterViewOnItemClick(this,parent, view, position, id);
                // Taps on the header row are ignored; the enter and exit trace calls are paired on
                // both paths.
                if (parent.getAdapter().getItemViewType(position) == ListView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                    XrayTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }
                // parent.getAdapter() is the list's header-aware adapter, so positions are looked
                // up through it rather than through mAdapter, which has no header.
                GalleryActivityController.ImageBucket bucket = (GalleryActivityController.ImageBucket) parent.getAdapter().getItem(position);
                GalleryDirListView.this.controller.setSelectedBucket(bucket);
                XrayTraceInstrument.exitAdapterViewOnItemClick();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 400px, an offered height of 900 becomes AT_MOST 400; an offer of 300 is
        // left as it is, mode included.
        if (maxHeight != 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLoadComplete() throws Exception {
        // Called on the main thread after each folder load, so the list re-reads
        // controller.buckets.
        mAdapter.notifyDataSetChanged();
    }



    /**
     * Caches the row's child views so binding doesn't look them up again.
     */
    protected static class DirViewHolder {
        public ImageView thumbnail;
        public TextView name;
        public TextView content;
        public RelativeLayout itemLayout; // 文件夹项，白色

        public DirViewHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.img);
            name = (TextView) view.findViewById(R.id.name);
            content = (TextView) view.findViewById(R.id.content);
            itemLayout = (RelativeLayout)view.findViewById(R.id.gallery_dir_list_item);
        }
    }

    protected class GalleryDirAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the controller's list live, so any change to buckets must be followed by
            // notifyDataSetChanged.
            return controller.buckets.size();
        }

        @Override
        public Object getItem(int position) {
            return controller.buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows; each new row gets the DirViewHolder tag that initConvertView relies
            // on.
            if (convertView == null) {
                convertView = createConvertView(parent);
            }
            final GalleryActivityController.ImageBucket bucket = (GalleryActivityController.ImageBucket) getItem(position);
            if (bucket != null) {
                initConvertView(convertView, bucket);
            }
            return convertView;
        }

        /**
         * 创建convertView
         *
         * @param parent 父节点
         * @return convertView
         */
        private View createConvertView(ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.gallery_dir_list_item, parent, false);
            view.setTag(new DirViewHolder(view));
            return view;
        }

        /**
         * 设置convertView
         *
         * @param convertView   View对象
         * @param imageBucket ImageBucket对象
         */
        private void initConvertView(View convertView, GalleryActivityController.ImageBucket imageBucket) {
            DirViewHolder dirViewHolder = (DirViewHolder) convertView.getTag();
            // An empty folder name falls back to the gallery_dir_all string.
            dirViewHolder.name.setText(TextUtils.isEmpty(imageBucket.bucketName) ? getContext().getString(R.string.gallery_dir_all) : imageBucket.bucketName);
            String contentView = getContext().getString(R.string.gallery_dir_contains_img_count, imageBucket.count);
            dirViewHolder.content.setText(contentView);
            // With no cover path a placeholder drawable is shown; otherwise the path is loaded
            // into the thumbnail, replacing a recycled row's old image.
            if (TextUtils.isEmpty(imageBucket.coverPath)) {
                dirViewHolder.thumbnail.setImageResource(R.drawable.note_item_fg);
            } else {
                ImageLoader.getInstance().loadImage(getContext(), imageBucket.coverPath, dirViewHolder.thumbnail);
            }
            // The white background is set again on every bind, including for recycled rows.
            dirViewHolder.itemLayout.setBackgroundColor(GalleryDirListView.this.getResources().getColor(R.color.white));

        }


    }
}
