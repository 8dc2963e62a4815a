// Stand-in for the Facebook SDK's manual start (a sign-in and ad service, not rebuilt): V sets the
// application id, X the client token, and M initializes, refusing to start without both.
package p0;

import android.content.Context;

public final class b0_2 {
  private static String applicationId;
  private static String clientToken;

  private b0_2() {
  }

  public static void V(String id) {
    applicationId = id;
  }

  public static void X(String token) {
    clientToken = token;
  }

  public static void M(Context context) {
    if (applicationId == null || applicationId.isEmpty()) {
      throw new IllegalStateException("The application id must be set before initializing the SDK");
    }
    if (clientToken == null || clientToken.isEmpty()) {
      throw new IllegalStateException("The client token must be set before initializing the SDK");
    }
  }
}
