/*
 * Fills the image pager's bottom drawer with details of one previewed image: an operations grid,
 * name, size and thumbnail, date, location, folder path, and people and tag chips, most of which
 * open a related timeline or folder when tapped. The constructor works out the share-directory
 * root path and its CloudFile from the image's parent path, and decides once whether print is
 * offered. Call bindViews after the drawer's views exist. Every bind step hides its views when
 * imageInfo is null, and every step except the image-info one also hides them for a local image.
 * sharePath, sharePathFile and the root-name callback are shared by the click handlers.
 */
package com.baidu.netdisk.ui.preview.image

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.base.storage.config.AiAppsConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.cloudimage.CloudImageInfo
import com.baidu.netdisk.cloudimage.io.model.ImagePerson
import com.baidu.netdisk.cloudimage.io.model.ImageTag
import com.baidu.netdisk.cloudimage.ui.location.LocationTimelineActivity
import com.baidu.netdisk.cloudimage.ui.person.PersonTimelineActivity
import com.baidu.netdisk.cloudimage.ui.things.ThingsTimelineActivity
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.util.CollectionUtils
import com.baidu.netdisk.kernel.util.FileSizeUtils
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.kernel.util.TimeUtil
import com.baidu.netdisk.preview.image.ImagePreviewBean
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.stats.AppStatsManager
import com.baidu.netdisk.stats.StatisticsType
import com.baidu.netdisk.ui.aiapps.AiAppsEntrance
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity
import com.baidu.netdisk.ui.preview.OpenFileHelper
import com.baidu.netdisk.ui.widget.BottomDrawerLayout
import com.google.gson.Gson
import java.util.Calendar

