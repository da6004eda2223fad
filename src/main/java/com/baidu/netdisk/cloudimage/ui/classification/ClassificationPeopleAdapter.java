/*
 * Fills a list of ImagePerson objects from a cursor and shows each one as an avatar with a name.
 * Duplicates are skipped, and the list can be capped by maxItems. When the cursor holds more rows
 * than the cap, the last slot becomes a "more" cell of view type 101, and its image is the cover
 * of the first row past the limit. getItemCount, getItemViewType, getPerson and isEmpty all count
 * that extra cell, and getPerson returns null for it. setCursor rebuilds the list and reports
 * through the load listener whether it ended up empty. Avatar clicks go to the item listener, and
 * the more cell goes to a listener implementing OnClickMorePeopleListener.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.preview.FaceImageLoader;
import com.baidu.netdisk.widget.recyclerview.BaseRecyclerAdapter;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

public class ClassificationPeopleAdapter extends BaseRecyclerAdapter {
    protected final Context mContext;
    private final FaceImageLoader mFaceImageLoader;
    /**
     * Zero means no cap: setCursor then loads every row and never adds a more cell.
     */
    private final int maxItems;
    private PeopleLoadStateListener loadStateListener;
    /**
     * True when a positive cap is set and the cursor holds more rows than the cap; it adds the
     * trailing more cell.
     */
    private boolean mHasMore = false;
    private String moreCoverUrl;
    private OnClickMorePeopleListener moreListener;

    public ClassificationPeopleAdapter(Context context) {
        this(context, 0);
    }

    public ClassificationPeopleAdapter(Context context, int maxItems) {
        super(context);
        this.mContext = context;
        this.maxItems = maxItems;
        mFaceImageLoader = new FaceImageLoader();
    }

    public void setLoadStateListener(PeopleLoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Only a listener implementing OnClickMorePeopleListener is also kept for the more cell;
        // every listener still reaches the base class.
        if (itemClickListener instanceof OnClickMorePeopleListener) {
            this.moreListener = (OnClickMorePeopleListener) itemClickListener;
        }
        super.setOnItemClickListener(itemClickListener);
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindPerson((PeopleViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPeopleViewHolder(parent, viewType);
    }

    @Nullable
    public ImagePerson getPerson(int position) {
        // While the more cell exists, the last position holds no person, so null is returned.
        if (mHasMore && position >= getItemCount() - 1 && getItemCount() > 0) {
            return null;
        } else {
            return (ImagePerson) super.getItem(position);
        }
    }

    @Override
    public int getItemCount() {
        if (mHasMore) {
            // One extra slot for the more cell.
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHasMore && position == getItemCount() - 1) {
            // Marks the more cell; createPeopleViewHolder inflates the more layout for this type.
            return 101;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public boolean isEmpty() {
        // A list that shows the more cell counts as non-empty even if the base list is empty.
        return !mHasMore && super.isEmpty();
    }

    @Override
    public void setCursor(Cursor data) {
        // Read before clearing, so the removal notice covers the old range, including a former
        // more cell.
        int oldCount = getItemCount();
        mItems.clear();
        if (data == null || data.getCount() == 0) {
            mHasMore = false;
            notifyItemRangeRemoved(0, oldCount);
            if (loadStateListener != null) {
                loadStateListener.onPeopleLoaded(true);
            }
            return;
        }

        mHasMore = maxItems > 0 && data.getCount() > maxItems;
        // The limit reserves one slot for the more cell; for example, maxItems 10 with 15 rows
        // gives 9 people plus the more cell, so 10 cells in all.
        int limit = mHasMore ? maxItems - 1 : maxItems;
        if (data.moveToFirst()) {
            do {
                if (maxItems > 0 && mItems.size() >= limit) {
                    // The row reached once the limit is full supplies the more cell's cover, and
                    // no further rows are read.
                    moreCoverUrl = data.getString(3);
                    break;
                }

                ImagePerson person = new ImagePerson();
                person.personId = data.getString(1);
                person.name = data.getString(2);
                person.coverUrl = data.getString(3);
                person.relation = data.getString(4);
                person.uk = data.getLong(5);
                // A row equal to a person already in the list is dropped, so duplicates do not use
                // up the limit.
                if (!mItems.contains(person)) {
                    mItems.add(person);
                }
            } while (data.moveToNext());
            if (loadStateListener != null) {
                // Only reached when moveToFirst succeeds.
                loadStateListener.onPeopleLoaded(mItems.isEmpty());
            }
        }
    }

    public PeopleViewHolder createPeopleViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification_people_more, parent, false);
            return new PeopleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification_people, parent, false);
            return new PeopleViewHolder(view);
        }
    }

    public void bindPerson(PeopleViewHolder holder, final int position) {
        // A null person means this holder is the more cell.
        final ImagePerson person = getPerson(position);
        if (person != null) {
            if (!TextUtils.isEmpty(person.name)) {
                holder.name.setText(person.name);
            } else {
                // Clears the text so a recycled holder does not keep an earlier name.
                holder.name.setText("");
            }
            mFaceImageLoader.displayImage(person.coverUrl, R.drawable.ic_person_placeholder, holder.avatarImage);
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is wrapped in Xray enter and exit trace calls.
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, position);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            // The more cell shows the saved cover and sends its clicks only to moreListener, never
            // to the item listener.
            mFaceImageLoader.displayImage(moreCoverUrl, R.drawable.ic_person_placeholder, holder.avatarImage);
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (moreListener != null) {
                        moreListener.onMoreClicked(v);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    public List<ImagePerson> getItems() {
        // Hands out the adapter's own list, so a caller's changes alter the adapter without any
        // change notice.
        return mItems;
    }

    public int getSpanSize() {
        // Uses the displayed count, more cell included; for example, 11 cells give span 1 and 10
        // give span 2.
        if (getItemCount() > 10) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Lets one listener object handle both person clicks and the more cell.
     */
    public interface OnClickMorePeopleListener extends OnItemClickListener {
        void onMoreClicked(View view);
    }

    interface PeopleLoadStateListener {
        void onPeopleLoaded(boolean isEmpty);
    }

    /**
     * Shared by person cells and the more cell; both layouts must provide avatar_image and name.
     */
    public class PeopleViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImage;
        public TextView name;

        public PeopleViewHolder(View root) {
            super(root);
            avatarImage = (ImageView) root.findViewById(R.id.avatar_image);
            name = (TextView) root.findViewById(R.id.name);
        }
    }
}
