/*
 * Tests RecordPlugin on its channel with both an engine binding and a real Robolectric Activity
 * attached before each test. Permission answers are played by feeding results into the activity
 * binding, whose listeners are the plugin's. The request code comes from the shadow activity's
 * last request, so the tests do not depend on its value. Recording runs against a file in the
 * cache directory. The detach tests check that the handler and the permission listener go away.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import hosts.Reply;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class RecordPluginTest {
  private static final String CHANNEL = "com.llfbandit.record/messages";
  private static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

  private final BinaryMessenger messenger = new BinaryMessenger();
  private final RecordPlugin plugin = new RecordPlugin();
  private FlutterPluginBinding engineBinding;
  private Activity activity;
  private ActivityPluginBinding activityBinding;

  @Before
  public void attach() {
    engineBinding = new FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
    plugin.onAttachedToEngine(engineBinding);
    // The Activity is kept so that the shadow can report the permission requests made through it.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    activityBinding = new ActivityPluginBinding(activity);
    plugin.onAttachedToActivity(activityBinding);
  }

  private Reply send(String method, Map<String, Object> arguments) {
    return Reply.send(messenger, CHANNEL, method, arguments);
  }

  /** The request code that the last permission request asked for RECORD_AUDIO with. */
  private int lastRequestCode() {
    PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // Guards that the last request really was for RECORD_AUDIO before trusting its code.
    assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
    return request.requestCode;
  }

  @Test
  public void hasPermissionAnswersTheUsersChoice() {
    Reply reply = send("hasPermission", null);
    // Null kind shows that the handler is waiting for the user and has not answered.
    assertNull(reply.kind);
    // A true return from the binding means the plugin's listener claimed this request code.
    assertTrue(activityBinding.onRequestPermissionsResult(lastRequestCode(), RECORD_AUDIO, new int[] {PackageManager.PERMISSION_DENIED}));
    assertEquals(false, reply.value);

    // A denial is not remembered, so a second call asks again.
    reply = send("hasPermission", null);
    activityBinding.onRequestPermissionsResult(lastRequestCode(), RECORD_AUDIO, new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(true, reply.value);
  }

  @Test
  public void hasPermissionDoesNotAskOnceGranted() {
    // Granting on the application makes the permission check succeed, so the answer comes at once
    // and no request is made.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    assertEquals(true, send("hasPermission", null).value);
    assertNull(shadowOf(activity).getLastRequestedPermission());
  }

  @Test
  public void recordsUntilStopped() {
    String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.m4a").getPath();
    assertEquals("success", send("start", Map.of("path", path)).kind);
    assertEquals(true, send("isRecording", null).value);
    // Stop answers the path that start was given.
    assertEquals(path, send("stop", null).value);
    // After stop, the recorder field is cleared, so isRecording answers false.
    assertEquals(false, send("isRecording", null).value);
  }

  @Test
  public void stopWithNothingRecordingAnswersNull() {
    // Stop with nothing recording still answers success, with a null value.
    Reply reply = send("stop", null);
    assertEquals("success", reply.kind);
    assertNull(reply.value);
  }

  @Test
  public void detachingFromTheActivityRemovesThePermissionListener() {
    send("hasPermission", null);
    int code = lastRequestCode();
    plugin.onDetachedFromActivity();
    // After activity detach, no listener claims the code, so the binding returns false.
    assertFalse(activityBinding.onRequestPermissionsResult(code, RECORD_AUDIO, new int[] {PackageManager.PERMISSION_GRANTED}));
    // With no activity, hasPermission answers false immediately without asking.
    assertEquals(false, send("hasPermission", null).value);
  }

  @Test
  public void detachingFromTheEngineRemovesTheHandler() {
    plugin.onDetachedFromEngine(engineBinding);
    // With its handler removed, the channel answers notImplemented for any method.
    assertEquals("notImplemented", send("isRecording", null).kind);
  }
}
