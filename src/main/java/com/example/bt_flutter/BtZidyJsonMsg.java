/*
 * Converts a custom chat message of three optional strings (content, contentType, extra) to and
 * from the byte form and Parcel form of the Rong IM MessageContent base class, tagged
 * "LC:SingleJsonMsg" as counted and persisted. encode() writes the non-empty fields as a UTF-8
 * JSON object under the key constants, and the byte[] constructor reads the same keys back.
 * Content travels exactly as stored, with no token conversion. writeToParcel and the Parcel
 * constructor carry the three fields in one fixed order.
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
 * 自定义json消息
 */
@MessageTag(value = "LC:SingleJsonMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class BtZidyJsonMsg extends MessageContent {
    /**
     * These key names are shared by the byte[] constructor and encode(), so changing one renames
     * the key on both sides.
     */
    private final String EXTRA = "extra";
    private final String CONTENT_TYPE = "contentType";
    private final String CONTENT = "content";
    private String content;
    private String contentType;
    private String extra;
    private static final String TAG = "SingleJsonMsg";

    protected BtZidyJsonMsg() {
    }

    public BtZidyJsonMsg(byte[] data) {
        // With null bytes all three fields stay null.
        if (data == null) {
            Log.e(TAG, "data empty");
            return;
        }

        // The bytes are decoded as UTF-8, the same charset encode() writes with, and no size check
        // is made before parsing.
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            // On a parse error every field stays null. An absent key leaves its field null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A present non-string value such as the number 5 is stored as its text "5".
            if (jsonObj.has(CONTENT)) setContent(jsonObj.optString(CONTENT));
            if (jsonObj.has(CONTENT_TYPE)) setContentType(jsonObj.optString(CONTENT_TYPE));
            if (jsonObj.has(EXTRA)) setExtra(jsonObj.optString(EXTRA));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public BtZidyJsonMsg(String content) {
        setContent(content);
    }

    /**
     * 表情转换
     */
    private String getEmotion(String content) {
        String reg = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(content);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String code = m.group(1);
            int intCode = 0;
            if (code != null) {
                intCode = Integer.parseInt(code, 16);
            }
            m.appendReplacement(b, new String(Character.toChars(intCode)));
        }
        m.appendTail(b);
        return b.toString();
    }

    /**
     * Leaves extra null, so encode() omits that key.
     */
    public static BtZidyJsonMsg obtain(String content, String contentType) {
        BtZidyJsonMsg jsonMsg = new BtZidyJsonMsg();
        jsonMsg.setContent(content);
        jsonMsg.setContentType(contentType);
        return jsonMsg;
    }


    public static BtZidyJsonMsg obtain(String content, String contentType, String sourceInfo, String pushContent, String extra) {
        BtZidyJsonMsg jsonMsg = new BtZidyJsonMsg();
        jsonMsg.setContent(content);
        jsonMsg.setContentType(contentType);
        jsonMsg.setExtra(extra);
        return jsonMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        // The exception is caught without logging, so the bytes still hold every key put before a
        // failure.
        try {
            // TextUtils.isEmpty is true for null and "", so such fields are omitted and an empty
            // string decodes back as null.
            if (!TextUtils.isEmpty(getContent())) {
                jsonObj.put(CONTENT, getContent());
            }

            if (!TextUtils.isEmpty(getContentType())) {
                jsonObj.put(CONTENT_TYPE, getContentType());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put(EXTRA, getExtra());
            }
        } catch (JSONException ignored) {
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
        // Only content is offered for search.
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
        // since values come back by position.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, contentType);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Parcelable.Creator<BtZidyJsonMsg> CREATOR = new Creator<BtZidyJsonMsg>() {

        @Override
        public BtZidyJsonMsg createFromParcel(Parcel source) {
            return new BtZidyJsonMsg(source);
        }

        @Override
        public BtZidyJsonMsg[] newArray(int size) {
            return new BtZidyJsonMsg[size];
        }
    };

    /**
     * CREATOR calls this, and it reads the three fields in the order writeToParcel wrote them.
     */
    public BtZidyJsonMsg(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setContentType(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
    }
}
