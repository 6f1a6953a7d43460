package app.security;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the base JSON report from app, device and installer details, stamped with the current
 * time.
 */
public abstract class DeviceInfoReport {
    public static final String appIdField = StringDecoder.decodeHexString("B654B30E582C399D1777");
    public static final String platformField = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB2C5C302991317D"));
    public static final String vendorField = StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB6135A271396387C"));
    public static final String labelsField = StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB6135A27139C"));
    public static final String brandField = StringDecoder.xorDecode(StringDecoder.hexToBytes("AF56A10E5F2D2895"));
    public static final String timestampField = StringDecoder.xorDecode(StringDecoder.hexToBytes("B059A30F4B27349B3B"));
    public static final String idField = StringDecoder.xorDecode(StringDecoder.hexToBytes("BA42B41F4B2C3B941777"));
    public static final String flagField = StringDecoder.xorDecode(StringDecoder.hexToBytes("B355A71D502C3DAB2D7FA5882C85949E43"));
    public static final String datePattern = StringDecoder.xorDecode(StringDecoder.hexToBytes("A643B903140F17D53A77D2B565A3B5CA49261F81D2392B59B9D1E54AC8"));
    public final boolean flag;
    public final AppConfig infoSource;


    public DeviceInfoReport(AppConfig config, boolean flag) {
        this.infoSource = config;
        this.flag = flag;
    }

    /**
     * Used below API 26. Calendar and SimpleDateFormat take the default time zone, and the English
     * locale keeps month and day names stable.
     */
    public final String formatDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decodeHexString("A643B903140F17D53A77D2B565A3B5CA49261F81D2392B59B9D1E54AC8"), Locale.ENGLISH);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Used from API 26. The zone must be set because an Instant has none, and formatting date
     * fields without one throws.
     */
    public final String formatDateTime() {
        Instant instant = Instant.now();
        DateTimeFormatter formatter;
        try {
            formatter = DateTimeFormatter.ofPattern(StringDecoder.decodeHexString("A643B903140F17D53A77D2B565A3B5CA49261F81D2392B59B9D1E54AC8")).withLocale(Locale.ENGLISH).withZone(ZoneId.systemDefault());
        } catch (IllegalArgumentException e) {
            // Under the blank key the pattern stays encoded, which is no valid pattern.
            formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME.withZone(ZoneId.systemDefault());
        }
        return formatter.format(instant);
    }

    /**
     * Two fields hold constant strings, the DeviceInfo2 and EntryJson objects are built fresh on
     * each call, and the installer field is left out when null rather than written as null.
     */
    public JSONObject buildReport() throws JSONException {
        JSONObject reportRoot = new JSONObject();

        reportRoot.put(StringDecoder.decodeHexString("B654B30E582C399D1777"), this.infoSource.getAppId());

        reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB2C5C302991317D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("EE0BEE4B1771")));
        reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("AF56A10E5F2D2895")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3E")));

        reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB6135A271396387C")), new DeviceInfo2().toJson());

        reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB6135A27139C")), new EntryJson(this.infoSource.getLabelProvider()).toJson());

        reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("B355A71D502C3DAB2D7FA5882C85949E43")), this.flag);

        String installerId = this.infoSource.getInstaller();
        if (installerId != null) {
            reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("BA42B41F4B2C3B941777")), installerId);
        }

        // java.time exists only from API 26, so older devices take the Calendar path; both use the
        // same pattern and produce the same text format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String currentTime = formatDateTime();
            reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("B059A30F4B27349B3B")), currentTime);
            return reportRoot;
        } else {
            String currentTime = formatDate();
            reportRoot.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("B059A30F4B27349B3B")), currentTime);
            return reportRoot;
        }
    }
}
