/*
 * Stands in for the IM SDK's handling of the three message types through reflection, since they
 * share no common type beyond MessageContent. obtain and the two content getters are looked up by
 * name on each class, and decoding goes through its byte-array constructor. throughParcel writes a
 * message and reads it back through the class's CREATOR.
 */
package hosts;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.bt_flutter.BtZidyFlagMsg;
import com.example.bt_flutter.BtZidyJsonMsg;
import com.example.bt_flutter.BtZidyLinkMsg;

import io.rong.imlib.model.MessageContent;

import java.util.Arrays;
import java.util.List;

/** Does the IM SDK's part for the three message types, which share no type of their own. */
public final class Messages {
  public static final List<Class<? extends MessageContent>> TYPES =
      List.of(BtZidyFlagMsg.class, BtZidyJsonMsg.class, BtZidyLinkMsg.class);

  private Messages() {
  }

  public static MessageContent obtain(Class<?> type, String content, String contentType, String extra) throws Exception {
    // The third and fourth arguments are always passed as null, and only content, contentType and
    // extra are set.
    return (MessageContent) type.getMethod("obtain", String.class, String.class, String.class, String.class, String.class)
        .invoke(null, content, contentType, null, null, extra);
  }

  public static MessageContent decode(Class<?> type, byte[] data) throws Exception {
    // The cast to Object makes the array the constructor's single argument, instead of being
    // spread as the varargs of newInstance.
    return (MessageContent) type.getConstructor(byte[].class).newInstance((Object) data);
  }

  public static MessageContent throughParcel(MessageContent message) throws Exception {
    Parcel parcel = Parcel.obtain();
    message.writeToParcel(parcel, 0);
    // Rewinds to the start; without this, reading would begin where writing ended and find
    // nothing.
    parcel.setDataPosition(0);
    // CREATOR is static, so it is read with a null target from the message's runtime class.
    Parcelable.Creator<?> creator = (Parcelable.Creator<?>) message.getClass().getField("CREATOR").get(null);
    return (MessageContent) creator.createFromParcel(parcel);
  }

  /** content, contentType and extra, in that order. */
  public static List<String> fields(MessageContent message) throws Exception {
    // getExtra is on MessageContent, but getContent and getContentType are found by name.
    return Arrays.asList((String) message.getClass().getMethod("getContent").invoke(message),
        (String) message.getClass().getMethod("getContentType").invoke(message), message.getExtra());
  }
}
