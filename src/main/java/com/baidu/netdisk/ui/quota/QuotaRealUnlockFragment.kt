/*
 * Shows the success screen after a quota limit is lifted by expanding storage. The factory stores
 * a user name and quota in the arguments, and onViewCreated reads them back into fields. initView
 * then formats them into text views, adds copy from the server-supplied quota limit config and
 * starts a Lottie animation. Tapping the button runs a fade-and-grow animation whose end opens the
 * main activity and finishes the host, and onDestroy tears that animator down.
 */
package com.baidu.netdisk.ui.quota

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.QuotaLimitConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.businessplatform.extension.ByteSizeFormatter
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.ui.businessplatform.extension.startMainActivity
import com.baidu.netdisk.ui.widget.BaseFragment

class QuotaRealUnlockFragment : BaseFragment() {

    /**
     * Set on each button tap and kept so onDestroy can stop it.
     */
    private var animator: ValueAnimator? = null

    /**
     * Both hold their defaults, empty and zero, until onViewCreated reads the arguments, so
     * initView must run after that read.
     */
    private var userName: String = ""
    private var quota: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_quota_unlock, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userName = arguments?.getString(USER_NAME) ?: ""
        // getLong yields 0 for a missing key, and a null name passed to newInstance falls back to
        // an empty string here, so both texts still format.
        quota = arguments?.getLong(USE_QUOTA) ?: 0L
        initView()
        StatisticsReporter.report("quota_limit_unfreeze_success_show", "expand_storage")
    }

    override fun onPause() {
        super.onPause()
        activity?.finish()
    }

    fun initView() {
        val quotaLimitConfig =
            QuotaLimitConfig(
                ServerConfigKey.getConfigString(
                    ServerConfigKey.ConfigType.QUOTA_LIMIT_CONFIG
                )
            )
        requireView().findViewById<TextView>(R.id.user_name).text =
            getString(
                R.string.quota_unlock_top_desc,
                userName
            )
        // The raw byte count from the arguments goes through ByteSizeFormatter before it is placed
        // into the description string.
        requireView().findViewById<TextView>(R.id.top_desc).text =
            getString(R.string.quota_real_unlock_desc, ByteSizeFormatter.format(quota, 0))

        requireView().findViewById<TextView>(R.id.bottom_desc).text =
            quotaLimitConfig.payEducationalCopyFrom
        StatisticsReporter.report("quota_limit_unfreeze_success_enter_netdisk", "expand_storage")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_anim).playAnimation()

        requireView().findViewById<Button>(R.id.enter_netdisk)
            .setOnClickListener {
                initEnterNetdiskAnim()
            }
    }

    private fun initEnterNetdiskAnim() {
        // Animates a fraction from 0 to 1 over 400 ms.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.let {
            it.duration = 400
            // Each frame maps the fraction v to alpha 1 − v and scale 1 + v on the root layout. At
            // v = 0.5 the layout is half transparent at 1.5 times its size, and at the end it is
            // fully transparent at double size.
            it.addUpdateListener { animation ->
                requireView().findViewById<RelativeLayout>(R.id.root_layout).alpha =
                    1f - animation.animatedValue.toString().toFloat()
                requireView().findViewById<RelativeLayout>(R.id.root_layout).scaleX =
                    1f + animation.animatedValue.toString().toFloat()
                requireView().findViewById<RelativeLayout>(R.id.root_layout).scaleY =
                    1f + animation.animatedValue.toString().toFloat()
            }
            it.start()
            // start only schedules frames, so this listener is in place before the end fires. The
            // end callback opens the main activity and finishes the host.
            animator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    activity?.let { activity ->
                        startMainActivity(activity, -1)
                        activity.finish()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }
    }

    /**
     * Update listeners are removed before cancel so no later frame reaches requireView after the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
    }

    companion object {
        private const val USER_NAME = "USER_NAME"
        private const val USE_QUOTA = "USE_QUOTA"

        /**
         * The keys written here are the ones onViewCreated reads back, and the user name may be
         * null.
         */
        fun newInstance(userName: String?, quota: Long) = QuotaRealUnlockFragment().apply {
            arguments = Bundle {
                USER_NAME - userName
                USE_QUOTA - quota
            }
        }
    }
}
