/*
 * Completes the Dart side's half of a method call and records how it was answered. `kind` stays
 * null until a Result method runs, and a handler may answer after send returns, as a permission
 * request does. Callers can therefore hold on to the Reply and read it later.
 */
package hosts;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** Sends a call through the messenger as the Dart side does, and keeps the reply it gets. */
public final class Reply implements MethodChannel.Result {
  public String kind;
  public Object value;

  public static Reply send(BinaryMessenger messenger, String channel, String method, Map<String, Object> arguments) {
    Reply reply = new Reply();
    // Any answer given later, from a permission result for example, lands in this same object.
    messenger.send(channel, new MethodCall(method, arguments), reply);
    return reply;
  }

  @Override
  public void success(Object result) {
    kind = "success";
    value = result;
  }

  @Override
  public void error(String errorCode, String errorMessage, Object errorDetails) {
    kind = "error";
    // The code and message are joined as "code: message", so "record" errors read "record: ..." in
    // output.
    value = errorCode + ": " + errorMessage;
  }

  @Override
  public void notImplemented() {
    kind = "notImplemented";
  }

  @Override
  public String toString() {
    // Output prints "no reply yet" while no answer has arrived.
    return kind == null ? "no reply yet" : kind + " " + value;
  }
}
