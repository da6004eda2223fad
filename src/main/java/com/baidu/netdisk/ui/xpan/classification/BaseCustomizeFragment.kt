/*
 * Gives the classification fragments a shared base that also acts as a file view. onCreate first
 * runs the subclass's validParam and closes the page when it fails; otherwise it creates a file
 * presenter bound to this fragment. The presenter then reports through the view callbacks here,
 * which mostly just log or return fixed defaults, while the two open getters let subclasses supply
 * real values.
 */
package com.baidu.netdisk.ui.xpan.classification

import android.os.Bundle
import android.os.Handler
import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.main.caller.NetdiskObjectFactory
import com.baidu.netdisk.ui.cloudfile.INetdiskFilePresenter
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import java.util.HashSet

@Instrumented
abstract class BaseCustomizeFragment : BaseSmartXFragment(), INetdiskFileView {

  companion object {

    const val TAG = "BaseCustomizeFragment"

  }

  /**
   * Null until onCreate passes validation; if validParam fails it stays null, so users must handle
   * that case.
   */
  var mNetDiskFilePresenter: INetdiskFilePresenter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
      XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate")
    super.onCreate(savedInstanceState)

    isValidSuccess = validParam()
    if (!isValidSuccess) {
      finish()
        // The exit trace is emitted before the early return so every enter call is paired with an
        // exit.
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate")
      return
    }
    mNetDiskFilePresenter = NetdiskObjectFactory.createNetdiskFilePresenter(this)
      XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate")
  }

  override fun onCollectionSuccess(operation: Int) {

  }

  override fun cancelCollectionSuccess(operation: Int) {

  }

  override fun getCurrentPath(): String {
    //不需要操作，给一个默认值即可
    return ""
  }

  override fun getHandler(): Handler {
    //不需要Handler，直接new一个默认值即可
    return Handler()
  }

  override fun onRenameSuccess(oldPath: String?, newPath: String?, newName: String?) {
    //不需要实现，给一个默认值即可
    Logger.d(TAG, "onRenameSuccess oldPath:$oldPath newPath:$newPath newName:$newName")
  }

  override fun onDeleteFailed(operation: Int) {
    //不需要操作，给一个默认值即可
    Logger.d(TAG, "onDeleteFailed operation:$operation")
  }

  override fun onDiffFinished(resultCode: Int, resultData: Bundle?) {
    //不需要操作，给一个默认值即可
    Logger.d(TAG, "onDiffFinished resultCode:$resultCode resultData:$resultData")
  }

  override fun setRefreshComplete(complete: Boolean) {
    //不需要操作，给一个默认值即可
    Logger.d(TAG, "setRefreshComplete complete:$complete")
  }

  override fun handleCannotMoveFiles(canntMoveFiles: HashSet<Int>?) {
    //不需要操作，给一个默认值即可
    Logger.d(TAG, "handleCannotMoveFiles canntMoveFiles:$canntMoveFiles")
  }

  override fun onGetDirectoryFinished() {
    Logger.d(TAG, "onGetDirectoryFinished")
  }

  /**
   * Subclasses override this and getZipFilePath when they have real selection or zip data.
   */
  open fun getSelectedSectionCount(): Int {
    //不需要操作，给一个默认值即可
    return 0
  }

  open fun getZipFilePath(): String {
    //不需要操作，给一个默认值即可
    return ""
  }

}
