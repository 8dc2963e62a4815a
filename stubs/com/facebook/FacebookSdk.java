// Stand-in for the Facebook SDK's manual start (a sign-in and ad service, not rebuilt):
// setApplicationId sets the application id, setClientToken the client token, and sdkInitialize
// initializes, refusing to start without both.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
  private static String applicationId;
  private static String clientToken;

  private FacebookSdk() {
  }

  public static void setApplicationId(String id) {
    applicationId = id;
  }

  public static void setClientToken(String token) {
    clientToken = token;
  }

  public static void sdkInitialize(Context context) {
    if (applicationId == null || applicationId.isEmpty()) {
      throw new IllegalStateException("The application id must be set before initializing the SDK");
    }
    if (clientToken == null || clientToken.isEmpty()) {
      throw new IllegalStateException("The client token must be set before initializing the SDK");
    }
  }
}
