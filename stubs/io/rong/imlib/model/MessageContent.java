// Stand-in for the IM SDK's message base class (RongCloud's, served by no registry here): a
// Parcelable message that encodes itself to bytes.
package io.rong.imlib.model;

import android.os.Parcelable;

import java.util.List;

public abstract class MessageContent implements Parcelable {
  public abstract byte[] encode();

  public abstract String getExtra();

  public abstract void setExtra(String extra);

  public abstract List<String> getSearchableWord();
}
