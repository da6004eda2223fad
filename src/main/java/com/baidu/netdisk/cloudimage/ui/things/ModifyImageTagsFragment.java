/*
 * Edits the tags of a single image file. The loader reads the file's current user-modified tags
 * once, copies them into mSelectedTags and mOldTagIds, and then destroys itself. The full catalog
 * comes from the "image_modify_tags" config, flattened into group titles and tags in a 4-column
 * grid. Taps in either grid add or remove entries in mSelectedTags, up to 3 tags. Each change
 * notifies both adapters, refreshes the empty-hint text, and tells ModifyImageTagsActivity whether
 * the selection differs from the stored one. The fragment also implements IModifyTagsView, which
 * lets both adapters read the shared selection.
 */
package com.baidu.netdisk.cloudimage.ui.things;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.io.model.ImageTag;
import com.baidu.netdisk.cloudimage.io.model.ModifyTagConfig;
import com.baidu.netdisk.cloudimage.io.model.TagGroup;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

import org.json.JSONArray;

@Instrumented
public class ModifyImageTagsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AllTagsAdapter.OnRecyclerItemClickListener, IModifyTagsView, SelectedTagsAdapter.OnItemClickListener {

    /**
     * The only loader id; onLoadFinished destroys this loader after its first result.
     */
    private static final int ID_LOADER_IMAGE_TAGS = 0;

    private CloudFile mImageFile;

    private TextView mTextSelect;

    private TextView mTextNoSelect;

    private ScrollView mEmptyScrollView;

    private EmptyView mEmptyView;

    private RecyclerView mSelectedTagsView;

    private RecyclerView mAllTagsRecyclerView;

    // DB中保存的tagId 用于打点
    private ArrayList<String> mOldTagIds = new ArrayList<>();

    // 界面上选中的tags
    private ArrayList<ImageTag> mSelectedTags = new ArrayList<>();

    private SelectedTagsAdapter mSelectedAdapter;

    private AllTagsAdapter mAllTagsAdapter;

    private final static String TAG = "ModifyImageTagsFragment";

