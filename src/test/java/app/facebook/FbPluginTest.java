/*
 * Drives FbPlugin on the "fb" channel through the same BinaryMessenger that the plugin registers
 * its handler with, and reads each answer from a Reply. Every test starts with the plugin attached
 * to the engine. Only the tests that call attachActivity give it an Activity, and a successful
 * initSdk needs one. The answers of initSdk are JSON strings, so the tests compare exact text.
 */
package app.facebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import hosts.Reply;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FbPluginTest {
  private final BinaryMessenger messenger = new BinaryMessenger();
  private final FbPlugin plugin = new FbPlugin();
  private FlutterPluginBinding binding;

  @Before
  public void attachToEngine() {
    binding = new FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
    plugin.onAttachedToEngine(binding);
  }

  private void attachActivity() {
    // Robolectric builds and sets up a real Activity for the binding to hand to the plugin.
    plugin.onAttachedToActivity(new ActivityPluginBinding(Robolectric.buildActivity(Activity.class).setup().get()));
  }

  private Reply send(String method, Map<String, Object> arguments) {
    return Reply.send(messenger, "fb", method, arguments);
  }

  @Test
  public void getPlatformVersionAnswersTheRelease() {
    assertEquals("Android 15", send("getPlatformVersion", null).value);
  }

  @Test
  public void initSdkStartsTheSdkWithIdAndToken() {
    attachActivity();
    // With an id, a token and an activity, the plugin answers success with msg left empty.
    assertEquals("{\"success\":true,\"msg\":\"\"}", send("initSdk", Map.of("fbId", "123", "fbToken", "abc")).value);
  }

  @Test
  public void initSdkNamesWhatIsMissing() {
    // No activity is attached and no token is sent, so the message reports id as present and both
    // token and activity as missing.
    assertEquals("{\"success\":false,\"msg\":\"id is null:false, token is null: true, activity is null: true\"}",
        send("initSdk", Map.of("fbId", "123")).value);
  }

  @Test
  public void initSdkAnswersTheRefusalOfTheSdk() {
    attachActivity();
    // An empty id is not null, so the plugin goes on to FacebookSdk.sdkInitialize, which throws
    // IllegalStateException.
    Reply reply = send("initSdk", Map.of("fbId", "", "fbToken", "abc"));
    // The refusal still arrives as a success reply: the failure is carried in the JSON, with the
    // exception's text as msg.
    assertEquals("success", reply.kind);
    assertEquals("{\"success\":false,\"msg\":\"java.lang.IllegalStateException: "
        + "The application id must be set before initializing the SDK\"}", reply.value);
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    assertEquals("notImplemented", send("login", null).kind);
  }

  @Test
  public void detachingFromTheEngineRemovesTheHandler() {
    // Detaching clears the channel's handler, so a method that answered before now gets
    // notImplemented from the messenger.
    plugin.onDetachedFromEngine(binding);
    assertEquals("notImplemented", send("getPlatformVersion", null).kind);
  }
}