internal class ImageDetailPanelController(val activity: ImagePagerActivity,
                                          private val bean : ImagePreviewBean,
                                          private val drawerLayout: BottomDrawerLayout,
                                          val from: Int) {
    /**
     * Read once from the bean and never reassigned. Because it is a private val, the null checks
     * in each bind method smart-cast it to non-null.
     */
    private val imageInfo: CloudImageInfo?
    private var mGetShareDirectoryRootNameCallback: ShareRootNameCallback? = null
    /**
     * The default of true never survives, because init always overwrites it.
     */
    private var mNeedShowPrintBtn = true
    /**
     * Root of the share directory that contains the image's parent path. It stays null outside a
     * share directory and is handed unchanged to the location and tag timelines.
     */
    private var sharePath: String? = null
    /**
     * Null when the image is outside a share directory or the root path is empty. Its filename is
     * replaced with the root name when the date panel is tapped.
     */
    private var sharePathFile: CloudFile? = null

    init {
        imageInfo = bean.imageInfo
        imageInfo?.let {
            if (ShareDirectoryContract.Directories.isSharePath(it.mParentPath)) {
                sharePath = ShareDirectoryContract.Directories.getShareRootPath(it.mParentPath)
                val path = sharePath
                // The explicit null check next to isEmpty lets Kotlin smart-cast path to a
                // non-null String for the CloudFile constructor.
                sharePathFile = if (TextUtils.isEmpty(path) || path == null) {
                    null
                } else CloudFile(path)
            }
        }
        // Beans of type 2 never get the print entry, whatever from is. For every other bean,
        // showPrintEntrance decides.
        mNeedShowPrintBtn = if (bean.isType(2)) {
            false
        }else {
            showPrintEntrance(from)
        }
    }

    /**
     * bindDatePanel runs before bindPathPanel, which is fine. The date click handler reads the
     * root-name callback only when tapped, and by then bindPathPanel may have created it.
     */
    fun bindViews() {
        setupMoreOperations()

        bindImageInfo()
        bindDatePanel()
        bindLocationPanel()
        bindPathPanel()

        // Persons also need the "support_face_and_things" preference, which defaults to true when
        // unset. Tags skip that check.
        val needShowPersons = imageInfo != null
                && ConfigPreferences.getInstance().getBoolean("support_face_and_things", true)
                && !CollectionUtils.isEmpty(imageInfo.persons)
                && !imageInfo.mIsLocal
        val needShowTags = imageInfo != null
                && !CollectionUtils.isEmpty(imageInfo.tags)
                && !imageInfo.mIsLocal
        // The shared "relevant" heading stays visible if either the people row or the tag row will
        // show.
        if (!needShowPersons && !needShowTags) {
            drawerLayout.findViewById<View>(R.id.relevant_title)
                    .visibility = View.GONE
        }
        bindPersons(needShowPersons)
        bindTags(needShowTags)
    }

    private fun setupMoreOperations() {
        // 更多操作
        val opList = MoreOperationListBuilder(activity).buildOperations(mNeedShowPrintBtn)
        val operationRecyclerView = drawerLayout.findViewById<RecyclerView>(R.id.more_operation)
        val opListAdapter = MoreOperationAdapter(activity, opList)
        // Five columns. The server list is capped at ten entries, so the grid has at most two
        // rows.
        val gridLayoutManager = GridLayoutManager(activity, 5)
        operationRecyclerView.layoutManager = gridLayoutManager
        operationRecyclerView.adapter = opListAdapter
    }

    /**
     * 绑定image info panel
     */
    private fun bindImageInfo() {
        val title = drawerLayout.findViewById<View>(R.id.image_title)
        val panel = drawerLayout.findViewById<View>(R.id.image_info_panel)
        val name = drawerLayout.findViewById<TextView>(R.id.image_name)
        val size = drawerLayout.findViewById<TextView>(R.id.image_size)
        val fileTypeIcon = drawerLayout.findViewById<ImageView>(R.id.item_operation_icon)

        // The title and panel are hidden only for null info. Local images still show their name,
        // size and thumbnail.
        if (imageInfo == null) {
            title.visibility = View.GONE
            panel.visibility = View.GONE
            return
        }

        name.text = bean.fileName
        var sizeText = FileSizeUtils.formatFileSize(imageInfo.mSize)
        // The pixel dimensions are added only when both are positive, and they are passed to the
        // string resource height first, then width.
        if (imageInfo.mHeight > 0 && imageInfo.mWidth > 0) {
            sizeText = activity.getString(R.string.image_size, sizeText, imageInfo.mHeight, imageInfo.mWidth)
        }
        size.text = sizeText
        val placeHolder = ContextCompat.getDrawable(activity, R.color.white_f5)
        // The same placeholder drawable is passed in all three drawable slots.
        ImageLoader.getInstance()
                .displayImage(
                        bean.resourceUrl,
                        placeHolder, placeHolder, placeHolder,
                        true,
                        fileTypeIcon,
                        null)
    }

    /**
     * 绑定 position panel
     */
    private fun bindPathPanel() {
        val panel = drawerLayout.findViewById<View>(R.id.image_path_panel)
        if (imageInfo == null || imageInfo.mIsLocal || imageInfo.mParentPath == null) {
            panel.visibility = View.GONE
            return
        }

        // path
        val path = panel.findViewById<TextView>(R.id.image_path)
        val pathDes = panel.findViewById<TextView>(R.id.image_path_description)

        // With no fsId the panel shows fixed literal text and gets no click listener, so tapping
        // it does nothing.
        if (TextUtils.isEmpty(imageInfo.fsId)) {
            path.text = "存储位置"
            pathDes.text = "手机本地"
        } else {
            // For a share directory, the root path is swapped for "/" plus the root name.
            // String.replace swaps every occurrence. For example, with sharePath "/s/1", rootName
            // "Team" and parent "/s/1/pics", the result is "/Team/pics".
            val shortPath = if (!TextUtils.isEmpty(sharePath)) {
                if (mGetShareDirectoryRootNameCallback == null) {
                    mGetShareDirectoryRootNameCallback =  ShareRootNameCallback(activity.applicationContext,panel,imageInfo.mParentPath)
                }
                val rootName = mGetShareDirectoryRootNameCallback!!.rootName
                // While the root name is still unknown, the path text is set to null and a loader
                // with id Integer.MAX_VALUE is started. initLoader reuses an existing loader with
                // that id instead of restarting it.
                if (TextUtils.isEmpty(rootName)) {
                    activity.supportLoaderManager
                            .initLoader(
                                    Integer.MAX_VALUE,
                                    null,
                                    mGetShareDirectoryRootNameCallback!!)
                    null
                } else {
                    val newParentPath = imageInfo.mParentPath.replace(sharePath!!, "/$rootName")
                    newParentPath
                }
            } else {
                 // The bare root "/" is shown as a localized label. Any other non-share parent
                 // path is shown as is.
                 if (imageInfo.mParentPath == "/") {
                    activity.getString(R.string.image_path_root)
                } else {
                    imageInfo.mParentPath
                }
            }

            path.text = shortPath

            panel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    imageInfo?.let {
                        if (TextUtils.isEmpty(it.mParentPath)) {
                            return
                        }

                        val file = CloudFile(it.mParentPath)
                        val callback = mGetShareDirectoryRootNameCallback
                        // The directory's filename is set only for share directories. If
                        // getFileName yields nothing for the parent path, the root name is used
                        // instead.
                        if(callback != null){
                            val filename = FileNameUtils.getFileName(it.mParentPath)
                            if(TextUtils.isEmpty(filename)){
                               file.filename = callback.rootName
                            }else{
                               file.filename = filename
                            }
                        }

                        val helper = OpenFileHelper()
                        helper.openDirectoryInNetdisk(activity, file)
                        // Each tap records two operation keys, the same pattern the date and
                        // location panels use.
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .recordOp("image_detail_more_folder")
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .recordOp("new_image_detail_more_folder")
                    }
                }
            })
        }
    }

    /**
     * 绑定 date panel
     */
    private fun bindDatePanel() {
        val panel = drawerLayout.findViewById<View>(R.id.image_date_panel)
        if (imageInfo == null || imageInfo.mIsLocal) {
            panel.visibility = View.GONE
            return
        }

        val date = drawerLayout.findViewById<TextView>(R.id.image_date)
        // mDateTaken is multiplied by 1000 before formatting, so it is treated as seconds:
        // 1500000000 becomes 1500000000000. Zero or a negative value shows the no-date label
        // instead.
        date.text = if (imageInfo.mDateTaken > 0) {
            formatDate(imageInfo.mDateTaken * 1000,
                    imageInfo.mYear, imageInfo.mMonth, imageInfo.mDay)
        } else {
            activity.getString(R.string.cloudimage_timeline_cluster_no_date)
        }

        panel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The root name is read at tap time, not bind time, so sharePathFile carries
                // whatever name the callback holds at that moment.
                if(sharePathFile != null && mGetShareDirectoryRootNameCallback != null){
                    sharePathFile!!.filename = mGetShareDirectoryRootNameCallback!!.rootName
                }
                // from == 24 passes 0 as the fifth argument, and every other from value passes 1.
                // The other arguments are identical.
                if (from == 24) {
                    AlbumTimelineActivity.startTimeline(activity,
                            imageInfo.mYear, imageInfo.mMonth, imageInfo.mDay,
                            0, sharePathFile)
                } else {
                    AlbumTimelineActivity.startTimeline(activity,
                            imageInfo.mYear, imageInfo.mMonth, imageInfo.mDay,
                            1, sharePathFile)
                }
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("image_detail_more_date")
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("new_image_detail_more_date")
            }
        })
    }

    /**
     * 绑定 location panel
     */
    private fun bindLocationPanel() {
        val panel = drawerLayout.findViewById<View>(R.id.image_location_panel)
        // An empty country hides the panel even when the other address parts are set.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.mCountry) || imageInfo.mIsLocal) {
            panel.visibility = View.GONE
            return
        }

        val location = drawerLayout.findViewById<TextView>(R.id.image_location)
        val defaultCountry = activity.resources.getString(R.string.location_default_country)
        // If the country differs from the default-country resource, the text is country, province,
        // city. Otherwise it is city, district, street.
        val isForeign = defaultCountry != imageInfo.mCountry
        location.text = if (isForeign) {
            joinAddress(imageInfo.mCountry, imageInfo.mProvince, imageInfo.mCity)
        } else {
            joinAddress(imageInfo.mCity, imageInfo.mDistrict, imageInfo.mStreet)
        }

        panel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click passes the country, province and city, not the displayed parts. It
                // uses -1 as the last argument, as the person and tag clicks do.
                LocationTimelineActivity.startActivity(activity, imageInfo.mCountry,
                        imageInfo.mProvince, imageInfo.mCity, sharePath,sharePathFile,-1)
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("image_detail_more_location")
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("new_image_detail_more_location")
            }
        })
    }

    /**
     * 绑定 relevant people view
     */
    private fun bindPersons(needShowPersons: Boolean) {
        val peopleTag = drawerLayout.findViewById<RecyclerView>(R.id.image_relevant_people)
        // needShowPersons already implies non-null info. The repeated check gives the compiler the
        // smart cast.
        if (imageInfo != null && needShowPersons) {
            val adapter = SimplePersonAdapter(imageInfo.persons)
            adapter.setOnItemClickListener(object : SimplePersonAdapter.OnItemClickListener {
                override fun onItemClick(person: ImagePerson) {
                    PersonTimelineActivity.startActivity(activity, person,sharePathFile,-1)
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp("image_detail_person_click")
                }
            })
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            peopleTag.layoutManager = layoutManager
            peopleTag.adapter = adapter
        } else {
            peopleTag.visibility = View.GONE
        }
    }

    /**
     * 绑定 relevant tags view
     */
    private fun bindTags(needShowTags: Boolean) {
        val tagsTag = drawerLayout.findViewById<RecyclerView>(R.id.image_relevant_tag)
        if (imageInfo != null && needShowTags) {
            val adapter = SimpleTagAdapter(imageInfo.tags)
            adapter.setOnItemClickListener(object : SimpleTagAdapter.OnItemClickListener {
                override fun onItemClick(tag: ImageTag) {
                    ThingsTimelineActivity.startActivity(activity,
                            tag.tagId, tag.tagName,sharePath,sharePathFile,-1)
                    // The tag name is logged as a one-key JSON object, for example {"tag":"Cat"}.
                    val argsMap = HashMap<String, String>()
                    argsMap["tag"] = tag.tagName
                    AppStatsManager.getInstance()
                            .getStatistics(StatisticsType.JSON)
                            .recordEvent(
                                    "image_detail_thing_click",
                                    Gson().toJson(argsMap)
                            )
                }
            })
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            tagsTag.layoutManager = layoutManager
            tagsTag.adapter = adapter
        } else {
            tagsTag.visibility = View.GONE
        }
    }

    /**
     * Formats the date and appends the weekday when year, month and day are known.
     */
    private fun formatDate(timestamp: Long, year: Int, month: Int, day: Int): String {
        var date = TimeFormatUtils.formatDate(timestamp)
        // The weekday is added only when year, month and day are all non-zero. Month is 1-based
        // here but Calendar months start at 0, so March 15, 2020 becomes set(2020, 2, 15).
        if (year != 0 && month != 0 && day != 0) {
            val calendar = Calendar.getInstance()
            calendar.set(year, month - 1, day)
            val week = calendar.get(Calendar.DAY_OF_WEEK)
            date += " " + TimeUtil.getDayOfWeekName(week)
        }
        return date
    }

    /**
     * Joins the address parts with "-", skipping empty ones after the first.
     */
    private fun joinAddress(country: String, province: String, city: String): String {
        // The first part is always kept. Empty later parts are dropped with their dash: ("A", "",
        // "C") gives "A-C", and ("A", "B", "") gives "A-B".
        return (country + (if (TextUtils.isEmpty(province)) "" else "-" + province)
                + if (TextUtils.isEmpty(city)) "" else "-$city")
    }

    /**
     * Print requires AiApps to be visible, print not disabled in the server AIAPPS config, and
     * from to be one of 1, 2, 4, 16 or 21.
     */
    private fun showPrintEntrance(from :Int) : Boolean {
        val AIAPPS_import = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.AIAPPS)
        val aiAppsConfig = AiAppsConfig(AIAPPS_import)
        return !AiAppsEntrance.isHidden
                && !aiAppsConfig.isPrintDisabled
                && (from == 4 || from == 16
                        || from == 2 || from == 1
                        || from == 21)
    }
}
