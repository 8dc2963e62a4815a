/*
 * Runs each of the three message types through the same checks: encoding to JSON bytes, decoding
 * those bytes back, and a Parcel round trip. The reflective helpers in Messages keep each test to
 * a single loop over TYPES. The assertion messages carry the type's simple name, so a failure
 * shows which type broke.
 */
package com.example.bt_flutter;

import static hosts.Messages.TYPES;
import static hosts.Messages.decode;
import static hosts.Messages.fields;
import static hosts.Messages.obtain;
import static hosts.Messages.throughParcel;
import static org.junit.Assert.assertEquals;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three message types side by side, each as the IM SDK handles it. */
@RunWith(RobolectricTestRunner.class)
public class BtZidyMsgTest {
  /**
   * What every field reads as when nothing could be decoded.
   */
  private static final List<String> NONE = Arrays.asList(null, null, null);

  @Test
  public void encodedBytesReadBackWithEmojiTokensTurnedIntoCodePoints() throws Exception {
    for (Class<? extends MessageContent> type : TYPES) {
      byte[] data = obtain(type, "hi [/u1F600]", "text", "e").encode();
      // BtZidyJsonMsg keeps the token as written, while the other two types turn [/u1F600] into
      // the emoji's UTF-16 surrogate pair.
      String content = type == BtZidyJsonMsg.class ? "hi [/u1F600]" : "hi \uD83D\uDE00";
      assertEquals(type.getSimpleName(), List.of(content, "text", "e"), fields(decode(type, data)));
    }
  }

  @Test
  public void nullAndEmptyFieldsAreLeftOutAndReadBackAsNull() throws Exception {
    for (Class<? extends MessageContent> type : TYPES) {
      byte[] data = obtain(type, "", null, "e").encode();
      // The empty content and the null contentType are both omitted, so the JSON holds only the
      // extra field.
      assertEquals("{\"extra\":\"e\"}", new String(data, StandardCharsets.UTF_8));
      // An empty content therefore reads back as null, not as "".
      assertEquals(type.getSimpleName(), Arrays.asList(null, null, "e"), fields(decode(type, data)));
    }
  }

  @Test
  public void nullOrNonJsonDataLeavesEveryFieldNull() throws Exception {
    for (Class<? extends MessageContent> type : TYPES) {
      assertEquals(type.getSimpleName(), NONE, fields(decode(type, null)));
      // Null bytes and bytes that are not JSON make the constructor leave the fields null instead
      // of throwing.
      assertEquals(type.getSimpleName(), NONE, fields(decode(type, "not json".getBytes(StandardCharsets.UTF_8))));
    }
  }

  @Test
  public void parcelGivesBackEveryFieldNullIncluded() throws Exception {
    for (Class<? extends MessageContent> type : TYPES) {
      // Unlike the JSON path, the Parcel carries a null contentType through and reads it back as
      // null.
      assertEquals(type.getSimpleName(), Arrays.asList("c", null, "e"), fields(throughParcel(obtain(type, "c", null, "e"))));
    }
  }
}
