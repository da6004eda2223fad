package com.baidu.netdisk.ui.preview.image;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.preview.image.CursorImagePreviewSession;
import com.baidu.netdisk.preview.image.ImagePreviewBean;
import com.baidu.netdisk.preview.image.ImagePreviewSession;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.ui.OnImagePagerFooterToolBarFragment;
import com.baidu.netdisk.ui.aiapps.AiAppsSelectDialog;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.widget.BottomDrawerLayout;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.util.List;

/**
 * The image pager: pages through the pictures of one preview session. The session is the one
 * OpenImageHelper keeps (a list the caller handed over), or, when the intent's loader params name
 * a query, the rows of that query. A subclass may build its own session (createPreviewBeanLoader)
 * and hold back initParam until its data is there.
 * Below the pictures runs the bottom toolbar (share, download, edit, print, details); "details"
 * raises the detail drawer of the shown picture with its more-operations grid.
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        OnImagePagerFooterToolBarFragment.IImagePagerBottomBarListener,
        OnImagePagerFooterToolBarFragment.IShowAiAppsTipsListener {

    private static final String EXTRA_LOADER_PARAMS = "loader_params";

    /** The loader type the pager was opened with. */
    protected int mFrom;

    protected View mLoadingView;

    protected ImagePagerAdapter mAdapter;

    protected ViewPager mViewPager;

    private TextView mTitleView;

    private ImagePreviewSession mSession;

    private OnImagePagerFooterToolBarFragment mBottomToolBar;

    private BottomDrawerLayout mDetailDrawer;

    /** The live-photo tools replace the toolbar's buttons (onShowImageToolsClick). */
    private boolean mShowTools;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam(this);
        if (!isFinishing()) {
            addBottomToolBar();
        }
    }

    /**
     * The toolbar of the pager's source (mFrom); a subclass whose pictures take no operations
     * returns null.
     */
    protected OnImagePagerFooterToolBarFragment createBottomToolBar() {
        return OnImagePagerFooterToolBarFragment.newInstance(false, mFrom);
    }

    private void addBottomToolBar() {
        mBottomToolBar = (OnImagePagerFooterToolBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.image_pager_footer);
        if (mBottomToolBar == null) {
            mBottomToolBar = createBottomToolBar();
            if (mBottomToolBar == null) {
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.image_pager_footer, mBottomToolBar)
                    .commitNow();
        }
        mBottomToolBar.setImagePagerBottomBarListener(this);
        mBottomToolBar.setShowAiAppsTipsListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar's views exist from here on; it shows the buttons of the current picture.
        updateBottomToolBar();
    }

    public OnImagePagerFooterToolBarFragment getBottomToolBarFragment() {
        return mBottomToolBar;
    }

    /** This pager shows no share tip over its toolbar. */
    public View getShareTipView() {
        return null;
    }

    private ImagePreviewBean getCurrentBean() {
        if (mAdapter == null) {
            return null;
        }
        int position = mViewPager.getCurrentItem();
        List<ImagePreviewBean> items = mAdapter.getItemList();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    private void updateBottomToolBar() {
        ImagePreviewBean bean = getCurrentBean();
        if (mBottomToolBar != null && mBottomToolBar.getView() != null && bean != null) {
            mBottomToolBar.setCurrentBean(bean, mShowTools, mFrom);
        }
    }

    /**
     * Raises the detail drawer of the shown picture: its info, date, place, folder, people and
     * things, and the more-operations grid.
     */
    public void onDetailClick() {
        ImagePreviewBean bean = getCurrentBean();
        if (bean == null) {
            return;
        }
        new ImageDetailPanelController(this, bean, mDetailDrawer, mFrom).bindViews();
        mDetailDrawer.open();
    }

    /**
     * Offers the mini programs that do the function (print, edit...) on the shown picture.
     */
    public void showAiAppsDialog(String funcType) {
        ImagePreviewBean bean = getCurrentBean();
        if (bean == null || bean.getFile() == null) {
            return;
        }
        mDetailDrawer.close();
        AiAppsSelectDialog.startActivity(this, bean.getFile(), funcType);
    }

    @Override
    public void onFileDeleteResult(boolean success) {
        if (!success) {
            ToastUtil2.showToast(R.string.image_pager_delete_failed);
            return;
        }
        mDetailDrawer.close();
        int position = mViewPager.getCurrentItem();
        List<ImagePreviewBean> items = mAdapter.getItemList();
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
        if (items.isEmpty()) {
            finish();
            return;
        }
        mAdapter.notifyDataSetChanged();
        int current = Math.min(position, items.size() - 1);
        mViewPager.setCurrentItem(current, false);
        onPageSelected(current);
    }

    @Override
    public void onOriginalPicResult(boolean showOriginalPic) {
        if (showOriginalPic && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShowImageToolsClick() {
        mShowTools = !mShowTools;
        updateBottomToolBar();
    }

    @Override
    public void onToolSelected(String aiAppId) {
        showAiAppsDialog(aiAppId);
    }

    @Override
    public void showButtonTips(Button aiAppsButton, Button printButton, boolean isFile) {
        // The pager shows no first-use tips over the edit and print buttons.
    }

    @Override
    public void onBackPressed() {
        if (mDetailDrawer != null && mDetailDrawer.isOpened()) {
            mDetailDrawer.close();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.image_pager);
        mLoadingView = findViewById(R.id.image_pager_loading);
        mTitleView = (TextView) findViewById(R.id.image_pager_title);
        mDetailDrawer = (BottomDrawerLayout) findViewById(R.id.image_detail_drawer);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Builds the session, loads its pictures and shows the one the user opened. Without pictures
     * the pager closes.
     */
    protected void initParam(Context context) {
        PreviewBeanLoaderParams params = getIntent().getParcelableExtra(EXTRA_LOADER_PARAMS);
        if (mFrom == 0 && params != null) {
            mFrom = params.type;
        }
        mSession = createPreviewBeanLoader(params);
        List<ImagePreviewBean> items = mSession != null ? mSession.load() : null;
        if (items == null || items.isEmpty()) {
            ToastUtil2.showToast(R.string.image_pager_empty);
            finish();
            return;
        }
        mAdapter = new ImagePagerAdapter(items);
        mViewPager.setAdapter(mAdapter);
        int index = mSession.getCurrentIndex();
        mViewPager.setCurrentItem(index, false);
        mLoadingView.setVisibility(View.GONE);
        onPageSelected(index);
    }

    /**
     * The query of the loader params when they name one, otherwise the session OpenImageHelper
     * keeps.
     */
    protected ImagePreviewSession createPreviewBeanLoader(PreviewBeanLoaderParams params) {
        if (params != null && params.uri != null) {
            return new CursorImagePreviewSession(this, params);
        }
        return new OpenImageHelper().getCurrentPreview();
    }

    /**
     * Called each time a picture is shown; subclasses record the preview of their source.
     */
    protected void reportRecentPreview(int position) {
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        ImagePreviewBean bean = mAdapter.getItemList().get(position);
        mTitleView.setText(getString(R.string.image_pager_title, bean.getFileName(), position + 1,
                mAdapter.getCount()));
        updateBottomToolBar();
        reportRecentPreview(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        if (mSession != null) {
            OpenImageHelper helper = new OpenImageHelper();
            if (helper.getCurrentPreview() == mSession) {
                helper.destroyCurrentPreview();
            } else {
                mSession.destroy();
            }
            mSession = null;
        }
        super.onDestroy();
    }

    /**
     * One page per picture: a local file from disk, a network url as it is, a cloud picture by
     * its full-screen thumbnail.
     */
    public static class ImagePagerAdapter extends PagerAdapter {

        private final List<ImagePreviewBean> itemList;

        ImagePagerAdapter(List<ImagePreviewBean> itemList) {
            this.itemList = itemList;
        }

        public List<ImagePreviewBean> getItemList() {
            return itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImagePreviewBean bean = itemList.get(position);
            String url = bean.getResourceUrl();
            ImageLoader loader = ImageLoader.getInstance();
            if (bean.isType(1)) {
                loader.displayThumbnail(url, R.drawable.image_pager_placeholder, 0, 0, true,
                        ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE, view, null);
            } else if (NetworkConfig.isNetworkUrl(url)) {
                loader.displayImage(url, view);
            } else {
                loader.displayImage(new File(url), view);
            }
            view.setTag(bean);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a change (a picture's address may have changed).
            return POSITION_NONE;
        }
    }
}
