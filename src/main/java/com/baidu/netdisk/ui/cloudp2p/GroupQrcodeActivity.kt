/*
 * Shows a chat group's QR code card and lets the user save it to the album or share it. onCreate
 * reads the group details from the launching Intent and asks CloudP2PGroupService for the QR
 * bitmap; initView fills in the card and starts with saving and sharing off.
 * GroupQrcodeResultReceiver turns them on through updateQrcodeStatus once the bitmap arrives. A
 * save or share tap turns the card view into a bitmap, and QrcodeSharePresenter draws it; the
 * result comes back to handleMessage through mSafeHandler. That method then reads mType and
 * mPosition to decide whether to show a toast or share to the chosen platform.
 */
package com.baidu.netdisk.ui.cloudp2p

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudp2p.network.model.MyQrcodeResponse
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.kernel.android.util.image.ImageUtil
import com.baidu.netdisk.permission.IPermission
import com.baidu.netdisk.sns.utils.SafeHandler
import com.baidu.netdisk.ui.TypeItem
import com.baidu.netdisk.ui.cloudp2p.presenter.QrcodeSharePresenter
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter
import com.baidu.netdisk.ui.widget.RoundedGroupImageView
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

/**
 * 显示群聊的二维码
 */
@Instrumented
class GroupQrcodeActivity : QrcodeShareBaseActivity(), SafeHandler.IHandlerHost {
    /**
     * Handler passed to the presenter in saveGroupQrcodeToLocal; handleMessage on this activity
     * receives the drawing results.
     */
    private var mSafeHandler = SafeHandler<GroupQrcodeActivity>(this)
    /**
     * Created in initView, so it must not be used before the view is set up.
     */
    private lateinit var mGroupQrcodePresenter: QrcodeSharePresenter

    /**
     * 群二维码的图片
     */
    lateinit var groupQrcodeImage: Bitmap
    /**
     * 群id
     */
    private var mGroupId: Long = 0
    /**
     * 群号
     */
    private var groupNumber: Long = 0
    /**
     * 群头像url列表
     */
    private var mGroupAvatarList: ArrayList<String>? = null
    /**
     * 群名
     */
    private lateinit var mGroupName: String
    /**
     * 群介绍
     */
    private lateinit var mGroupIntro: String
    /**
     * 群成员数
     */
    private var mGroupPeopleNum = 0
    /**
     * 成员上限值
     */
    private var mGroupSum = 0
    /**
     * 邀请状态  0不禁止邀请 1禁止邀请
     */
    private var inviteStatus = 0
    /**
     * 当前操作类型：保存或分享
     */
    private lateinit var mType: String
    /**
     * 选中的分享项位置
     */
    private var mPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_group_qrcode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Intent extras are read and the QR request is sent before super.onCreate runs the base
        // setup. The receiver's Handler is built here on the main thread, so its callbacks run on
        // that looper once this method has returned.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        val it = getIntent()
        // A missing group id defaults to -1, which is still sent unchanged to getGroupQrcode.
        mGroupId = it.getLongExtra(EXTRA_KEY_GID_CONTENT, -1)
        groupNumber = getIntent().getLongExtra(EXTRA_KEY_GNUM_CONTENT, -1)
        mGroupAvatarList = getIntent().getStringArrayListExtra(EXTRA_KEY_GAVATAR_CONTENT)
        mGroupName = getIntent().getStringExtra(EXTRA_KEY_GNAME_CONTENT)
        mGroupIntro = getIntent().getStringExtra(EXTRA_KEY_GINTRO_CONTENT)
        // Defaults are 1 member and a limit of 50 when the launcher left these extras out.
        mGroupPeopleNum = getIntent().getIntExtra(EXTRA_KEY_GPEOPLENUM_CONTENT, 1)
        mGroupSum = getIntent().getIntExtra(EXTRA_KEY_GSUM_CONTENT, 50)
        inviteStatus = getIntent().getIntExtra(EXTRA_KEY_INVITE_STATUS, 0)
        // The reply arrives at GroupQrcodeResultReceiver, which sets groupQrcodeImage and calls
        // updateQrcodeStatus(true) on success or updateQrcodeStatus(false) on failure.
        CloudP2PGroupService.getGroupQrcode(applicationContext, GroupQrcodeResultReceiver(this, Handler()), mGroupId)
        super.onCreate(savedInstanceState)
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun isActivityDark(): Boolean {
        return true
    }


