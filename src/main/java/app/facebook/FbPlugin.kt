package app.facebook

import android.app.Activity
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONObject

import com.facebook.FacebookSdk

class FbPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private var activity: Activity? = null

  fun buildResult(success:Boolean, msg: String):String{
    // Builds a JSON string, e.g. buildResult(true, "") gives {"success":true,"msg":""}. msg is quoted
    // and escaped, so quotes, backslashes and newlines in it stay valid JSON.
    return "{\"success\":${success},\"msg\":${JSONObject.quote(msg)}}";
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "fb")
    channel.setMethodCallHandler(this)
  }
  override fun onDetachedFromActivity() {
    activity = null
  }
  override fun onDetachedFromActivityForConfigChanges() {
  }
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
  override fun onMethodCall(call: MethodCall, result: Result) {
    when(call.method){
      "getPlatformVersion"->{
        result.success("Android ${android.os.Build.VERSION.RELEASE}");
      }
      "initSdk"->{
        // as? turns a missing or non-string argument into null instead of throwing.
        val fbId = call.argument<Any>("fbId") as? String;
        val fbToken = call.argument<Any>("fbToken") as? String;
        // All three are required; otherwise the reply names which were null.
        if(fbId!=null&&fbToken!=null&&activity!=null){
          try{
            // initialize the SDK manually with the given id and token
            FacebookSdk.setApplicationId(fbId)
            FacebookSdk.setClientToken(fbToken)
            FacebookSdk.sdkInitialize(activity!!)
            result.success(buildResult(true,""));
          }catch (e:Exception){
            Log.i("FbPlugin", "Failed to manual initialize the Facebook SDK", e)
            // Failures are still sent through success with "success":false, so the Dart side gets
            // a normal reply rather than a platform error.
            result.success(buildResult(false,e.toString()));
          }
        }else{
          result.success(
            buildResult(false,"id is null:${fbId==null}, token is null: ${fbToken==null}, activity is null: ${activity == null}")
          )
        }
      }
      else->{
        result.notImplemented();
      }
    }
  }
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Detaching for a config change leaves activity as is, so it holds the last attached activity
    // until replaced here.
    activity = binding.activity
    // 重新连接到 Activity
  }
}
