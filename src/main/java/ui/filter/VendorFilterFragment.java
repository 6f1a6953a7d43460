/*
 * Shows a bottom-sheet list of filter entries and reports the chosen entries back to a
 * FilterListener. onCreateView merges the SDK vendor-list theme with preference-center colors and
 * texts, then builds the list from one of two sources: stored general-vendor groups when listType
 * is "general", otherwise vendors parsed from the SDK's preference-center data. It passes the
 * list, selectedFilters and the merged theme to a FilterAdapter and styles the header, footer,
 * clear text and apply button. The apply button or adapter action sends adapter.purposes to the
 * listener and dismisses, while the clear text or the back key resets selectedFilters to
 * defaultFilters and dismisses. The caller sets the public fields (sdk, listener, selectedFilters,
 * defaultFilters, listType, otConfiguration) before the fragment is created; onCreate dismisses
 * when sdk is null.
 */
package ui.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.uiconfig.BoxStyleProperty;
import app.uiconfig.VendorListTheme;
import app.uiconfig.FontProperty;
import app.uiconfig.TextStyle;
import app.uiconfig.ThemeDataManager;

import adapters.FilterAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import ui.util.FilterUtils;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceValues;

import java.util.Map;

import logging.ErrorLogger;
import app.consent.ExceptionMessageLogger;
import consent.PreferenceCenterParser;
import app.consent.PreferencesProvider;
import app.consent.PrefBooleanReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.ProfilePreferences;

import util.JsonUtils;
import views.TextHelper;
import listeners.OnFilterActionListener;

import static util.StringUtils2.isDarkTheme;
import static util.StringUtils2.isEmpty;

/**
 * The fragment is its own click listener for the apply button and clear text and its own adapter
 * action callback, and each of these paths ends in dismiss().
 */
public class VendorFilterFragment extends BottomSheetDialogFragment implements FilterAdapter.FilterActionListener, View.OnClickListener, OnFilterActionListener {
    /**
     * Handed to the adapter as the starting selection; clear and back replace it with the
     * defaultFilters reference rather than a copy.
     */
    public Map<String, String> selectedFilters;
    public Map<String, String> defaultFilters;
    public RecyclerView vendorsList;
    public FilterAdapter adapter;
    public OTPublishersHeadlessSDK sdk;
    public VendorListTheme themeConfig;
    public Context context;
    public RelativeLayout headerLayout;
    public RelativeLayout footerLayout;
    public TextView clearFiltersText;
    public Button applyButton;
    public View dividerView;
    public OTConfiguration otConfiguration;
    /**
     * Receives adapter.purposes on apply, so it must be set before either apply path can run.
     */
    public FilterListener listener;
    /**
     * Assigned only in the dialog's show listener, so it stays null until the sheet has been shown
     * once.
     */
    public BottomSheetDialog bottomSheet;
    public FilterUtils filterHelper;

    /**
     * Compared with equalsIgnoreCase against a literal, so null or any value other than "general"
     * selects the SDK vendor source.
     */
    public String listType;

    public interface FilterListener {
        void onFiltersApplied(Map<String, String> filters);
    }

