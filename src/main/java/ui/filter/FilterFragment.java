/*
 * Shows a bottom sheet of filter choices whose rows come from a FilterAdapter built from the
 * vendor list, and styles its header, footer, clear label, apply button and divider from the
 * FilterUiConfig that FilterSetup builds for the current theme mode. The apply button passes the
 * adapter's filters to FilterListener, the clear label passes defaultFilters, and both then
 * dismiss. The caller sets sdk, otConfig and listener on the public fields. onCreateView sets
 * context and filterUtils, which the dialog's show listener and onConfigurationChanged use later,
 * and bottomSheetDialog is assigned only once the dialog is shown.
 */
package ui.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.uiconfig.BoxStyleProperty;
import app.uiconfig.FilterUiConfig;
import app.uiconfig.FontProperty;
import app.uiconfig.TextStyle;

import consent.vendor.ui.FilterAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import views.TextHelper;
import util.StringUtils2;

import helpers.FilterSetup;
import ui.util.FilterUtils;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceValues;

import consent.ConsentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible only for all filter related UI and functionalities.
 */
public class FilterFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        FilterAdapter.FilterItemListener {
    /**
     * Assigned from getContext() in onCreateView; the dialog styling calls read it afterwards.
     */
    public Context context;
    public FilterUiConfig uiConfig;
    public RecyclerView filterList;
    public RelativeLayout headerLayout;
    public RelativeLayout footerLayout;
    public View divider;
    public TextView clearLabel;
    public Button applyButton;
    public FilterListener listener;
    public FilterUtils filterUtils;
    public OTPublishersHeadlessSDK sdk;
    /**
     * Starts as an empty list; clear and back assign this same object to selectedFilters.
     */
    public List<String> defaultFilters = new ArrayList<>();
    /**
     * Handed to the FilterAdapter constructor when the view is created.
     */
    public List<String> selectedFilters = new ArrayList<>();
    public FilterAdapter filterAdapter;
    /**
     * Null until the dialog's show listener runs.
     */
    public BottomSheetDialog bottomSheetDialog;
    public OTConfiguration otConfig;

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // Apply button
        if (id == ResourceIds.applyButton) {
            // If the user leaves nothing selected, the adapter's list is empty, so the listener
            // gets that empty list with isClearFilters true.
            boolean isClearFilters = filterAdapter.filters.isEmpty();
            // The adapter's own list object is passed to the listener, not a copy.
            listener.onFilterChanged(filterAdapter.filters, isClearFilters);
            dismiss();

            // Clear all label
        } else if (id == ResourceIds.clearLabel) {
            // The field now refers to the same list object as defaultFilters, which the listener
            // receives (as a clear when it is empty, as apply reports it).
            selectedFilters = defaultFilters;
            listener.onFilterChanged(selectedFilters, selectedFilters.isEmpty());
            dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.context = getContext();
        filterUtils =  new FilterUtils();
        // The theme mode chosen from the context and otConfig drives the colors and fonts that
        // FilterSetup.init puts into uiConfig.
        int themeMode = TextHelper.getThemeType(context, otConfig);

        FilterSetup filterSetup = new FilterSetup();
        filterSetup.init(themeMode, context, sdk);
        uiConfig = filterSetup.uiConfig;

        // Defaults to the given inflater; it is swapped for a dark-themed clone only in night
        // mode.
        LayoutInflater listFragmentInflater = inflater;

        Context contextThemeWrapper =  context;

        // To apply list fragment dark theme on night mode
        if (StringUtils2.isDarkTheme(context)) {
            contextThemeWrapper = new ContextThemeWrapper(context, ResourceValues.darkTheme);
            // Cloning the inflater with the wrapper makes the inflated layout resolve its
            // attributes against the dark theme instead of the host's theme.
            listFragmentInflater = inflater.cloneInContext(contextThemeWrapper);
        }

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View view = listFragmentInflater.inflate(LayoutIds.listFragment, container, false);
        FilterUtils.setupLayout("OTSDKListFragment",context, view);

        filterList = view.findViewById(ResourceIds.filterList);
        filterList.setHasFixedSize(true);
        filterList.setLayoutManager(new LinearLayoutManager(getActivity()));

        clearLabel = view.findViewById(ResourceIds.clearLabel);
        footerLayout = view.findViewById(ResourceIds.footerLayout);
        applyButton = view.findViewById(ResourceIds.applyButton);
        headerLayout = view.findViewById(ResourceIds.headerLayout);
        divider = view.findViewById(ResourceIds.divider);

        applyButton.setOnClickListener(this);
        clearLabel.setOnClickListener(this);

        // The rows come from the vendor list of the same FilterSetup instance, and selectedFilters
        // serves as the starting selection.
        filterAdapter = new FilterAdapter(
                FilterSetup.buildFilterList(ConsentHelper.getVendorList(filterSetup.vendorListUI)),
                selectedFilters, otConfig, filterSetup, this);
        filterList.setAdapter(filterAdapter);

        // When no config is produced, the header, footer, label, button and divider keep the look
        // the layout defines.
        if (uiConfig != null) {

            String backgroundColor = uiConfig.backgroundColor;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // backgroundColor must hold a color such as "#FFFFFF".
            headerLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            footerLayout.setBackgroundColor(Color.parseColor(backgroundColor));

            // Apply clear label style
            TextStyle clearLabelStyle = uiConfig.clearLabelStyle;
            clearLabel.setText(clearLabelStyle.text);

            FontProperty clearLabelProperty = clearLabelStyle.font;
            Typeface typeFace;

            String typefaceKey = clearLabelProperty.typefaceKey;
            // A typeface registered in otConfig under the key wins. The assignment inside the
            // condition means a null lookup falls through to building one from fontName or the
            // label's current typeface.
            if (!StringUtils2.isEmpty(typefaceKey) && otConfig != null && (typeFace = otConfig.getOtTypeFaceMap(typefaceKey)) != null) {
                clearLabel.setTypeface(typeFace);
            } else {
                int style = FontProperty.resolveTextStyle(clearLabel, clearLabelProperty.fontTextStyle);
                typeFace = !StringUtils2.isEmpty(clearLabelProperty.fontName) ?
                        Typeface.create(clearLabelProperty.fontName, style) :
                        Typeface.create(clearLabel.getTypeface(), style);
                clearLabel.setTypeface(typeFace);
            }

            // The size string is parsed as a float and applied in sp, so "14" gives 14sp. A
            // non-numeric value throws NumberFormatException.
            if (!StringUtils2.isEmpty(clearLabelProperty.fontSize))
                clearLabel.setTextSize(Float.parseFloat(clearLabelProperty.fontSize));

            if (!StringUtils2.isEmpty(clearLabelStyle.textColor))
                clearLabel.setTextColor(Color.parseColor(clearLabelStyle.textColor));

            TextHelper.applyTextAlignment(clearLabel, clearLabelStyle.textAlignment);

            // Apply button style
            BoxStyleProperty applyButtonStyle = uiConfig.applyFilter;
            applyButton.setText(applyButtonStyle.getText());

            FontProperty applyButtonProperty = applyButtonStyle.font;
            String applyTypefaceKey = applyButtonProperty.typefaceKey;
            Typeface applyTypeface;
            if (!StringUtils2.isEmpty(applyTypefaceKey) && otConfig != null &&
                    (applyTypeface = otConfig.getOtTypeFaceMap(applyTypefaceKey)) != null) {

                applyButton.setTypeface(applyTypeface);
            } else {
                // -1 marks "no style configured"; in that case the button keeps the style of its
                // current typeface, so a bold typeface gives Typeface.BOLD (1).
                int currentStyle = -1;
                if (applyButtonProperty.fontTextStyle == -1) {
                    Typeface currentTypeFace = applyButton.getTypeface();
                    if (currentTypeFace != null) {
                        currentStyle = currentTypeFace.getStyle();
                    }
                } else {
                    currentStyle = applyButtonProperty.fontTextStyle;
                }

                // A named font family takes precedence; otherwise the button's existing typeface
                // is restyled.
                applyTypeface = (!StringUtils2.isEmpty(applyButtonProperty.fontName)) ?
                        Typeface.create(applyButtonProperty.fontName, currentStyle) :
                        Typeface.create(applyButton.getTypeface(), currentStyle);
                applyButton.setTypeface(applyTypeface);
            }

            if (!StringUtils2.isEmpty(applyButtonProperty.fontSize))
                applyButton.setTextSize(Float.parseFloat(applyButtonProperty.fontSize));

            if (!StringUtils2.isEmpty(applyButtonStyle.getTextColor()))
                applyButton.setTextColor(Color.parseColor(applyButtonStyle.getTextColor()));

            // Background color and border radius come from the same box style as the text.
            TextHelper.applyButtonStyle(context, applyButton, applyButtonStyle,
                    applyButtonStyle.backgroundColor, applyButtonStyle.borderRadius);

            // Left unset when empty, so the divider keeps its layout color.
            String dividerColor = uiConfig.lineBreakColor;
            if (!StringUtils2.isEmpty(dividerColor))
                divider.setBackgroundColor(Color.parseColor(dividerColor));
        }
        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The cast and styling run at show time, which is when the BottomSheetDialog instance is
        // captured into the field.
        dialog.setOnShowListener(dialogInterface -> {

            bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                filterUtils.applyDialogStyle(context, bottomSheetDialog);
                // Outside taps and the default back handling are disabled, so back is handled only
                // by the key listener below.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.setOnKeyListener((keyDialog, keyCode, event) -> {
                    if (FilterUtils.isBackKey(keyCode, event)) {
                        // Back resets the selection and dismisses without calling the listener,
                        // unlike the clear label, which notifies it.
                        selectedFilters = defaultFilters;
                        dismiss();
                    }
                    // Returning false leaves the key event unconsumed.
                    return false;
                });
        });
        return dialog;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restyles the sheet for the new configuration. Before the first show, bottomSheetDialog
        // is still null when passed here.
        filterUtils.applyDialogStyle(context, bottomSheetDialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the caller-set fields, such as sdk and listener, across
        // activity recreation, because the fragment cannot rebuild them itself.
        setRetainInstance(true);

        // A fragment without sdk dismisses right away; execution still continues to
        // attachContainer below.
        if(sdk == null)
            dismiss();

        FilterUtils.attachContainer(this, getActivity(), "OT_SDK_FILTER");
    }

    /**
     * Custom listener used to pass filters data.
     */
    public interface FilterListener {
        /**
         * Called when a filter has been changed.
         */
        void onFilterChanged(List<String> filters, boolean isClearFilters);
    }
}
