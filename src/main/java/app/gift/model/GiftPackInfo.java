/*
 * Holds one gift pack record that fastjson fills from JSON, with each @JSONField name mapping a
 * JSON key to a field, including a list of nested picture entries that each carry one url. A type
 * code string sets the pack's kind, and isDefaultType treats a missing type as the default kind.
 */
package app.gift.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import app.core.common.StringDecoder;
import app.core.common.model.BaseModel;

public class GiftPackInfo extends BaseModel {

    /**
     * Type codes compared against the type field; each is decoded once at class load from a
     * one-byte array and an empty second array.
     */
    public final static String TYPE_DEFAULT = StringDecoder.decode(new byte[]{75}, new byte[]{});
    public final static String TYPE_SPECIAL = StringDecoder.decode(new byte[]{35}, new byte[]{});
    public final static String TYPE_VIP = StringDecoder.decode(new byte[]{103}, new byte[]{});
    public final static String TYPE_TRIAL = StringDecoder.decode(new byte[]{-31}, new byte[]{});

    @JSONField(name = "id")
    public String packId;

    @JSONField(name = "categoryJoinStr")
    public String categoryNames;

    @JSONField(name = "descriptionRichText")
    public String richDescription;

    @JSONField(name = "giftpackType")
    public String type;

    @JSONField(name = "giftPackCardCode")
    public String cardCode;

    @JSONField(name = "giftPackDescription")
    public String description;

    @JSONField(name = "giftPackName")
    public String name;

    @JSONField(name = "giftPackNote")
    public String note;

    @JSONField(name = "staticPics")
    public ArrayList<StaticPic> staticPics;

    /**
     * A primitive long, so it stays 0 when the JSON has no such key.
     */
    @JSONField(name = "updateTimeMillis")
    public long updateTimeMillis;

    /**
     * True when type is null or empty, or equals TYPE_DEFAULT ignoring case; any other code, such
     * as TYPE_SPECIAL, TYPE_VIP or TYPE_TRIAL, gives false.
     */
    public boolean isDefaultType(){
        return TextUtils.isEmpty(type) || TYPE_DEFAULT.equalsIgnoreCase(type);
    }

    public static class StaticPic extends BaseModel {
        @JSONField(name = "url")
        public String url;
    }

}