    @Override
    public void onFilterAction(int buttonType) {
        // Only buttonType 1 is handled, with the same effect as the apply button; any other value
        // does nothing.
        if (buttonType == 1) {
            OTLogger.a("OneTrust", Log.INFO, "Purposes to pass on apply filters : " + adapter.purposes);
            // The adapter's purposes map is passed back, not selectedFilters, so the adapter holds
            // the selection the user built.
            listener.onFiltersApplied(adapter.purposes);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.applyFilterButton) {
            OTLogger.a("OneTrust", Log.INFO, "Purposes to pass on apply filters : " + adapter.purposes);
            listener.onFiltersApplied(adapter.purposes);
            dismiss();
        } else if (id == ResourceIds.clearFilterText) {
            // The listener is not called here, so clearing reports nothing back and only resets
            // the field before closing.
            selectedFilters = defaultFilters;
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the show listener and onConfigurationChanged reuse it after this
        // method returns.
        context = getContext();

        filterHelper = new FilterUtils();

        // Cloning the inflater with a dark ContextThemeWrapper makes the layout inflate under the
        // dark theme without changing the host context.
        if (isDarkTheme(context)){
            inflater = inflater.cloneInContext(new ContextThemeWrapper(context, ResourceValues.darkTheme));
        }

        View v = inflater.inflate(LayoutIds.vendorFilterLayout, container, false);

        themeConfig = null;
        // The returned mode is compared with 11 below to choose between two sets of fixed fallback
        // colors.
        int themeMode = TextHelper.getThemeType(context, otConfiguration);
        JSONObject pcData = null;


        // If this block throws, themeConfig stays null and all styling below is skipped.
        // pcData also stays null and is still passed to the vendor parser.
        try {
            pcData = sdk.getPreferenceCenterData();
            themeConfig = new ThemeDataManager(context).getVendorListTheme(themeMode);

            // sdk theme elements
            String backgroundColor = themeConfig.backgroundColor;

            String pref_background_color = pcData.optString("PcBackgroundColor");

            // assign PC background elements only if SDK background elements are not available
            if (isEmpty(backgroundColor)) {
                // Precedence is SDK value, then preference-center value, then a fixed literal;
                // e.g. SDK color "" and PcBackgroundColor "#123456" yield "#123456", while both
                // empty yield the first literal when themeMode is 11, else the second.
                backgroundColor = !isEmpty(pref_background_color) ? pref_background_color : themeMode == 11 ? "#2F2F2F" : "#FFFFFF";
            }

            themeConfig.backgroundColor = backgroundColor;

            // sdk button elements
            String buttonColor = themeConfig.filterOnColor;

            String pref_button_color = pcData.optString("PcButtonColor");

            // assign PC button elements only if SDK button elements are not available
            if (isEmpty(buttonColor)) {
                buttonColor = !isEmpty(pref_button_color) ? pref_button_color : themeMode == 11 ? "#80BE5A" : "#6CC04A";
            }

            themeConfig.filterOnColor = buttonColor;

            // sdk filter title elements
            TextStyle titleStyle = themeConfig.filterItemTitle;
            String titleColor = titleStyle.textColor;

            String pref_text_Color = pcData.optString("PcTextColor");

            // assign PC title elements only if SDK title elements are not available
            if (isEmpty(titleColor)) {
                titleColor = !isEmpty(pref_text_Color) ? pref_text_Color : themeMode == 11 ? "#FFFFFF" : "#696969";
            }

            titleStyle.textColor = titleColor;

            // save apply button label from PC
            BoxStyleProperty applyStyle = themeConfig.applyFilter;

            // Unlike the neighbouring fields, the label is always overwritten, and optString gives
            // "" when the key is absent.
            applyStyle.text = pcData.optString("PCenterApplyFiltersText");


            // The remaining apply and cancel properties are filled from preference-center data
            // only where the SDK theme left them empty.
            if (isEmpty(applyStyle.getTextColor())) {
                applyStyle.textColor = pcData.optString("PcButtonTextColor");
            }

            if (isEmpty(applyStyle.backgroundColor)) {
                applyStyle.backgroundColor = pcData.optString("PcButtonColor");
            }

            // save cancel label from PC
            TextStyle cancelStyle = themeConfig.filterNavText;

            if (isEmpty(cancelStyle.text)) {
                cancelStyle.text = pcData.optString("PCenterCancelFiltersText");
            }

            if (isEmpty(cancelStyle.textColor)) {
                cancelStyle.textColor = pcData.optString("PcTextColor");
            }
            if (isEmpty(titleStyle.textColor)) {
                titleStyle.textColor = pcData.optString("PcTextColor");
            }

        } catch (JSONException e) {
            ErrorLogger.log(e, new StringBuilder("failed to initialize SDK list filter data, e: "), "VendorListFilter", Log.ERROR);
        }


        // The list and all views below are set up even when the theme merge failed, so the sheet
        // still opens unstyled.
        vendorsList =  v.findViewById(ResourceIds.filterList);

        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        vendorsList.setHasFixedSize(true);
        vendorsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        clearFiltersText = v.findViewById(ResourceIds.clearFilterText);
        footerLayout = v.findViewById(ResourceIds.footerLayout);
        applyButton = v.findViewById(ResourceIds.applyFilterButton);
        footerLayout = v.findViewById(ResourceIds.footerLayout);
        headerLayout = v.findViewById(ResourceIds.headerLayout);
        dividerView = v.findViewById(ResourceIds.dividerView);

        applyButton.setOnClickListener(this);
        clearFiltersText.setOnClickListener(this);

        FilterUtils.setupLayout("VendorsList", context, v);

        JSONArray allVendors;

        if("general".equalsIgnoreCase(listType))
        {
            // General mode reads groups from shared preferences instead of the SDK's
            // preference-center object.
            allVendors = filterGeneralVendorGroups(context);
        }
        else
        {
            // pcData is null if fetching the preference center data failed.
            allVendors = TextHelper.parseVendorList(PreferenceCenterParser.parseVendors(pcData));
        }

        // themeConfig may be null here when the try block failed, and the adapter receives it as
        // is.
        adapter = new FilterAdapter(allVendors, selectedFilters, themeConfig, otConfiguration, this);
        vendorsList.setAdapter(adapter);
        // All custom styling is skipped as a unit when the theme could not be built.
        if (this.themeConfig != null) {
            // backgroundColor is non-empty here because the try block gave it a fallback;
            // Color.parseColor throws IllegalArgumentException for a malformed string.
            headerLayout.setBackgroundColor(Color.parseColor(this.themeConfig.backgroundColor));
            footerLayout.setBackgroundColor(Color.parseColor(this.themeConfig.backgroundColor));
            // clear filters text properties
            TextStyle clearTextStyle = themeConfig.filterNavText;
            clearFiltersText.setText(clearTextStyle.text);

            /**
             * Custom typeface from the configuration if available, else built from font name and style
             */
            FontProperty fontProperty = clearTextStyle.font;

            // A typeface registered in otConfiguration under this key takes priority over fontName
            // and style.
            String typefaceKey = fontProperty.typefaceKey;
            Typeface typeface = null;
            if (!isEmpty(typefaceKey) && otConfiguration != null) {
                Typeface mappedTypeface = otConfiguration.getOtTypeFaceMap(typefaceKey);

                if (mappedTypeface != null) {
                    typeface = mappedTypeface;
                }
            }
            if(typeface != null) {
                clearFiltersText.setTypeface(typeface);
            } else {
                /**
                 * setting style, if font style is not available then we load a default style
                 */
                int style = FontProperty.resolveTextStyle(clearFiltersText, fontProperty.fontTextStyle);

                /**
                 * Build the typeface from the font name if set, else from the current typeface.
                 */
                if (!isEmpty(fontProperty.fontName)) {
                    clearFiltersText.setTypeface(Typeface.create(fontProperty.fontName, style));
                } else {
                    clearFiltersText.setTypeface(Typeface.create(clearFiltersText.getTypeface(), style));
                }
            }

            /**
             * Setting the fontSize only if fontSize is available
             */
            if (!isEmpty(fontProperty.fontSize)) {
                // Float.parseFloat throws NumberFormatException for non-numeric text;
                // setTextSize(float) treats the value as sp.
                clearFiltersText.setTextSize(Float.parseFloat(fontProperty.fontSize));
            }

            /**
             * Setting the text color only if color is available
             */
            if (!isEmpty(clearTextStyle.textColor)) {
                clearFiltersText.setTextColor(Color.parseColor(clearTextStyle.textColor));
            }

            TextHelper.applyTextAlignment(clearFiltersText, clearTextStyle.textAlignment);

            // apply button properties
            BoxStyleProperty applyProperty = themeConfig.applyFilter;

            // divider view property
            if (!isEmpty(this.themeConfig.lineBreakColor)) {
                dividerView.setBackgroundColor(Color.parseColor(this.themeConfig.lineBreakColor));
            }

            // setting apply button text
            applyButton.setText(applyProperty.getText());

            /**
             * Custom typeface from the configuration if available, else built from font name and style
             */
            FontProperty applyButtonFont = applyProperty.font;

            String applyTypefaceKey = applyButtonFont.typefaceKey;
            Typeface applyTypeface = null;
            // Same lookup order as for the clear text: a mapped typeface first, otherwise one
            // built from name and style.
            if (!isEmpty(applyTypefaceKey) && otConfiguration != null) {
                Typeface mappedTypeface = otConfiguration.getOtTypeFaceMap(applyTypefaceKey);
                if (mappedTypeface != null) {
                    applyTypeface = mappedTypeface;
                }
            }
            if (applyTypeface != null) {
                applyButton.setTypeface(applyTypeface);
            } else {
                /**
                 * setting style, if font style is not available then we load a default style
                 */
                int styleInt = applyButtonFont.fontTextStyle;
                // A fontTextStyle of -1 is replaced with the style of the button's current
                // typeface when the button has one.
                if (styleInt == -1) {
                    Typeface defaultTypeface = applyButton.getTypeface();
                    if (defaultTypeface != null) {
                        styleInt = defaultTypeface.getStyle();
                    }
                }

                /**
                 * Build the typeface from the font name if set, else from the current typeface.
                 */
                if (!isEmpty(applyButtonFont.fontName)) {
                    applyButton.setTypeface(Typeface.create(applyButtonFont.fontName, styleInt));
                } else {
                    applyButton.setTypeface(Typeface.create(applyButton.getTypeface(), styleInt));
                }

            }

            /**
             * Setting the fontSize only if fontSize is available
             */
            if (!isEmpty(applyButtonFont.fontSize)) {
                applyButton.setTextSize(Float.parseFloat(applyButtonFont.fontSize));
            }
            /**
             * Setting the text color only if color is available
             */
            if (!isEmpty(applyProperty.getTextColor())) {
                applyButton.setTextColor(Color.parseColor(applyProperty.getTextColor()));
            }

            // Background color and border radius are applied by the helper after text color and
            // font, so this call sets the button's box appearance last.
            TextHelper.applyButtonStyle(context, applyButton, applyProperty, applyProperty.backgroundColor, applyProperty.borderRadius);

        }
        return v;
    }

    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState) {


        // BottomSheetDialogFragment builds a BottomSheetDialog, which is why the show listener can
        // cast its DialogInterface to that type.
        final Dialog sheet = super.onCreateDialog(savedInstanceState);

        // Styling waits until the dialog is shown, when the sheet's views exist, and the dialog is
        // stored for later restyling.
        sheet.setOnShowListener(dialogInterface -> {
            BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
            this.bottomSheet = dialog;

            this.filterHelper.applyDialogStyle(context, dialog);

            // With cancelation off, neither back nor an outside touch closes the sheet on its own;
            // closing goes through the buttons or the key listener.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // dismissed only through the filter buttons or the key listener
            dialog.setOnKeyListener((keyDialog, keyCode, event) -> {
                // for a back key press cancel the filter selection
                if (FilterUtils.isBackKey(keyCode, event)) {
                    // Back behaves like clear: the selection is reset and the listener is not
                    // notified.
                    selectedFilters = defaultFilters;
                    dismiss();
                }
                // Returning false leaves the key unconsumed, but because the dialog is not
                // cancelable the default back handling does not close it again.
                return false;
            });

        });
        return sheet;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restyles the sheet for the new configuration; this relies on the dialog having been
        // shown so that bottomSheet is set.
        this.filterHelper.applyDialogStyle(context, this.bottomSheet);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the caller-set public fields across configuration changes,
        // since they are not saved in the Bundle.
        setRetainInstance(true);

        // Without an SDK instance there is no preference-center data to show, so the fragment
        // closes at once.
        if (sdk == null) {
            dismiss();
        }
        FilterUtils.attachContainer(this, getActivity(), "OT_VENDOR_FILTER");
    }

