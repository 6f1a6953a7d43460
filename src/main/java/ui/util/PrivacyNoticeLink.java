package ui.util;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;

import util.StringUtils2;

/** The vendor's privacy-notice link row: shows the label and opens the notice when tapped. */
public final class PrivacyNoticeLink {
    public final String url;
    public final String label;
    public final String color;

    public PrivacyNoticeLink(String url, String label, String color) {
        this.url = url;
        this.label = label;
        this.color = color;
    }

    public void bind(TextView link, OTConfiguration otConfiguration) {
        if (StringUtils2.isEmpty(url)) {
            link.setVisibility(View.GONE);
            return;
        }
        link.setVisibility(View.VISIBLE);
        link.setText(label);
        if (!StringUtils2.isEmpty(color)) {
            link.setTextColor(Color.parseColor(color));
        }
        link.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }
}
