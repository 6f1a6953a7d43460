/*
 * Renders a vendor detail list in a RecyclerView from a JSON array of purpose objects plus fixed
 * rows. Position 0 is an optional header and 1 an optional title. Positions 2 through n+1 are
 * purpose names and n+2 is the privacy notice link, where n is the array length. Every row
 * inflates the same layout holding all four text views, and onBindViewHolder hides the ones that
 * do not fit a row's role. Styling comes from two themes, uiConfig for purpose names and
 * headerConfig for header and title, with fonts resolved by applyTitleStyleProps against the
 * OneTrust configuration.
 */
package consent.vendor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Every row has one view type; its role follows from its position alone.
 */
public final class VendorDetailAdapter extends RecyclerView.Adapter {
    public final PrivacyNoticeLink noticeLink;
    /**
     * Hex colour string, parsed on each bind for the header, purpose names and their drawable
     * tints.
     */
    public final String textColor;
    public final String headerText;
    /**
     * Each element must be an object; getJSONObject throws otherwise, and that row stays unbound
     * after the error is logged.
     */
    public final JSONArray purposes;
    // Always "general", so item names are read from the "Name" key
    public final String vendorType;
    /**
     * Optional; when null, purpose rows keep the layout's own size, alignment and typeface.
     */
    public final VendorDetailsTheme uiConfig;
    /**
     * Read without a null check whenever headerText or title is non-empty.
     */
    public final VendorDetailsTheme headerConfig;
    public final int titleColor;
    public final String title;
    public final OTConfiguration otConfiguration;
    public final Context context;

    public VendorDetailAdapter(Context context, JSONArray purposes, String textColor,
                             VendorDetailsTheme uiConfig, OTConfiguration otConfiguration,
                             String title, int titleColor,
                             VendorDetailsTheme headerConfig, String headerText,
                             PrivacyNoticeLink noticeLink) {
        this.context = context;
        this.purposes = purposes;
        this.textColor = textColor;
        this.uiConfig = uiConfig;
        this.otConfiguration = otConfiguration;
        this.vendorType = "general";
        this.title = title;
        this.titleColor = titleColor;
        this.headerConfig = headerConfig;
        this.headerText = headerText;
        this.noticeLink = noticeLink;
    }

    @Override
    public int getItemCount() {
        // Three fixed rows besides the purposes: e.g. 4 purposes give 7 rows, with purposes at
        // positions 2 to 5 and the link at 6.
        return this.purposes.length() + 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VendorDetailViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.vendorDetailItem, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VendorDetailViewHolder detailHolder = (VendorDetailViewHolder) holder;
        // Rows are not recycled, so views hidden for one role never reach another row; the purpose
        // branch never sets views back to VISIBLE.
        detailHolder.setIsRecyclable(false);

        try {
            // Checked first so that with an empty array the link row, then at position 2, is not
            // taken by the purpose branch.
            if (position == this.purposes.length() + 2) {
                detailHolder.nameView.setVisibility(View.GONE);
                detailHolder.titleView.setVisibility(View.GONE);
                detailHolder.headerView.setVisibility(View.GONE);
                this.noticeLink.bind(detailHolder.linkView, this.otConfiguration);
            } else if (position > 1) {
                // The array index is position - 2, so position 2 reads the first purpose.
                String nameKey = "name";
                if ("general".equalsIgnoreCase(this.vendorType)) {
                    nameKey = "Name";
                }
                detailHolder.nameView.setText(this.purposes
                        .getJSONObject(position - 2)
                        .getString(nameKey));
                detailHolder.nameView.setTextColor(Color.parseColor(this.textColor));
                // Tints the name view's compound drawables with the same colour as its text.
                setCompoundDrawableTint(detailHolder.nameView, this.textColor);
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
            // Any failure while binding, such as a bad colour string, a missing JSON key or a
            // non-numeric size, is logged and the row stays as far as it was bound.
            ErrorLogger.log(e, new StringBuilder("error while rendering purpose items in Vendor detail screen "),
                    "OneTrust", Log.ERROR);
        }
    }

    /**
     * Expects uiConfig to be non-null, which onBindViewHolder checks before calling; sets size,
     * then alignment, then typeface on the purpose name.
     */
    public final void applyStyle(VendorDetailViewHolder holder) {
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

    private void setCompoundDrawableTint(TextView nameView, String textColorHex) {
        // The relative array holds the start, top, end and bottom drawables; empty slots are null
        // and skipped.
        for (Drawable drawable : nameView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        Color.parseColor(textColorHex),
                        PorterDuff.Mode.SRC_IN
                ));
            }
        }
    }

    /**
     * Holds the four text views of the vendor detail item layout; every row binds against all
     * four.
     */
    public static final class VendorDetailViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView headerView;
        public final TextView titleView;
        public final TextView linkView;

        public VendorDetailViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(ResourceIds.vendorPurposeName);
            this.headerView = itemView.findViewById(ResourceIds.vendorDetailHeader);
            this.titleView = itemView.findViewById(ResourceIds.vendorDetailTitle);
            this.linkView = itemView.findViewById(ResourceIds.vendorDetailLink);
        }
    }
}
