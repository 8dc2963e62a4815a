/*
 * Runs the whole program once as its hosts would, printing every answer. It attaches both plugins
 * to one messenger and one Activity, then sends the Facebook calls and the recorder calls the way
 * the Dart side does. For the permission request it plays the user, feeding a grant back through
 * the activity binding. It then encodes, decodes and parcels each message type, and finally
 * detaches everything. The order matters: handlers exist only after engine attach, and the
 * permission request needs the activity.
 */
package hosts;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import app.facebook.FbPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import recorder.RecordPlugin;

/** Plays the hosts' part: the Flutter engine, the Dart side and the IM SDK. Run with -Dtest=Example. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /**
   * The recorder plugin's channel name, and it must match exactly for calls to reach its handler.
   */
  private static final String RECORDER = "com.llfbandit.record/messages";

  private final BinaryMessenger messenger = new BinaryMessenger();

  private void call(String channel, String method, Map<String, Object> arguments) {
    // Prints the Reply as it stands when send returns; a handler that has not answered yet shows
    // "no reply yet".
    System.out.println(channel + " " + method + " -> " + Reply.send(messenger, channel, method, arguments));
  }

  @Test
  public void run() throws Exception {
    // The Flutter engine attaches the plugins, then the activity.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FlutterPluginBinding engine = new FlutterPluginBinding(activity.getApplicationContext(), messenger);
    FbPlugin fb = new FbPlugin();
    RecordPlugin recorder = new RecordPlugin();
    fb.onAttachedToEngine(engine);
    // Attaching to the engine registers each plugin's handler on the shared messenger.
    recorder.onAttachedToEngine(engine);
    ActivityPluginBinding activityBinding = new ActivityPluginBinding(activity);
    fb.onAttachedToActivity(activityBinding);
    // Activity attach comes second and gives the plugins the Activity that permission requests go
    // through.
    recorder.onAttachedToActivity(activityBinding);

    // The Dart side calls through the messenger.
    call("fb", "getPlatformVersion", null);
    call("fb", "initSdk", Map.of("fbId", "1234567890", "fbToken", "client-token"));
    // Without fbToken, initSdk answers a failure message instead of starting the SDK.
    call("fb", "initSdk", Map.of("fbId", "1234567890"));

    // RECORD_AUDIO is not granted yet, so the handler asks through the activity and this Reply
    // stays unanswered for now.
    Reply permission = Reply.send(messenger, RECORDER, "hasPermission", null);
    // The request code is read from what the activity was asked, rather than written here.
    int requestCode = Shadows.shadowOf(activity).getLastRequestedPermission().requestCode;
    // The binding passes the grant to its listeners, and PermissionHandler completes the held
    // Reply with true.
    activityBinding.onRequestPermissionsResult(requestCode,
        new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
    // Printed only now, after the grant, so it shows the answer.
    System.out.println(RECORDER + " hasPermission -> " + permission);
    // A path in the activity's cache directory gives MediaRecorder a writable output file.
    call(RECORDER, "start", Map.of("path", new File(activity.getCacheDir(), "example.m4a").getPath()));
    call(RECORDER, "isRecording", null);
    // Stop answers the path that start was given.
    call(RECORDER, "stop", null);

    // The IM SDK encodes, decodes and parcels each message type.
    for (Class<? extends MessageContent> type : Messages.TYPES) {
      // The same content, contentType and extra go into each type, so the three outputs line up
      // side by side.
      MessageContent message = Messages.obtain(type, "hi [/u1F600]", "text", "extra");
      byte[] data = message.encode();
      System.out.println(type.getSimpleName() + " JSON: " + new String(data, StandardCharsets.UTF_8));
      System.out.println(type.getSimpleName() + " from bytes: " + Messages.fields(Messages.decode(type, data)));
      System.out.println(type.getSimpleName() + " from Parcel: " + Messages.fields(Messages.throughParcel(message)));
    }

    // Detaches in the reverse order of attaching: activities first, then the engine.
    fb.onDetachedFromActivity();
    recorder.onDetachedFromActivity();
    fb.onDetachedFromEngine(engine);
    recorder.onDetachedFromEngine(engine);
  }
}
