/*
 * Shows the photos taken at one place as an event timeline, narrowed to a country, a province or a
 * city. newInstance packs the place names, an optional server path, the parent directory and a
 * source category into arguments. initParams reads the names back and sets the title. Both URI
 * builders pick the most specific level present, city then province then country, and choose
 * between shared-to-me and own URIs. onCreateLoader combines those two URIs with an optional
 * parent_path filter in a LocationTimelineCursorLoader. The title is the city for the default
 * country, otherwise the country.
 */
package com.baidu.netdisk.cloudimage.ui.location;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.kernel.util.StringUtils;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageUris;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;

/**
 * 位置下按事件查看照片页
 */
@Instrumented
public class LocationTimelineFragment extends TimelineFragment {

    public static final String EXTRA_COUNTRY = "com.baidu.netdisk.intent.extra.EXTRA_COUNTRY";

    public static final String EXTRA_PROVINCE = "com.baidu.netdisk.intent.extra.EXTRA_PROVINCE";

    public static final String EXTRA_CITY = "com.baidu.netdisk.intent.extra.EXTRA_CITY";

    private String mCountry;

    private String mProvince;

    private String mCity;

    /**
     * 创建时间线对应的fragment
     *
     * @param country 国家名称
     * @param province 省名称
     * @param parentDirectory 父目录
     * @return fragment
     */
    public static LocationTimelineFragment newInstance(final String country,
            final String province,
            CloudFile parentDirectory) {
        // The short form leaves city and server path null and the category -1. The URIs are then
        // province-level, or country-level when the province is empty.
        return newInstance(country, province, null,
                null, parentDirectory, -1);
    }

    /**
     * 创建时间线对应的fragment
     *
     * @param country 国家名称
     * @param province 省名称
     * @param city 市名称
     * @param serverPath 远程目录
     * @param parentDirectory 父目录
     * @return fragment
     */
    public static LocationTimelineFragment newInstance(final String country,
            final String province,
            final String city,
            final String serverPath,
            CloudFile parentDirectory,
            int categoryFrom) {
        LocationTimelineFragment locationTimelineFragment = new LocationTimelineFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_COUNTRY, country);
        // An empty province or city is not stored, so it reads back as null and the URI builders
        // fall back to the next wider level.
        if (!TextUtils.isEmpty(province)) {
            arguments.putString(EXTRA_PROVINCE, province);
        }
        if (!TextUtils.isEmpty(city)) {
            arguments.putString(EXTRA_CITY, city);
        }
        if (!TextUtils.isEmpty(serverPath)) {
            arguments.putString("extra_server_path", serverPath);
        }
        arguments.putParcelable("extra_file", parentDirectory);
        arguments.putInt("category_photo_extra_from", categoryFrom);
        locationTimelineFragment.setArguments(arguments);
        return locationTimelineFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri = buildTimelineUri();

        // 确保服务器路径以分隔符结尾
        if (!TextUtils.isEmpty(mServerPath) && !mServerPath.endsWith(File.separator)) {
            mServerPath += File.separator;
        }

        LocationTimelineCursorLoader loader =
                new LocationTimelineCursorLoader(getActivity(),
                        uri, buildClusterUri(), isLoadMonthDate(),
                        TextUtils.isEmpty(mServerPath) ? null
                                : "parent_path LIKE "
                                + StringUtils.sqlEscape(mServerPath, "%"), this);

        return loader;
    }

    @Override
    protected String getTitleString() {
        // Without a country there is no title.
        if (TextUtils.isEmpty(mCountry)) {
            return null;
        }
        // For the default country the title is the city, which is null when no city was passed, as
        // with the short newInstance.
        if (mCountry.equals(getString(R.string.location_default_country))) {
            return mCity;
        } else {
            return mCountry;
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // This is set after super.initParams so it overrides whatever the base class chose.
        mLoadCache = false;
        Bundle args = getArguments();
        if (args != null) {
            mCountry = args.getString(EXTRA_COUNTRY);
            mProvince = args.getString(EXTRA_PROVINCE);
            mCity = args.getString(EXTRA_CITY);
        }
        // The title is set only after the names are read, because getTitleString depends on them.
        setTitleBarTitle(getTitleBar());
    }

    @Override
    protected Uri buildClusterUri() {
        String bduss = AccountUtils.getInstance().getBduss();
        // The city is checked first, so a city with a province and a country yields a city cluster
        // URI.
        if (!TextUtils.isEmpty(mCity)) {
            return mIsSharedToMe ?
                    ShareCloudImageUris.buildCityClusterUri
                            (bduss, mCountry, mProvince, mCity)
                    : CloudImageContract.CloudImageUris.buildCityClusterUri
                    (bduss, mCountry, mProvince, mCity);
        }

        if (!TextUtils.isEmpty(mProvince)) {
            return mIsSharedToMe ?
                    ShareCloudImageUris.buildProvinceClusterUri
                            (bduss, mCountry, mProvince)
                    : CloudImageContract.CloudImageUris.buildProvinceClusterUri
                    (bduss, mCountry, mProvince);
        }

        // At country level mCountry is passed even when it is null.
        return mIsSharedToMe ?
                ShareCloudImageUris.buildCountryClusterUri(bduss, mCountry)
                : CloudImageContract.CloudImageUris.buildCountryClusterUri(bduss, mCountry);
    }

    @Override
    protected Uri buildTimelineUri() {
        String bduss = AccountUtils.getInstance().getBduss();
        // The order matches buildClusterUri, so the timeline and the clusters always describe the
        // same level.
        if (!TextUtils.isEmpty(mCity)) {
            return mIsSharedToMe ?
                    ShareCloudImageUris.buildCityTimelineUri
                            (bduss, mCountry, mProvince, mCity)
                    : CloudImageContract.CloudImageUris.buildCityTimelineUri
                    (bduss, mCountry, mProvince, mCity);
        }

        if (!TextUtils.isEmpty(mProvince)) {
            return mIsSharedToMe ?
                    ShareCloudImageUris.buildProvinceTimelineUri
                            (bduss, mCountry, mProvince)
                    : CloudImageContract.CloudImageUris.buildProvinceTimelineUri
                    (bduss, mCountry, mProvince);
        }

        return mIsSharedToMe ?
                ShareCloudImageUris.buildCountryTimelineUri(bduss, mCountry)
                : CloudImageContract.CloudImageUris.buildCountryTimelineUri(bduss, mCountry);
    }

    @Override
    public void onItemClickStatic() {
        // Each preview click from this page records a location preview statistic.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_category_cloud_person_location_preview");
    }

    @Override
    public boolean canReportFirstScreenLoadTime() {
        return false;
    }

    @Override
    protected String currentPage() {
        return "classification";
    }

    @Override
    public boolean needShowBackupNote() {
        return false;
    }
}
