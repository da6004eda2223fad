/*
 * Stands in for the network helper of the trade library, reached under the scrambled package
 * "unnamed" (unnamed.NetworkHelper): the active network, from the system's ConnectivityManager,
 * and listeners told of each connectivity change.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkHelper {

    private val receivers = HashMap<(NetworkInfo?) -> Unit, BroadcastReceiver>()

    /** The active network, or null when there is none. */
    @JvmStatic
    fun getNetworkInfo(context: Context): NetworkInfo? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo
    }

    /** Calls listener with the active network on every connectivity change until unregistered. */
    @JvmStatic
    fun registerNetworkTypeChange(context: Context, listener: (NetworkInfo?) -> Unit) {
        synchronized(receivers) {
            if (receivers.containsKey(listener)) return
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    listener(getNetworkInfo(context))
                }
            }
            receivers[listener] = receiver
            context.applicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    @JvmStatic
    fun unregisterNetworkTypeChange(context: Context, listener: (NetworkInfo?) -> Unit) {
        synchronized(receivers) {
            receivers.remove(listener)?.let { context.applicationContext.unregisterReceiver(it) }
        }
    }
}