    override fun initView() {
        super<QrcodeShareBaseActivity>.initView()
        mTitleBar.setMiddleTitle(R.string.follow_list_tab_group_qrcode_title)
        mTitleBar.setBackgroundColor(R.color.my_qr_code_background)
        findViewById<TextView>(R.id.group_name).setText(mGroupName)
        // The first format argument is the member count and the second is the member limit, for
        // example 12 and 50.
        findViewById<TextView>(R.id.group_num).setText(getResources().getString(R.string.p2p_group_qrcode_num, mGroupPeopleNum, mGroupSum))
        findViewById<TextView>(R.id.group_number).setText(getResources().getString(R.string.p2p_group_number, groupNumber))
        findViewById<RoundedGroupImageView>(R.id.group_avatar).setIsGroup(true)
        findViewById<RoundedGroupImageView>(R.id.group_avatar).setSmallImageSize(25f)
        // The introduction row is shown only when text exists; the launcher passes "" in place of
        // null, so an absent intro leaves it hidden.
        if (!TextUtils.isEmpty(mGroupIntro)) {
            findViewById<TextView>(R.id.group_introduction).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.group_introduction).setText(mGroupIntro)
        }
        // One avatar or none is passed as is; a longer list is cut to its first four URLs for the
        // group image.
        if (mGroupAvatarList?.size!! <= 1) {
            findViewById<RoundedGroupImageView>(R.id.group_avatar).setImageUrls(mGroupAvatarList)
        } else {
            findViewById<RoundedGroupImageView>(R.id.group_avatar).setImageUrls(mGroupAvatarList?.take(4) as ArrayList<String>)
        }

        mGroupQrcodePresenter = QrcodeSharePresenter(this)

