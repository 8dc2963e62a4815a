/*
 * Answers whether RECORD_AUDIO is granted through a callback. With no activity set it answers
 * false at once, and when the permission is already granted it answers true at once. Otherwise it
 * asks through the activity and holds the callback until onRequestPermissionsResult sees
 * RECORD_AUDIO_REQUEST_CODE, invokes it once and clears it. Results with other codes return false
 * so other listeners can claim them. A second request made before an answer replaces the held
 * callback.
 */
package recorderpermissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener

class PermissionHandler : RequestPermissionsResultListener {
  private var activity: Activity? = null
  private var resultCallback: ((Boolean) -> Unit)? = null

  fun setActivity(activity: Activity?) {
    this.activity = activity
  }

  fun hasPermission(callback: (Boolean) -> Unit) {
    // Without an activity there is nothing to ask through.
    val activity = activity ?: return callback(false)

    if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
      callback(true)
      return
    }

    // Answered when onRequestPermissionsResult brings RECORD_AUDIO_REQUEST_CODE back.
    resultCallback = callback
    activity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_AUDIO_REQUEST_CODE)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ): Boolean {
    if (requestCode != RECORD_AUDIO_REQUEST_CODE) return false

    // An empty grantResults, as from a cancelled request, counts as denied.
    val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    resultCallback?.invoke(granted)
    resultCallback = null
    return true
  }

  companion object {
    private const val RECORD_AUDIO_REQUEST_CODE = 1001
  }
}