    /**
     * Returns the stored groups whose GeneralVendorsIds array is non-empty. It returns an empty
     * array when there is no stored data or it fails to parse. A group without GeneralVendorsIds
     * is left out.
     */
    private JSONArray filterGeneralVendorGroups(@NonNull Context context) {
        JSONArray filteredGroups = new JSONArray();

        // Two handles to the default-user store: commonPreferences is read directly or wrapped for
        // profiles, and the provider's instance is read only for the multi-profile flag.
        SharedPreferences commonPreferences =
                context.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOTT_DEFAULT_USER", Context.MODE_PRIVATE);
        SharedPreferences commonSharedPreferences =
                PreferencesProvider.getPreferences(context, "OTT_DEFAULT_USER");

        // The flag defaults to false, so a missing entry reads data from the common store.
        boolean isMultiProfileEnable = PrefBooleanReader.getBoolean(Boolean.FALSE, commonSharedPreferences, "OT_ENABLE_MULTI_PROFILE");
        // In multi-profile mode reads go through ProfilePreferences for the active profile id,
        // which is "" when none is stored.
        SharedPreferences preferences = isMultiProfileEnable ? new ProfilePreferences(context, commonPreferences,commonPreferences.getString("OT_ACTIVE_PROFILE_ID", "")) : commonPreferences;

        String cultureDomainData =
                preferences.getString("OTT_CULTURE_DOMAIN_DATA", "");


        JSONObject allPreferenceCenterData = new JSONObject();
        // An empty stored string skips parsing, and a parse failure leaves the empty object, so
        // either case yields an empty result.
        if (!isEmpty(cultureDomainData)) {
            try {
                allPreferenceCenterData = new JSONObject(cultureDomainData);
            } catch (JSONException e) {
                ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("error while returning culture domain data, err: "), "OneTrust", Log.ERROR);
            }
        }

        if (!JsonUtils.isNullOrEmpty(allPreferenceCenterData)
                && allPreferenceCenterData.has("Groups")) {

            try {
                JSONArray groups = allPreferenceCenterData.getJSONArray("Groups");

                // A non-object element makes getJSONObject throw, which ends the loop but keeps
                // groups already added; e.g. an object with vendor IDs, then a string, then
                // another such object gives one group.
                for (int k = 0; k < groups.length(); k++) {
                    JSONObject group = groups.getJSONObject(k);

                    if (!JsonUtils.isEmptyArray(group.optJSONArray("GeneralVendorsIds"))){
                        filteredGroups.put(group);
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.log(e, new StringBuilder("error while filtering groups: "), "GeneralVendors", Log.ERROR);
            }
        }
        // The result is logged even when empty, so an empty filter list can be traced to the
        // missing or unparsable stored data.
        OTLogger.a("GeneralVendors", Log.INFO, "General Vendor Linked Groups on Filter: "+filteredGroups);
        return filteredGroups;
    }


}