        // The row, its text and its icon each get the same touch handler and click action, so a
        // tap on any part of the row triggers one save.
        findViewById<RelativeLayout>(R.id.save_layout).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return onTouchAlbum(v, event)
            }
        })
        findViewById<RelativeLayout>(R.id.save_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveGroupQrcodeToLocal(ACTION_SAVE)
            }
        })
        // Saving stays disabled until the QR bitmap has loaded; updateQrcodeStatus turns it back
        // on only on success.
        findViewById<RelativeLayout>(R.id.save_layout).setEnabled(false)
        findViewById<TextView>(R.id.save_text).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return onTouchAlbum(v, event)
            }
        })
        findViewById<TextView>(R.id.save_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveGroupQrcodeToLocal(ACTION_SAVE)
            }
        })
        findViewById<TextView>(R.id.save_text).setEnabled(false)
        findViewById<ImageView>(R.id.save_icon).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return onTouchAlbum(v, event)
            }
        })
        findViewById<ImageView>(R.id.save_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveGroupQrcodeToLocal(ACTION_SAVE)
            }
        })
        findViewById<ImageView>(R.id.save_icon).setEnabled(false)
        // Starts in the "not loaded" state: the share area is hidden and the save controls are
        // greyed out until the receiver reports success.
        updateQrcodeStatus(false)
    }

    override fun initShare() {
        // The share grid fills the screen width and divides it evenly with no stretching. With a
        // 1080-pixel screen and the three items added in initShareList, each column is 360 pixels
        // wide.
        val params = LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        mShareGridView.setLayoutParams(params)
        mShareGridView.setStretchMode(GridView.NO_STRETCH)
        mShareGridView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / mShareGridItems.size)
    }

    private fun saveGroupQrcodeToLocal(type: String) {
        // If checkPermission returns true for storage (request code 11), nothing is drawn or saved
        // on this tap.
        if (PermissionPresenter(this).checkPermission(IPermission.STORAGE, 11)) {
            return
        }
        // mType is stored before the asynchronous draw so that handleMessage can later tell a save
        // from a share.
        mType = type
        mGroupQrcodePresenter.showLoading()
        // The whole info card (name, avatar, member count and QR code) is captured as a bitmap, so
        // the saved or shared image is the card and not the raw QR bitmap.
        var bitmap = ImageUtil.getBitmapFromView(findViewById<RelativeLayout>(R.id.view_info))
        mGroupQrcodePresenter.drawQrcodePicture(bitmap, mSafeHandler)
    }

    /**
     * Handles the two message codes from the companion. On success the image goes to the album
     * first; only after that succeeds does the code show a toast for a save or share to the grid
     * position stored by onItemClick.
     */
    override fun handleMessage(msg: Message?) {
        when (msg!!.what) {
            MESSAGE_GENARATE_SUCCESS -> {
                // When saveImageToAlbum returns false, this branch does nothing more, so neither
                // the toast nor the share happens.
                if (mGroupQrcodePresenter.saveImageToAlbum()) {
                    mGroupQrcodePresenter.dismissLoading()
                    if (mType == ACTION_SAVE) {
                        ToastUtil2.showToast(R.string.save_to_album_success)
                    } else {
                        mGroupQrcodePresenter.shareTo(mPosition)
                    }
                }
            }
            // A drawing failure closes the loading indicator and shows the same error text used
            // when the QR code cannot be fetched.
            MESSAGE_GENARATE_FAILED -> {
                mGroupQrcodePresenter.dismissLoading()
                ToastUtil2.showToast(R.string.get_group_qrcode_error)
            }
        }
    }

    /**
     * Only the QQ, Weibo and QQ Zone items are added to the grid, in that order. The numbers given
     * to TypeItem are taken as they stand.
     */
    override fun initShareList() {
        var wechatItem = TypeItem(getString(R.string.share_weixin), R.drawable.ic_share_weixin_selector, 4)
        var qqItem = TypeItem(getString(R.string.share_qq), R.drawable.ic_share_qq_selector, 9)
        var weiboItem = TypeItem(getString(R.string.share_sina), R.drawable.share_icon_sina_pressed, 11)
        var wechatzoneItem = TypeItem(getString(R.string.share_weixin_quan), R.drawable.ic_share_quan_selector, 5)
        var qqzoneItem = TypeItem(getString(R.string.share_qq_zone), R.drawable.ic_share_zone_selector, 10)
        mShareGridItems.add(qqItem)
        mShareGridItems.add(weiboItem)
        mShareGridItems.add(qqzoneItem)
    }

    /**
     * Returns true for every event, which consumes the touch. The click listener therefore fires
     * only through the explicit performClick on ACTION_UP. DOWN dims the icon and text to 40%
     * alpha and sets them pressed; UP restores full alpha.
     */
    private fun onTouchAlbum(v: View?, event: MotionEvent?): Boolean {
        when (event!!.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                if (findViewById<ImageView>(R.id.save_icon) != null) {
                    findViewById<ImageView>(R.id.save_icon).setPressed(true)
                    findViewById<ImageView>(R.id.save_icon).setAlpha(0.4f)
                }
                if (findViewById<TextView>(R.id.save_text) != null) {
                    findViewById<TextView>(R.id.save_text).setPressed(true)
                    findViewById<TextView>(R.id.save_text).setAlpha(0.4f)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (findViewById<ImageView>(R.id.save_icon) != null) {
                    findViewById<ImageView>(R.id.save_icon).setPressed(false)
                    findViewById<ImageView>(R.id.save_icon).setAlpha(1f)
                }
                if (findViewById<TextView>(R.id.save_text) != null) {
                    findViewById<TextView>(R.id.save_text).setPressed(false)
                    findViewById<TextView>(R.id.save_text).setAlpha(1f)
                }
                v!!.performClick()
            }
        }
        return true
    }

    /**
     * Decides whether the code can be saved and shared. Both actions need a loaded QR code,
     * invites not forbidden (inviteStatus 1) and a group that is not full. For example, 50 members
     * with a limit of 50 counts as full, so the save controls are greyed out and the share area is
     * hidden. Only exact equality counts as full.
     */
    private fun updateQrcodeStatus(loadSuccess: Boolean) {
        val inviteForbid = inviteStatus == 1
        val memberFull = mGroupPeopleNum == mGroupSum
        findViewById<LinearLayout>(R.id.share_scrollview).setVisibility(if (loadSuccess) View.VISIBLE else View.GONE)
        // enable covers only the save controls; the share area is controlled by loadSuccess and
        // the two notices below.
        val enable = loadSuccess && !inviteForbid && !memberFull
        findViewById<RelativeLayout>(R.id.save_layout).setEnabled(enable)
        findViewById<TextView>(R.id.save_text).setEnabled(enable)
        findViewById<ImageView>(R.id.save_icon).setEnabled(enable)
        if (enable) {
            findViewById<TextView>(R.id.save_text).setTextColor(getResources().getColor(R.color.black))
            findViewById<ImageView>(R.id.save_icon).setImageDrawable(getResources().getDrawable(R.drawable.icon_save_to_album))
        } else {
            findViewById<TextView>(R.id.save_text).setTextColor(getResources().getColor(R.color.gray))
            findViewById<ImageView>(R.id.save_icon).setImageDrawable(getResources().getDrawable(R.drawable.icon_save_to_album_disable))
        }
        // Forbidden invites take priority over a full group. Either case shows its notice and
        // hides the share area even when the code loaded.
        if (inviteForbid) {
            findViewById<TextView>(R.id.group_full_view).setText(R.string.group_qrcode_invite_forbid)
            findViewById<TextView>(R.id.group_full_view).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.share_scrollview).setVisibility(View.GONE)
        } else if (memberFull) {
            findViewById<TextView>(R.id.group_full_view).setText(R.string.group_qrcode_people_full_text)
            findViewById<TextView>(R.id.group_full_view).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.share_scrollview).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.group_full_view).setVisibility(View.GONE)
        }
    }

    /**
     * The tapped grid position is stored before the shared save path runs, so handleMessage can
     * pass it to shareTo after the image is saved.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        mPosition = position
        saveGroupQrcodeToLocal(ACTION_SHARE)
    }

    /**
     * The back button simply finishes the activity.
     */
    override fun onBackButtonClicked() {
        finish()
    }

    /**
     * The title bar's right button has no action on this screen.
     */
    override fun onRightButtonClicked(view: View?) {

    }

    /**
     * 获取群二维码信息
     */
    class GroupQrcodeResultReceiver(refrence: GroupQrcodeActivity, handler: Handler)
        : BaseResultReceiver<GroupQrcodeActivity>(refrence, handler, null) {
        /**
         * Reads the MyQrcodeResponse stored under the RESULT key. The image view and the
         * save/share controls are enabled only when it holds a non-null bitmap; otherwise the
         * screen stays in the disabled state set by initView.
         */
        override fun onSuccess(refrence: GroupQrcodeActivity, resultData: Bundle?) {
            super<BaseResultReceiver>.onSuccess(refrence, resultData)
            var groupQrcodeResponse = resultData?.getParcelable<MyQrcodeResponse>("com.baidu.netdisk.RESULT")
            if (groupQrcodeResponse!!.getMyQrcode() != null) {
                refrence.groupQrcodeImage = groupQrcodeResponse.getMyQrcode()
                refrence.findViewById<ImageView>(R.id.group_qrcode).setVisibility(View.VISIBLE)
                refrence.findViewById<ImageView>(R.id.group_qrcode).setImageBitmap(refrence.groupQrcodeImage)
                refrence.updateQrcodeStatus(true)
            }
        }

        /**
         * Shows a network toast when the ERROR_NETWORK flag is set and the generic QR error
         * otherwise. It keeps the controls disabled, then returns the base class result.
         */
        override fun onFailed(refrence: GroupQrcodeActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error)
            } else {
                ToastUtil2.showToast(R.string.get_group_qrcode_error)
            }
            refrence.updateQrcodeStatus(false)
            return super<BaseResultReceiver>.onFailed(refrence, errType, errno, resultData)
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The call to super is wrapped in the trace instrumentation's enter and exit hooks, as in
        // onCreate.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {
        const val EXTRA_KEY_GID_CONTENT = "extra_key_gid_content"
        /**
         * Only the private EXTRA_KEY_GNUM_CONTENT key is used to write and read the group number
         * in this class.
         */
        const val EXTRA_KEY_GNUMBER_CONTENT = "extra_key_gnumber_content"
        private const val EXTRA_KEY_GNUM_CONTENT = "extra_key_gnum_content"
        const val EXTRA_KEY_GAVATAR_CONTENT = "extra_key_gavatar_content"
        const val EXTRA_KEY_GNAME_CONTENT = "extra_key_gname_content"
        private const val EXTRA_KEY_GINTRO_CONTENT = "extra_key_gintro_content"
        private const val EXTRA_KEY_GPEOPLENUM_CONTENT = "extra_key_gpeoplenum_content"
        private const val EXTRA_KEY_GSUM_CONTENT = "extra_key_gsum_content"
        const val EXTRA_KEY_INVITE_STATUS = "extra_key_invite_status"
        private const val ACTION_SAVE = "action_save"
        private const val ACTION_SHARE = "action_share"
        /**
         * These are the message codes handleMessage checks.
         */
        const val MESSAGE_GENARATE_SUCCESS = 1
        const val MESSAGE_GENARATE_FAILED = 2

        /**
         * launch group qrcode activity
         * @param groupId 群id
         * @param groupNumber 群号码
         * @param groupAvatarList 群图像
         * @param groupName 群名称
         * @param groupIntro 群介绍
         * @param peopleNum 群人数
         * @param sum 群人数上线
         * @param inviteStatus 仅允许群成员邀请 0关闭(不显示禁止邀请提示框) 1开启
         */
        @JvmStatic fun startGroupQrcodeActivity(context: Context, groupId: Long, groupNumber: Long,
                                                groupName: String?, groupIntro: String?, peopleNum: Int,
                                                sum: Int, inviteStatus: Int,
                                                groupAvatarList: ArrayList<String>) {
            // FLAG_ACTIVITY_NEW_TASK allows this to be started from a Context that is not an
            // Activity.
            var intent = Intent(context, GroupQrcodeActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_KEY_GID_CONTENT, groupId)
            intent.putExtra(EXTRA_KEY_GNUM_CONTENT, groupNumber)
            intent.putExtra(EXTRA_KEY_GAVATAR_CONTENT, groupAvatarList)
            // Null name and intro are replaced with "", so onCreate can store them in its non-null
            // lateinit fields.
            intent.putExtra(EXTRA_KEY_GNAME_CONTENT, groupName?:"")
            intent.putExtra(EXTRA_KEY_GINTRO_CONTENT, groupIntro?:"")
            intent.putExtra(EXTRA_KEY_GPEOPLENUM_CONTENT, peopleNum)
            intent.putExtra(EXTRA_KEY_GSUM_CONTENT, sum)
            intent.putExtra(EXTRA_KEY_INVITE_STATUS, inviteStatus)
            context.startActivity(intent)
        }
    }



}
