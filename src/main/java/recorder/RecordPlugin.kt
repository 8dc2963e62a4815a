/*
 * Connects a method channel to a recording handler and keeps it and a permission handler in step
 * with the activity lifecycle. Engine attach builds the permission handler, then the method
 * handler that receives it, then the channel; engine detach undoes that. Activity attach gives
 * both handlers the activity and registers the permission handler for permission results, and
 * activity detach reverses this.
 */
package recorder

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

import recordermethods.RecordMethodHandler
import recorderpermissions.PermissionHandler

class RecordPlugin : FlutterPlugin, ActivityAware {
  private var channel: MethodChannel? = null
  private var methodHandler: RecordMethodHandler? = null
  private var permissionHandler: PermissionHandler? = null
  private var activityBinding: ActivityPluginBinding? = null

  private fun setupChannels(binding: FlutterPluginBinding) {
    // Created before the method handler, which takes it through the non-null assertion below.
    permissionHandler = PermissionHandler()

    methodHandler = RecordMethodHandler(
      permissionHandler!!,
      binding.binaryMessenger,
      binding.applicationContext
    )

    channel = MethodChannel(binding.binaryMessenger, MESSAGES_CHANNEL)
    channel?.setMethodCallHandler(methodHandler)
  }

  private fun teardownChannels() {
    // Calls stop reaching the handler before it is disposed.
    channel?.setMethodCallHandler(null)
    channel = null
    methodHandler?.dispose()
    methodHandler = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activityBinding = binding
    permissionHandler?.let {
      it.setActivity(binding.activity)
      activityBinding?.addRequestPermissionsResultListener(it)
    }
    methodHandler?.setActivity(binding.activity)
  }


  override fun onAttachedToEngine(binding: FlutterPluginBinding) {
    setupChannels(binding)
  }

  override fun onDetachedFromActivity() {
    permissionHandler?.let {
      it.setActivity(null)
      // Removal goes through the stored binding, so it must happen before activityBinding is
      // cleared below.
      activityBinding?.removeRequestPermissionsResultListener(it)
    }

    methodHandler?.setActivity(null)
    activityBinding = null
  }
  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    teardownChannels()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Detaching first removes the listener from the old binding, so it is not left registered
    // there.
    onDetachedFromActivity()
    onAttachedToActivity(binding)
  }

  companion object {
    private const val MESSAGES_CHANNEL = "com.llfbandit.record/messages"
  }
}