    public static ModifyImageTagsFragment newInstance(@Nullable CloudFile file) {
        ModifyImageTagsFragment fragment = new ModifyImageTagsFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_file", file);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        initParams();
        // The query starts before any view exists. Its result leads to initSelectedTags, which
        // uses views found in initView.
        getLoaderManager().initLoader(ID_LOADER_IMAGE_TAGS, null, this);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_modify_image_tags, null, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The full tag catalog is built from a config string rather than from the database, so it
        // does not depend on the loader.
        String content = ConfigStore.getInstance().getString("image_modify_tags");
        initModifyTags(new ModifyTagConfig(content));
    }

    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mImageFile = bundle.getParcelable("extra_file");
        }
    }

    private void initView(final View view) {
        mEmptyScrollView = (ScrollView) view.findViewById(R.id.empty_scroll);
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setLoading(R.string.loading);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_thumb);
        // Without a file, no thumbnail is requested and the image view keeps its layout default.
        if (mImageFile != null) {
            ImageLoader.getInstance().displayThumbnail(
                    new ImageRequest(mImageFile.getFilePath(), mImageFile.getServerMD5()), null, null, null, true
                    , ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, imageView, null);
        }

        mSelectedTagsView = (RecyclerView) view.findViewById(R.id.selected_tags_layout);
        mAllTagsRecyclerView = (RecyclerView) view.findViewById(R.id.all_tags_recyclerview);

        mTextSelect = (TextView) view.findViewById(R.id.edit_photo_tags_select);
        mTextNoSelect = (TextView) view.findViewById(R.id.edit_photo_tags_no_select);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        switch (id) {
            case ID_LOADER_IMAGE_TAGS:
                // With no file, no loader is created, so the current tags are never read and the
                // selected list stays empty.
                if (mImageFile == null) {
                    return null;
                }
                // Reads only rows flagged is_modify=1 for this file, with no ordering, so the
                // initial selection follows provider order.
                return new SafeCursorLoader(getContext(),
                        CloudImageContract.ImageTags.buildFileTagsUri(AccountUtils.getInstance().getBduss(),
                        mImageFile.getFileId()),
                        new String[]{"tag_id", "tag_name"},
                        "is_modify=1",
                        null,
                        null);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        Logger2.d(TAG, "onLoadFinished");
        int id = loader.getId();
        switch (id) {
            case ID_LOADER_IMAGE_TAGS:
                initTagInfo(data);
                break;
            default:
                break;
        }
        // Destroying the loader after the first delivery means later database changes cannot
        // re-run initTagInfo and add the same tags again.
        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Nothing to release: initTagInfo copies each row into a new ImageTag and keeps no reference
     * to the cursor.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(final ImageTag tag) {
        // Removes the clicked object by equals, then redraws both lists so the matching cell in
        // the full grid loses its selected state.
        mSelectedTags.remove(tag);
        mSelectedAdapter.notifyDataSetChanged();
        mAllTagsAdapter.notifyDataSetChanged();
        updateSelectedView();
        updateRightBtn();
    }

    /**
     * With an empty selection the tag strip is hidden and both hint texts are shown; with one or
     * more tags it is the other way round.
     */
    public void updateSelectedView() {
        if (CollectionUtils.isEmpty(mSelectedTags)) {
            mSelectedTagsView.setVisibility(View.GONE);
            mTextSelect.setVisibility(View.VISIBLE);
            mTextNoSelect.setVisibility(View.VISIBLE);
        } else {
            mSelectedTagsView.setVisibility(View.VISIBLE);
            mTextSelect.setVisibility(View.GONE);
            mTextNoSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerItemClick(ImageTag tag, View view) {
        // The selected flag was set during AllTagsAdapter's bind from findSelectedTag, so it
        // matches the current selection.
        if (view.isSelected()) {
            // The lookup is by tagId because a catalog tag and the selected tag built from the
            // cursor are separate objects with the same id.
            ImageTag item = findSelectedTag(tag.tagId);
            if (item != null) {
                mSelectedTags.remove(item);
            }
            mSelectedAdapter.notifyDataSetChanged();
            mAllTagsAdapter.notifyDataSetChanged();
            updateRightBtn();
        } else {
            // At most 3 tags: with 3 already selected, a fourth tap only shows a toast and nothing
            // is changed.
            if (mSelectedTags.size() < 3) {
                mSelectedTags.add(tag);
                mSelectedAdapter.notifyDataSetChanged();
                mAllTagsAdapter.notifyDataSetChanged();
                updateRightBtn();
            } else {
                ToastUtil2.showToastWithContext(getContext(), R.string.edit_photo_toast);
            }
        }
        updateSelectedView();
    }

    /**
     * Does nothing while the fragment is detached. Otherwise the host must be a
     * ModifyImageTagsActivity, because of the cast below.
     */
    private void updateRightBtn() {
        if (getActivity() == null) {
            return;
        }
        boolean hasModified = hasModified();
        ((ModifyImageTagsActivity)getActivity()).updateRightTitleBtn(hasModified);
    }

    private void initTagInfo(Cursor data) {
        Logger2.d(TAG, "initTagInfo");
        // A null or empty cursor skips the loop, but the selected strip is still set up, so the
        // loading view is cleared either way.
        if (data != null && data.moveToFirst()) {
            do {
                ImageTag item = new ImageTag();
                item.tagId = data.getString(data.getColumnIndex("tag_id"));
                item.tagName = data.getString(data.getColumnIndex("tag_name"));
                mSelectedTags.add(item);
                // The same ids go into both lists, so hasModified returns false right after
                // loading.
                mOldTagIds.add(item.tagId);
            } while (data.moveToNext());
        }
        initSelectedTags();
    }

    /**
     * Each group adds one TagTitleItem followed by its tags. For example, groups of 2 and 3 tags
     * give 7 items, with titles at positions 0 and 3. A config with no groups gives an empty grid.
     */
    private void initModifyTags(ModifyTagConfig config) {
        Logger2.d(TAG, "initModifyTags");
        ArrayList<ImageTag> all = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(config.groups)) {
            TagTitleItem titleItem;
            for(TagGroup group : config.groups) {
                titleItem = new TagTitleItem(group.typeName);
                all.add(titleItem);
                all.addAll(group.tags);
            }
        }
        initAllTags(all);
    }

    private void initAllTags(ArrayList<ImageTag> items) {
        Logger2.d(TAG, "initAllTags");
        // Four columns, matching the 4-span width AllTagsAdapter gives to titles.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Looked up when the grid lays out, which happens after mAllTagsAdapter is
                // assigned below.
                return mAllTagsAdapter.getSpanSize(position);
            }
        });
        mAllTagsRecyclerView.setLayoutManager(manager);
        mAllTagsRecyclerView.addItemDecoration(new TagGridItemDecoration(getActivity(), R.dimen.selected_tag_padding));
        mAllTagsAdapter = new AllTagsAdapter(items, this);
        mAllTagsAdapter.setOnItemClickListener(this);
        mAllTagsRecyclerView.setAdapter(mAllTagsAdapter);
    }

    private void initSelectedTags() {
        // Hides the loading area once the stored tags are known.
        mEmptyScrollView.setVisibility(View.GONE);
        updateSelectedView();

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mSelectedTagsView.setLayoutManager(manager);
        // This fragment serves as the adapter's IModifyTagsView and also as its click listener, so
        // taps on a selected tag come back to onItemClick.
        mSelectedAdapter = new SelectedTagsAdapter(this);
        mSelectedAdapter.setOnItemClickListener(this);
        mSelectedTagsView.setAdapter(mSelectedAdapter);
        mSelectedTagsView.addItemDecoration(new SelectedTagsItemDecoration((int) getResources().getDimension(R.dimen.selected_tag_padding)));
    }

    @Override
    public void modifyCompleted(boolean result) {

    }

    @Override
    public ArrayList<ImageTag> getSelectedTags() {
        // Returns the live list, not a copy, so both adapters and this fragment work on the same
        // selection.
        return mSelectedTags;
    }

    @Override
    public ImageTag findSelectedTag(String tagId) {
        // Linear search by tagId that returns the first match, or null when the tag is not
        // selected.
        for (ImageTag tag : mSelectedTags) {
            if (tag.tagId.equals(tagId)) {
                return tag;
            }
        }
        return null;
    }

    @Override
    public long getFileId() {
        // 0 stands for "no file" both here and in the statistics record.
        if (mImageFile == null) {
            return 0;
        }
        return mImageFile.getFileId();
    }

    /**
     * Compares selection with the stored tags while ignoring order. Stored [a,b] against selected
     * [b,a] gives false, and against [a,c] gives true. Different sizes are treated as modified at
     * once.
     */
    public boolean hasModified() {
        if (mSelectedTags.size() != mOldTagIds.size()) {
            return true;
        }
        for (ImageTag tag : mSelectedTags) {
            boolean find = false;
            for (String id : mOldTagIds) {
                if (tag.tagId.equals(id)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                return true;
            }
        }
        return false;
    }

    public void statsModifiedTags() {
        ArrayList<String> newTagIds = new ArrayList<>();
        for (ImageTag tag : mSelectedTags) {
            newTagIds.add(tag.tagId);
        }
        // Both lists are serialized as JSON arrays, for example old ["1","2"] and new ["2"], and
        // logged together with the file id and user id under "modified_tags".
        String oldTags = new JSONArray(mOldTagIds).toString();
        String newTags = new JSONArray(newTagIds).toString();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("modified_tags", true, String.valueOf(getFileId()),
                AccountUtils.getInstance().getUid(), oldTags, newTags);
    }

}
