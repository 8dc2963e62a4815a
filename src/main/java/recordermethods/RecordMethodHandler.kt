/*
 * Answers the Dart side's recorder calls by method name: a permission check handed to
 * PermissionHandler, start, stop and a status query. It holds at most one MediaRecorder at a time
 * in `recorder`, and isRecording reports only whether that field is non-null. startRecording first
 * stops any recording in progress, then stores the recorder and its path only once start has
 * succeeded. stopRecording clears the field before stopping, always releases the recorder and
 * returns the stored path; dispose goes through the same stop.
 */
package recordermethods

import android.app.Activity
import android.content.Context
import android.media.MediaRecorder

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import recorderpermissions.PermissionHandler

class RecordMethodHandler(
  private val permissionHandler: PermissionHandler,
  private val messenger: BinaryMessenger,
  private val context: Context
) : MethodCallHandler {
  private var activity: Activity? = null
  private var recorder: MediaRecorder? = null
  private var path: String? = null

  fun setActivity(activity: Activity?) {
    this.activity = activity
  }

  fun dispose() {
    stopRecording()
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "hasPermission" -> permissionHandler.hasPermission { result.success(it) }
      "start" -> {
        try {
          // The `!!` throws when the call has no arguments or no "path" key; that and any failure
          // in prepare or start fall to the catch below.
          startRecording(call.argument<String>("path")!!)
          result.success(null)
        } catch (e: Exception) {
          // The Dart side receives error code "record" with the exception's message.
          result.error("record", e.message, null)
        }
      }
      "stop" -> result.success(stopRecording())
      "isRecording" -> result.success(recorder != null)
      else -> result.notImplemented()
    }
  }

  private fun startRecording(path: String) {
    // A recording still in progress is stopped first, so its recorder is not leaked.
    stopRecording()

    // MediaRecorder needs this order: source, then output format, then encoder and output file,
    // then prepare, and only then start.
    val mediaRecorder = MediaRecorder(context)
    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
    mediaRecorder.setOutputFile(path)
    mediaRecorder.prepare()
    mediaRecorder.start()

    // Because the field is set only after start returns, a throwing prepare or start leaves
    // isRecording false.
    recorder = mediaRecorder
    this.path = path
  }

  // Returns the path recorded to, or null when nothing was recording.
  private fun stopRecording(): String? {
    val mediaRecorder = recorder ?: return null
    // Cleared before stop, so the handler counts as not recording even if stop throws, and the
    // finally still releases.
    recorder = null

    try {
      mediaRecorder.stop()
    } finally {
      mediaRecorder.release()
    }
    // `path` is kept after stopping, but the early return above means it is returned only when a
    // recorder existed.
    return path
  }
}
