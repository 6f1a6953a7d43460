package views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import app.uiconfig.BoxStyleProperty;
import util.StringUtils2;

/** Text and button styling shared by the consent screens. */
public final class TextHelper {
    /** The theme mode of the consent screens: 11 in night mode (dark), else 10 (light). */
    public static int getThemeType(Context context, OTConfiguration otConfiguration) {
        return StringUtils2.isDarkTheme(context) ? 11 : 10;
    }

    /** The groups that list IAB vendors (a non-empty IabVendorsIds): the vendor-list filters. */
    public static JSONArray parseVendorList(JSONArray groups) {
        JSONArray filters = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            JSONArray vendors = group != null ? group.optJSONArray("IabVendorsIds") : null;
            if (vendors != null && vendors.length() > 0) {
                filters.put(group);
            }
        }
        return filters;
    }

    /** "left", "center" or "right"; anything else leaves the view as it is. */
    public static void applyTextAlignment(TextView view, String alignment) {
        if ("left".equalsIgnoreCase(alignment)) {
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else if ("center".equalsIgnoreCase(alignment)) {
            view.setGravity(Gravity.CENTER);
        } else if ("right".equalsIgnoreCase(alignment)) {
            view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    /** A filled, rounded background with the style's border; empty values leave the button's own. */
    public static void applyButtonStyle(Context context, Button button, BoxStyleProperty style, String backgroundColor, String radius) {
        if (StringUtils2.isEmpty(backgroundColor)) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(backgroundColor));
        float density = context.getResources().getDisplayMetrics().density;
        if (!StringUtils2.isEmpty(radius)) {
            background.setCornerRadius(Float.parseFloat(radius) * density);
        }
        if (!StringUtils2.isEmpty(style.borderColor) && !StringUtils2.isEmpty(style.borderWidth)) {
            background.setStroke((int) (Float.parseFloat(style.borderWidth) * density), Color.parseColor(style.borderColor));
        }
        button.setBackground(background);
    }

    /** Sets text that may hold HTML markup. */
    public static void setText(Context context, TextView view, String text) {
        view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }
}
