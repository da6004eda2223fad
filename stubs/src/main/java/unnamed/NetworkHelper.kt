/*
 * Stands in for the network helper of the trade library, reached under the scrambled package
 * "unnamed" (unnamed.NetworkHelper): whether a network is connected, from the system's
 * ConnectivityManager.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
