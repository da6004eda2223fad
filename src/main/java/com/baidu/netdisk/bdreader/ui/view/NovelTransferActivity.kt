/*
 * Shows an upload-task list inside a panel that slides up when the screen opens and slides down
 * before it closes. onCreate puts the list fragment in place through switchFragment and then
 * starts the slide-up on mTransRootView. finish plays the slide-down first and closes the activity
 * only once it ends. initView has to run before onCreate's animation step and before any call to
 * finish, because both read the lateinit mTransRootView it sets.
 */
package com.baidu.netdisk.bdreader.ui.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.main.caller.UploadTaskCaller
import com.baidu.netdisk.ui.widget.BaseFragment
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

@Instrumented
public class NovelTransferActivity : BaseActivity() {
    /**
     * Made on the first switchFragment call and reused after that; the back key is also handed to
     * it first.
     */
    private var mUploadListFragment : BaseFragment? = null
    /**
     * Read before initView assigns it, this throws UninitializedPropertyAccessException.
     */
    private lateinit var mTransRootView : LinearLayout

    /**
     * This is the only index in use, so initDefaultFragment(0) always ends up calling
     * switchFragment.
     */
    private var UPLOAD_FRAGMENT_INDEX = 0

    

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        
        initDefaultFragment(UPLOAD_FRAGMENT_INDEX)
        
        startTransAnimation()
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun initView() {
        mTransRootView = findViewById(R.id.trans_parent) as LinearLayout

        var top = findViewById<View>(R.id.top_trans_zoom)
        // Tapping the top area calls the overridden finish, so the panel slides down instead of
        // closing at once.
        top.setOnClickListener(
                 object : View.OnClickListener {
                    override fun onClick(v: View) {
                        finish()
                    }
                } );
    }

     

    private fun initDefaultFragment(fragfmentIndex:Int) {
        if(fragfmentIndex == UPLOAD_FRAGMENT_INDEX){
            switchFragment()
        }
    }

    /**
     * On the first call this creates the fragment, gives it arguments and adds it under the tag;
     * later calls only show it again. commitAllowingStateLoss lets the commit go through even
     * after the activity state has been saved, but a change made at that point can be lost.
     */
    public fun switchFragment() {
        var transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        if(mUploadListFragment == null){
            mUploadListFragment = UploadTaskCaller.getUploadListFragment()
            var bundle = Bundle()
            // Both flags go to the fragment as false in its arguments bundle.
            bundle.putBoolean(UPLOAD_FINISH_ITEM_SHOW, false)
            bundle.putBoolean(BACKUP_ITEM_SHOW, false)
            mUploadListFragment?.setArguments(bundle)
            transaction.add(R.id.content, mUploadListFragment!!, UploadListFragment_TAG)
        } else {
            transaction.show(mUploadListFragment!!)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun finish() {
        // fillAfter keeps the view at its slid-down end position while the activity closes.
        // The activity closes once the slide-down animation has ended; a screen not shown (the
        // animation would never run) closes at once.
        if (mTransRootView.isShown) stopTransAnimation() else finishAfterTransAnimation()
    }

    private fun finishAfterTransAnimation() {
        super.finish()
        // Passing 0, 0 turns off the system transition so only this view animation is seen.
        overridePendingTransition(0, 0)
    }

    private fun hideFragment(fragmentTransaction:android.support.v4.app.FragmentTransaction) {
        // The fragment is found by tag in the fragment manager, not through the field, so nothing
        // is hidden until a fragment with that tag has been added.
        var uploadListFragment = supportFragmentManager.findFragmentByTag(UploadListFragment_TAG)
        if(uploadListFragment != null){
            fragmentTransaction.hide(uploadListFragment)
        }
    }

    override fun getLayoutId(): Int= R.layout.activity_novel_transfer

    /**
     * Back is offered to the fragment first, and a true from onBackKeyPressed consumes it. Every
     * return path calls exitOnKeyDown exactly once, to pair with the enter call.
     */
    override fun onKeyDown(keyCode : Int, event :KeyEvent) : Boolean {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var currentFragment = getCurrentFragment()
            if (currentFragment != null && currentFragment.onBackKeyPressed()) {
                //fragment 处理完成
                XrayTraceInstrument.exitOnKeyDown()
            return true
            }
        }
        var onKeyDown  : Boolean
        onKeyDown = super.onKeyDown(keyCode, event)
        XrayTraceInstrument.exitOnKeyDown()
        return onKeyDown
    }

    private fun getCurrentFragment(): BaseFragment? {
        return mUploadListFragment
    }

    

    private fun startTransAnimation(){
        var anim = AnimationUtils.loadAnimation(getContext(),R.anim.pop_slide_from_down_to_top)
        // Clearing first cancels any slide still running, so the new one starts from its first
        // frame.
        mTransRootView.clearAnimation()
        mTransRootView.startAnimation(anim)
    }

    private fun stopTransAnimation() {
        var anim = AnimationUtils.loadAnimation(getContext(),R.anim.pop_slide_from_top_to_down)
        anim.setFillAfter(true)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                finishAfterTransAnimation()
            }
        })
        mTransRootView.clearAnimation()
        mTransRootView.startAnimation(anim)
    }

    /**
     * Lets the layout draw under the status bar and makes the bar transparent. setStatusBarColor
     * exists only from API 21, hence the annotation.
     */
    @RequiresApi(value = 21)
    override fun changeStatusColor() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.setStatusBarColor(Color.TRANSPARENT)
    }

    

    override fun onWindowFocusChanged(hasFocus:Boolean) {
            XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)

            super.onWindowFocusChanged(hasFocus)

            XrayTraceInstrument.exitOnWindowFocusChanged(this)
        
    }

    /**
     * Passing 0, 0 after starting turns off the system open transition, so the in-layout slide-up
     * is the only motion seen.
     */
    companion object Launcher {
        const val UploadListFragment_TAG : String = "UploadListFragment"
        const val UPLOAD_FINISH_ITEM_SHOW : String = "UPLOAD_FINISH_ITEM_SHOW"
        const val BACKUP_ITEM_SHOW : String = "BACKUP_ITEM_SHOW"

        public fun startActivity(activity : Activity) {
            activity.startActivity(Intent(activity, NovelTransferActivity::class.java))
            activity.overridePendingTransition(0, 0)
        }
    }
}
