/*
 * Turns a DeviceInfo into a JSONObject whose keys are decoded into static fields when the class is
 * initialised. toJson writes the id, state, version and two times at the top level. It nests the
 * os, name, model, flag, detail and hash fields under a section object. It adds the token and
 * extra fields only when they are non-null.
 */
package app.security;

import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec.security.DeviceInfo;

public class DeviceInfoJson {

    /**
     * Some keys come from decode directly, others from parse followed by decodeParsed. Either way
     * each is computed once and shared by all toJson calls.
     */
    public static final String idKey =
            StringCipher.decode("AC5FA30F4B2B2E81");

    public static final String tokenKey =
            StringCipher.decodeParsed(StringCipher.parse("BD53AF175C3628913D60"));

    public static final String stateKey =
            StringCipher.decodeParsed(StringCipher.parse("B74D821B5A293F9C15768C822A8A949E"));

    public static final String versionKey =
            StringCipher.decodeParsed(StringCipher.parse("B649811E5B0734993C7F9085"));

    public static final String startTimeKey =
            StringCipher.decodeParsed(StringCipher.parse("B75BB33D562D3D943B5E9A832B8798A34139539BC2720B"));

    public static final String endTimeKey =
            StringCipher.decodeParsed(StringCipher.parse("B75BB3324C232D9D375E9A832B8798A34139539BC2720B"));

    /**
     * Written at the top level, not inside the section, and only when extra is non-null.
     */
    public static final String extraKey =
            StringCipher.decodeParsed(StringCipher.parse("AC5FA30F4B2B2E810E7281822A"));

    /**
     * The keys from here to hashKey label fields of the nested object; sectionKey names that
     * object in the outer JSON.
     */
    public static final String osKey =
            StringCipher.decodeParsed(StringCipher.parse("BD4FA9165D113F94377D8099129992804139518B"));

    public static final String modelKey =
            StringCipher.decodeParsed(StringCipher.parse("BD55AF0E6A27369130668DB130848D95563F5C"));

    public static final String nameKey =
            StringCipher.decodeParsed(StringCipher.parse("AC5FAC13573722B5317790"));

    public static final String flagKey =
            StringCipher.decodeParsed(StringCipher.parse("AC5FAC13573722BD30759A93218E90954A3F639BCD723B6584F6D377E6"));

    public static final String detailKey =
            StringCipher.decodeParsed(StringCipher.parse("AC5FAC13573722BD3072978D278FAF9542274091D5"));

    public static final String hashKey =
            StringCipher.decodeParsed(StringCipher.parse("AC5FAC13573722BD30759A93218E99A2412D4997C263"));

    public static final String sectionKey =
            StringCipher.decodeParsed(StringCipher.parse("AC5FAC13573722A82C7C8584309F949557"));

    /**
     * Any JSONException thrown by a put propagates to the caller, so no partly filled object is
     * returned.
     */
    public JSONObject toJson(DeviceInfo info) throws JSONException {
        JSONObject json = new JSONObject();

        json.put(idKey, info.getId());

        String token = info.getToken();
        // A null token leaves the key out instead of writing a value, so a reader must treat a
        // missing key as no token.
        if (token != null) {
            json.put(tokenKey, token);
        }

        // State, version and both times are written without any check, in this fixed order after
        // the id.
        json.put(stateKey, info.getState());
        json.put(versionKey, info.getVersion());
        json.put(startTimeKey, info.getStartTime());
        json.put(endTimeKey, info.getEndTime());

        // nested section
        JSONObject section = new JSONObject();
        section.put(osKey, info.getOs());
        section.put(nameKey, info.getName());
        section.put(modelKey, info.getModel());
        section.put(flagKey, info.getFlag());
        section.put(detailKey, info.getDetail());
        section.put(hashKey, info.getHash());
        // Attaching the finished object under sectionKey keeps the device fields apart from the
        // top-level identity and time fields.
        json.put(sectionKey, section);

        // extra (may be null)
        String extra = info.getExtra();
        if (extra != null) {
            json.put(extraKey, extra);
        }

        return json;
    }
}
