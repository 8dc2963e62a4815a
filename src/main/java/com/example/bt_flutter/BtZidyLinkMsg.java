/*
 * Converts a custom hyperlink chat message of three optional strings (content, contentType, extra)
 * to and from the byte form and Parcel form of the Rong IM MessageContent base class, tagged
 * "LC:HyperLinkMsg" as counted and persisted. encode() writes the non-empty fields as a UTF-8 JSON
 * object, first passing content through getEmotion so "[/uHEX]" tokens become characters. The
 * byte[] constructor parses that JSON back, and writeToParcel and the Parcel constructor carry the
 * same fields in one fixed order. toString gives a readable dump of the three fields.
 */
package com.example.bt_flutter;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "LC:HyperLinkMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class BtZidyLinkMsg extends MessageContent {
    private String content;
    private String contentType;
    private String extra;
    private static final String TAG = "HyperLinkMsg";

    protected BtZidyLinkMsg() {
    }

    public BtZidyLinkMsg(byte[] data) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }

        // 1024 * 40 = 40960 bytes; a larger payload is only logged and is still parsed.
        if (data.length >= 1024 * 40) {
            Log.e(TAG, "length is larger than 40KB, length :" + data.length);
        }

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing key leaves its field null, and a non-string value such as 5 is stored as
            // "5". If the JSON fails to parse, no field is set.
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }

            if (jsonObj.has("contentType")) {
                setContentType(jsonObj.optString("contentType"));
            }

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }


    /**
     * 表情转换
     */
    private String getEmotion(String content) {
        // Replaces each "[/uHEX]" token with that code point. For example, "x[/u1F600]" becomes
        // "x" plus U+1F600 as two chars. A HEX that is no valid code point (above 10FFFF) leaves
        // its token as written.
        String reg = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(content);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String code = m.group(1);
            int intCode = 0;
            try {
                if (code != null) {
                    intCode = Integer.parseInt(code, 16);
                }
                // quoteReplacement stops appendReplacement from reading "$" or "\" in the new
                // character as a group reference or escape; "[/u5C]" yields a single "\".
                m.appendReplacement(b, Matcher.quoteReplacement(new String(Character.toChars(intCode))));
            } catch (IllegalArgumentException e) {
                // The NumberFormatException from parseInt is also an IllegalArgumentException, so
                // a HEX too large for an int, such as "[/uFFFFFFFFF]", is kept as written.
                m.appendReplacement(b, Matcher.quoteReplacement(m.group()));
            }
        }
        // Copies the text after the last token; with no token the result equals the input.
        m.appendTail(b);
        return b.toString();
    }


    public BtZidyLinkMsg(String content) {
        setContent(content);
    }

    public static BtZidyLinkMsg obtain(String content, String contentType, String sourceInfo, String pushContent, String extra) {
        BtZidyLinkMsg linkMsg = new BtZidyLinkMsg();
        linkMsg.setContent(content);
        linkMsg.setContentType(contentType);
        linkMsg.setExtra(extra);
        return linkMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // TextUtils.isEmpty is true for null and "", so such fields are omitted and an empty
            // string decodes back as null.
            if (!TextUtils.isEmpty(getContent())) {
                // Decoding does not reverse this, so content read back from the bytes holds the
                // characters rather than the tokens.
                jsonObj.put("content", getEmotion(getContent()));
            }

            if (!TextUtils.isEmpty(getContentType())) {
                jsonObj.put("contentType", getContentType());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (JSONException e) {
            // The bytes are still returned, holding whatever keys were put before the failure.
            Log.e(TAG,"JSONException " + e.getMessage());
        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public List<String> getSearchableWord() {
        List<String> list = new ArrayList<String>();
        list.add(content);
        return list;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, the same as the four-letter string
        // "null" would.
        return "HyperLinkMessage{" +
                "content='" + content + '\'' +
                ", contentType='" + contentType + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order content, contentType, extra must match the reads in the Parcel constructor,
        // since values come back by position.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, contentType);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Creator<BtZidyLinkMsg> CREATOR = new Creator<BtZidyLinkMsg>() {

        @Override
        public BtZidyLinkMsg createFromParcel(Parcel source) {
            return new BtZidyLinkMsg(source);
        }

        @Override
        public BtZidyLinkMsg[] newArray(int size) {
            return new BtZidyLinkMsg[size];
        }
    };

    /**
     * CREATOR calls this, and it reads the fields in the order writeToParcel wrote them.
     */
    public BtZidyLinkMsg(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setContentType(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
    }
}
