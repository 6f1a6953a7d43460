/*
 * Shows the same positional list as VendorDetailAdapter: header at 0, title at 1, purposes at 2
 * through n+1 and the privacy notice link at n+2. Here the purposes array holds plain strings
 * rather than JSON objects. Rows use the purpose item layout with a container and a divider, and
 * purpose names get no drawable tint. The constructor sets title, titleColor and headerText to
 * fixed constants, so callers cannot supply them.
 */
package consent.vendor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.uiconfig.VendorDetailsTheme;
import app.uiconfig.FontProperty;

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;

import ui.util.PrivacyNoticeLink;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import util.StringUtils2;

import logging.ErrorLogger;

import org.json.JSONArray;

import views.TextHelper;

public final class VendorDetailLegacyAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final String textColor;
    /**
     * Read with getString, one entry per purpose row.
     */
    public final JSONArray purposes;
    /**
     * Optional; when null, purpose rows keep the layout's own size, alignment and typeface.
     */
    public final VendorDetailsTheme uiConfig;
    /**
     * Read without a null check whenever headerText or title is non-empty.
     */
    public final VendorDetailsTheme headerConfig;
    public final String title;
    public final int titleColor;
    public final String headerText;
    public final OTConfiguration otConfiguration;
    public final PrivacyNoticeLink noticeLink;

    public VendorDetailLegacyAdapter(Context context, JSONArray purposes, String textColor,
                                   VendorDetailsTheme uiConfig, OTConfiguration otConfiguration,
                                   VendorDetailsTheme headerConfig,
                                   PrivacyNoticeLink noticeLink) {
        this.context = context;
        this.purposes = purposes;
        this.textColor = textColor;
        this.uiConfig = uiConfig;
        this.otConfiguration = otConfiguration;
        // Title, title colour and header text are fixed here rather than passed in.
        this.title = "";
        this.titleColor = 0;
        this.headerConfig = headerConfig;
        this.headerText = "";
        this.noticeLink = noticeLink;
    }

    @Override
    public int getItemCount() {
        // e.g. 4 purposes give 7 rows: header 0, title 1, purposes 2 to 5, link 6.
        return this.purposes.length() + 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VendorDetailLegacyViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.purposeItemLayout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VendorDetailLegacyViewHolder detailHolder = (VendorDetailLegacyViewHolder) holder;
        // Rows are not recycled, so a divider or view hidden for one position does not carry over
        // to another.
        detailHolder.setIsRecyclable(false);

        try {
            // Checked before position > 1 so that with an empty array position 2 binds as the link
            // row.
            if (position == this.purposes.length() + 2) {
                detailHolder.nameView.setVisibility(View.GONE);
                detailHolder.titleView.setVisibility(View.GONE);
                detailHolder.headerView.setVisibility(View.GONE);
                this.noticeLink.bind(detailHolder.linkView, this.otConfiguration);
            } else if (position > 1) {
                // Hides the divider on the first purpose row only; later purpose rows keep it.
                if (position == 2) {
                    detailHolder.dividerView.setVisibility(View.GONE);
                }
                // The container is made visible explicitly on every purpose row.
                detailHolder.containerLayout.setVisibility(View.VISIBLE);
                TextHelper.setText(
                        this.context, detailHolder.nameView,
                        this.purposes.getString(position - 2));
                detailHolder.nameView.setTextColor(Color.parseColor(this.textColor));
                if (this.uiConfig != null) {
                    applyStyle(detailHolder);
                }
            } else if (position == 0) {
                detailHolder.nameView.setVisibility(View.GONE);
                detailHolder.titleView.setVisibility(View.GONE);
                detailHolder.linkView.setVisibility(View.GONE);
                if (!StringUtils2.isEmpty(this.headerText)) {
                    detailHolder.headerView.setVisibility(View.VISIBLE);
                    TextHelper.setText(
                            this.context, detailHolder.headerView, this.headerText);
                    detailHolder.headerView.setTextColor(Color.parseColor(this.textColor));
                    // Header fonts come from the summary-title part of headerConfig, the same part
                    // uiConfig uses for purpose names.
                    applyTitleStyleProps(this.headerConfig.detailsSummaryTitle.font, detailHolder.headerView, this.otConfiguration);
                    TextHelper.applyTextAlignment(
                            detailHolder.headerView, this.headerConfig.detailsSummaryTitle.textAlignment);
                    // An empty size keeps the layout's text size; a non-numeric one throws
                    // NumberFormatException, caught below.
                    if (!StringUtils2.isEmpty(
                            this.headerConfig.detailsSummaryTitle.font.fontSize)) {
                        detailHolder.headerView.setTextSize(
                                Float.parseFloat(this.headerConfig.detailsSummaryTitle.font.fontSize));
                    }
                } else {
                    detailHolder.headerView.setVisibility(View.GONE);
                }
            } else if (position == 1) {
                detailHolder.nameView.setVisibility(View.GONE);
                detailHolder.headerView.setVisibility(View.GONE);
                detailHolder.linkView.setVisibility(View.GONE);
                if (!StringUtils2.isEmpty(this.title)) {
                    detailHolder.titleView.setVisibility(View.VISIBLE);
                    detailHolder.titleView.setText(this.title);
                    detailHolder.titleView.setTextColor(this.titleColor);
                    // Marks the title as a heading for accessibility services.
                    ViewCompat.setAccessibilityHeading(detailHolder.titleView, true);
                    applyTitleStyleProps(this.headerConfig.title.font, detailHolder.titleView, this.otConfiguration);
                    TextHelper.applyTextAlignment(
                            detailHolder.titleView, this.headerConfig.title.textAlignment);
                    if (!StringUtils2.isEmpty(
                            this.headerConfig.title.font.fontSize)) {
                        detailHolder.titleView.setTextSize(
                                Float.parseFloat(this.headerConfig.title.font.fontSize));
                    }
                } else {
                    detailHolder.titleView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while binding, such as a bad colour string, an unreadable array entry or
            // a non-numeric size, is logged and the row stays as far as it was bound.
            ErrorLogger.log(e, new StringBuilder("error while rendering purpose items in Vendor detail screen "),
                    "OneTrust", Log.ERROR);
        }
    }

    /**
     * Expects uiConfig to be non-null, which onBindViewHolder checks before calling; sets size,
     * then alignment, then typeface on the purpose text.
     */
    public final void applyStyle(VendorDetailLegacyViewHolder holder) {
        if (!StringUtils2.isEmpty(
                this.uiConfig.detailsSummaryTitle.font.fontSize)) {
            holder.nameView.setTextSize(Float.parseFloat(this.uiConfig.detailsSummaryTitle.font.fontSize));
        }
        TextHelper.applyTextAlignment(
                holder.nameView, this.uiConfig.detailsSummaryTitle.textAlignment);
        applyTitleStyleProps(this.uiConfig.detailsSummaryTitle.font, holder.nameView, this.otConfiguration);
    }

    // Uses the configured OneTrust typeface if present, otherwise the font family and style
    private void applyTitleStyleProps(FontProperty fontProps, TextView view, OTConfiguration otConfiguration) {
        String typefaceKey = fontProps.typefaceKey;
        Typeface typeface;
        if (!StringUtils2.isEmpty(typefaceKey) && otConfiguration != null
                && (typeface = otConfiguration.getOtTypeFaceMap(typefaceKey)) != null) {
            view.setTypeface(typeface);
        } else {
            // Without a font name the view keeps its current typeface and only its style changes.
            int style = FontProperty.resolveTextStyle(view, fontProps.fontTextStyle);
            view.setTypeface(!StringUtils2.isEmpty(fontProps.fontName) ? Typeface.create(fontProps.fontName, style)
                    : Typeface.create(view.getTypeface(), style));
        }
    }

    /**
     * Besides the four text views, holds the container and divider that only purpose rows change.
     */
    public static final class VendorDetailLegacyViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final RelativeLayout containerLayout;
        public final View dividerView;
        public final TextView headerView;
        public final TextView titleView;
        public final TextView linkView;

        public VendorDetailLegacyViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(ResourceIds.purposeItemText);
            this.containerLayout = itemView.findViewById(ResourceIds.purposeItemContainer);
            this.dividerView = itemView.findViewById(ResourceIds.purposeItemDivider);
            this.headerView = itemView.findViewById(ResourceIds.vendorDetailHeader);
            this.titleView = itemView.findViewById(ResourceIds.vendorDetailTitle);
            this.linkView = itemView.findViewById(ResourceIds.vendorDetailLink);
        }
    }
}
