/*
 * Converts a custom chat message of three optional strings (content, contentType, extra) to and
 * from the byte form and Parcel form of the Rong IM MessageContent base class, tagged
 * "LC:NoneFlagMsg" with flag NONE. encode() writes the non-empty fields as a UTF-8 JSON object,
 * first turning each "[/uHEX]" token in content into its character, and the byte[] constructor
 * parses that JSON back without reversing the conversion. writeToParcel and the Parcel constructor
 * carry the same three fields in one fixed order, so the two must change together.
 */
package com.example.bt_flutter;

import android.os.Parcel;
import android.os.Parcelable;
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

/**
 * 自定义flag消息
 */
@MessageTag(value = "LC:NoneFlagMsg", flag = MessageTag.NONE)
public class BtZidyFlagMsg extends MessageContent {
    /**
     * Equals the MessageTag value on the class.
     */
    public static final String MESSAGE_TAG_VALUE = "LC:NoneFlagMsg";
    private String content;
    private String contentType;
    private String extra;
    private static final String TAG = "NoneFlagMsg";

    protected BtZidyFlagMsg() {
    }

    public BtZidyFlagMsg(byte[] data) {
        // With null bytes all three fields stay null and nothing is parsed.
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
            // A missing key leaves its field null, and a present non-string value such as the
            // number 5 is stored as its text "5". If the JSON fails to parse, no field is set.
            if (jsonObj.has("content")) setContent(jsonObj.optString("content"));
            if (jsonObj.has("contentType")) setContentType(jsonObj.optString("contentType"));
            if (jsonObj.has("extra")) setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * 表情转换
     */
    private String getEmotion(String content) {
        // Replaces each "[/uHEX]" token with that code point. For example, "a[/u1F600]" becomes
        // "a" followed by U+1F600 as a surrogate pair. A HEX that is no valid code point (above
        // 10FFFF) leaves its token as written.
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
                // quoteReplacement is needed because appendReplacement reads "$" and "\" as group
                // references and escapes; "[/u24]" yields "$", which unquoted would not be written
                // as a plain character.
                m.appendReplacement(b, Matcher.quoteReplacement(new String(Character.toChars(intCode))));
            } catch (IllegalArgumentException e) {
                // Integer.parseInt's NumberFormatException is also an IllegalArgumentException, so
                // a HEX too large for an int, such as "[/u100000000]", is kept as written.
                m.appendReplacement(b, Matcher.quoteReplacement(m.group()));
            }
        }
        m.appendTail(b);
        return b.toString();
    }
    public BtZidyFlagMsg(String content) {
        setContent(content);
    }

    public static BtZidyFlagMsg obtain(String content, String contentType, String sourceInfo, String pushContent, String extra) {
        BtZidyFlagMsg flagMsg = new BtZidyFlagMsg();
        flagMsg.setContent(content);
        flagMsg.setContentType(contentType);
        flagMsg.setExtra(extra);
        return flagMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // TextUtils.isEmpty is true for both null and "", so such fields are left out and an
            // empty string decodes back as null.
            if (!TextUtils.isEmpty(getContent())) {
                // Only content is converted; contentType and extra are written as stored.
                jsonObj.put("content", getEmotion(getContent()));
            }

            if (!TextUtils.isEmpty(getContentType())) {
                jsonObj.put("contentType", getContentType());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (JSONException e) {
            // The bytes below are still returned, holding whatever keys were put before the
            // failure.
            Log.e(TAG, "JSONException " + e.getMessage());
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
    public void writeToParcel(Parcel dest, int flags) {
        // The order content, contentType, extra must match the reads in the Parcel constructor,
        // since Parcel values come back by position.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, contentType);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Parcelable.Creator<BtZidyFlagMsg> CREATOR = new Creator<BtZidyFlagMsg>() {

        @Override
        public BtZidyFlagMsg createFromParcel(Parcel source) {
            return new BtZidyFlagMsg(source);
        }

        @Override
        public BtZidyFlagMsg[] newArray(int size) {
            return new BtZidyFlagMsg[size];
        }
    };

    public BtZidyFlagMsg(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setContentType(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
    }
}
