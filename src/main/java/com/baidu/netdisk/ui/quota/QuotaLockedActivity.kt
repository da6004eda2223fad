/*
 * Shows a locked-quota screen. On creation it hosts QuotaLockedFragment with the launch extras,
 * then observes two view models. It swaps the content area for an unlock fragment when points are
 * consumed, or when refreshed quota data shows no remaining overrun. Quota data is refetched only
 * on resumes after the first. Back-key releases are swallowed.
 */
package com.baidu.netdisk.ui.quota

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.platform.extension.addFragment
import com.baidu.netdisk.platform.extension.getFragmentByTag
import com.baidu.netdisk.platform.extension.replaceFragment
import com.baidu.netdisk.ui.businessplatform.extension.toast
import com.baidu.netdisk.ui.quota.viewmodel.PointViewModel
import com.baidu.netdisk.ui.quota.viewmodel.QuotaOverrunViewModel

@Tag("QuotaLockedActivity")
class QuotaLockedActivity : BaseActivity() {

    private var pointViewModel: PointViewModel? = null
    private var quotaInfoViewModel: QuotaOverrunViewModel? = null
    /**
     * Skips the refetch on the first onResume, which directly follows onCreate, so quota data is
     * fetched again only when the screen is returned to later.
     */
    private var firstEnter : Boolean = true


    override fun getLayoutId(): Int {
        return R.layout.activity_quota_locked
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragment()
        pointViewModel = ViewModelProviders.of(this@QuotaLockedActivity).get(PointViewModel::class.java)
        quotaInfoViewModel = ViewModelProviders.of(this@QuotaLockedActivity).get(QuotaOverrunViewModel::class.java)
        initObserve()
    }

    override fun onResume() {
        super.onResume()
        if (firstEnter) {
            firstEnter = false
        } else {
            quotaInfoViewModel?.fetchQuotaLimitData()
        }
    }

    private fun initFragment() {
        val fragment = QuotaLockedFragment()
        // The launch intent's extras, including EXTRA_QUOTA_INFO, are handed to the first fragment
        // unchanged.
        fragment.arguments = intent.extras
        this.addFragment(fragment as Fragment, R.id.content)
    }

    private fun initObserve() {
        pointViewModel?.observeConsumeResult(this, Observer {
            (it.d() == true).let {
                val fragmentClass =QuotaPointUnlockFragment::class.java
                // Any result that is not exactly true, including null, shows the failure toast. On
                // success the fragment is replaced only if the point-unlock fragment is not
                // already present, so repeated emissions do not stack it.
                if (!it) {
                    this@QuotaLockedActivity.toast(R.string.quota_unlock_use_point_failed)
                } else if (this.getFragmentByTag(fragmentClass.name) == null) {
                    this.replaceFragment(QuotaPointUnlockFragment() as Fragment, R.id.content, fragmentClass.name)
                }
            }
        })
        quotaInfoViewModel?.observeQuotaOverrun(this) {
            it?.let {
                // A null cross or quota counts as 0. For example, a quota of 0 or -5 proceeds to
                // unlock, while 10 leaves the screen as it is.
                if ((it.cross?.quota ?: 0L) <= 0) {
                    // When forbidStatus is true the locked screen stays, even with no overrun.
                    if (it.cross?.forbidStatus == true) {
                        return@observeQuotaOverrun
                    }
                    val fragmentClass = QuotaRealUnlockFragment::class.java
                    if (this.getFragmentByTag(fragmentClass.name) == null) {
                        this.replaceFragment(QuotaRealUnlockFragment.newInstance(it.user?.nick, it.total) as Fragment,
                                R.id.content, fragmentClass.name)
                    }
                }
            }
        }
    }



    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true only for the back key, consuming its release. Other keys report unhandled
        // without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    companion object {
        const val EXTRA_QUOTA_INFO = "EXTRA_QUOTA_INFO"
        /**
         * The block pairs EXTRA_QUOTA_INFO with quotaInfo on the started intent, whose extras
         * initFragment passes on.
         */
        fun launch(activity: FragmentActivity, quotaInfo: QuotaOverrunResponse) {
            activity.startActivity(Intent(activity, QuotaLockedActivity::class.java).invoke {
                EXTRA_QUOTA_INFO - quotaInfo
            })
        }

    }
}
