package app.uiconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import consent.ConsentPurposesSource;
import app.consent.ExceptionMessageLogger;
import app.consent.MultiProfileChecker;

import java.util.ArrayList;

import model.PurposeItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import prefs.AppPreferences;
import prefs.ProfilePreferences;
import util.StringUtils2;

/**
 * Builds the theme for each consent screen. Each getter reads an optional section of the UI config
 * and builds a second theme from the theme JSON, then merges the two. For plain color and label
 * strings, the UI config value wins when non-empty. A present key with the wrong JSON type throws
 * JSONException.
 */
public final class ThemeDataManager {
    public final UiConfigReader commonParser;

    public final ThemeParser themeParser;

    public final PropertyMerger themeMerger;

    public final PurposesParser purposesParser;

    public ButtonParser buttonParser;

    public PreferenceHolder preferenceHolder;

    /**
     * Builds all six collaborators from the same Context. getPermissionConsentTheme needs an
     * instance made by this constructor.
     */
    public ThemeDataManager(Context context) {
        this.commonParser = new UiConfigReader(context);
        this.themeParser = new ThemeParser(context);
        this.themeMerger = new PropertyMerger();
        this.purposesParser = new PurposesParser();
        this.buttonParser = new ButtonParser(context);
        this.preferenceHolder = new PreferenceHolder(context);
    }

    /**
     * Builds the permission consent theme from UIConfig.permissionConsentTheme in the app
     * configuration preferences. It is then filled in with the age-gate pre-prompt from the stored
     * mobile data.
     */
    public final SectionProperty getPermissionConsentTheme() throws JSONException {
        PreferenceHolder preferenceHolder = this.preferenceHolder;
        Context context = preferenceHolder.context;
        JSONObject jSONObject = new JSONObject();
        boolean multiProfile = false;
        // An empty stored value leaves an empty object, so every UI-config section below is null.
        // Unparsable JSON here throws JSONException out of the method.
        String appConfigExternal = context.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0).getString("OTT_UX_PARAMS_JSON", "");
        if (!StringUtils2.isEmpty(appConfigExternal)) {
            jSONObject = new JSONObject(appConfigExternal);
        }
        JSONObject ageGateHelper = null;
        JSONObject deviceConfigProtocol;
        if (jSONObject.has("UIConfig")) {
            deviceConfigProtocol = jSONObject.getJSONObject("UIConfig");
        } else {
            deviceConfigProtocol = null;
        }
        JSONObject uiConfigObject;
        if (deviceConfigProtocol != null && deviceConfigProtocol.has("permissionConsentTheme")) {
            uiConfigObject = deviceConfigProtocol.getJSONObject("permissionConsentTheme");
        } else {
            uiConfigObject = null;
        }
        SectionProperty deviceConfig;
        if (uiConfigObject != null) {
            deviceConfig = new SectionProperty();
            if (uiConfigObject.has("backgroundColor")) {
                // The background color is kept in secondaryText, and the merge at the end of this
                // method reads it back from there.
                deviceConfig.secondaryText = uiConfigObject.getString("backgroundColor");
            }
            if (uiConfigObject.has("consentSummaryTheme")) {
                JSONObject summaryObject = uiConfigObject.getJSONObject("consentSummaryTheme");
                if (summaryObject.has("title")) {
                    JSONObject titleObject = summaryObject.getJSONObject("title");
                    Context context2 = preferenceHolder.context;
                    new JSONObject();
                    String appConfigExternal2 = context2.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0).getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(appConfigExternal2)) {
                        new JSONObject(appConfigExternal2);
                    }
                    TextStyle titleTextProperty = new TextStyle();
                    titleTextProperty.font = UiConfigReader.parseFontProperty(titleObject);
                    if (titleObject.has("textAlignment")) {
                        titleTextProperty.textAlignment = titleObject.getString("textAlignment");
                    }
                    if (titleObject.has("textColor")) {
                        titleTextProperty.textColor = titleObject.getString("textColor");
                    }
                    deviceConfig.primaryTextStyle = titleTextProperty;
                }
                if (summaryObject.has("description")) {
                    JSONObject descriptionObject = summaryObject.getJSONObject("description");
                    Context context3 = preferenceHolder.context;
                    new JSONObject();
                    String appConfigExternal3 = context3.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0).getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(appConfigExternal3)) {
                        new JSONObject(appConfigExternal3);
                    }
                    TextStyle descriptionTextProperty = new TextStyle();
                    descriptionTextProperty.font = UiConfigReader.parseFontProperty(descriptionObject);
                    if (descriptionObject.has("textAlignment")) {
                        descriptionTextProperty.textAlignment = descriptionObject.getString("textAlignment");
                    }
                    if (descriptionObject.has("textColor")) {
                        descriptionTextProperty.textColor = descriptionObject.getString("textColor");
                    }
                    deviceConfig.secondaryTextStyle = descriptionTextProperty;
                }
            }
            if (uiConfigObject.has("buttons")) {
                JSONObject buttons = uiConfigObject.getJSONObject("buttons");
                if (buttons.has("giveConsent")) {
                    JSONObject giveConsentObject = buttons.getJSONObject("giveConsent");
                    Context context4 = preferenceHolder.context;
                    new JSONObject();
                    String appConfigExternal4 = new AppPreferences(context4).getPreferences().getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(appConfigExternal4)) {
                        new JSONObject(appConfigExternal4);
                    }
                    deviceConfig.primaryBoxStyle = UiConfigReader.parseBoxStyle(giveConsentObject);
                }
                if (buttons.has("cancelConsent")) {
                    JSONObject cancelConsentObject = buttons.getJSONObject("cancelConsent");
                    Context context5 = preferenceHolder.context;
                    new JSONObject();
                    String appConfigExternal5 = new AppPreferences(context5).getPreferences().getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(appConfigExternal5)) {
                        new JSONObject(appConfigExternal5);
                    }
                    deviceConfig.secondaryBoxStyle = UiConfigReader.parseBoxStyle(cancelConsentObject);
                }
            }
        } else {
            deviceConfig = null;
        }
        ButtonParser buttonParser = this.buttonParser;
        Context context6 = buttonParser.context;
        // Default-user preferences also hold the active profile id used in multi-profile mode.
        SharedPreferences commonSharedPref = context6.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
        SharedPreferences oTSharedPreferences;
        if (MultiProfileChecker.isMultiProfile(context6)) {
            multiProfile = true;
            String profileId = commonSharedPref.getString("OT_ACTIVE_PROFILE_ID", "");
            oTSharedPreferences = new ProfilePreferences(context6, commonSharedPref, profileId);
        } else {
            oTSharedPreferences = null;
        }
        JSONObject mobileData;
        try {
            // With multiple profiles the mobile data comes from the active profile's preferences;
            // otherwise it comes from the default-user file. An empty value becomes an empty
            // object. Unparsable JSON is logged and also becomes an empty object, so the age-gate
            // part stays blank instead of the method failing.
            String userInfoJson = (multiProfile ? oTSharedPreferences : commonSharedPref).getString("OT_MOBILE_DATA", "");
            if (!StringUtils2.isEmpty(userInfoJson)) {
                mobileData = new JSONObject(userInfoJson);
            } else {
                mobileData = new JSONObject();
            }
        } catch (JSONException e) {
            ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("error while getting mobile data json, err: "), "OneTrust", 6);
            mobileData = new JSONObject();
        }
        if (mobileData.has("prompts")) {
            JSONObject promptsData = mobileData.getJSONObject("prompts");
            if (promptsData.has("ageGate")) {
                // optJSONObject is used here, so a non-object ageGate yields null rather than an
                // exception.
                ageGateHelper = promptsData.optJSONObject("ageGate");
            }
        }
        SectionProperty permissionSectionProperty = new SectionProperty();
        // optJSONObject returns null when the value is not a JSON object, so a non-object ageGate
        // or prePrompt is treated as absent.
        if (ageGateHelper != null && ageGateHelper.has("prePrompt")) {
            JSONObject prePrompt = ageGateHelper.optJSONObject("prePrompt");
            if (prePrompt != null) {
                if (prePrompt.has("show")) {
                    // The prompt's "show" is kept as a string in name, "showLogo" in visible and
                    // "logoUrl" in primaryText.
                    permissionSectionProperty.name = prePrompt.optString("show");
                }
                if (prePrompt.has("showLogo")) {
                    permissionSectionProperty.visible = prePrompt.optBoolean("showLogo");
                }
                if (prePrompt.has("logoUrl")) {
                    permissionSectionProperty.primaryText = prePrompt.optString("logoUrl");
                }
                if (prePrompt.has("titleText")) {
                    TextStyle titleProperty = new TextStyle();
                    if (prePrompt.has("titleText")) {
                        titleProperty.text = prePrompt.getString("titleText");
                    }
                    permissionSectionProperty.primaryTextStyle = titleProperty;
                }
                if (prePrompt.has("descriptionText")) {
                    TextStyle firstSubtitle = new TextStyle();
                    if (prePrompt.has("descriptionText")) {
                        firstSubtitle.text = prePrompt.getString("descriptionText");
                    }
                    permissionSectionProperty.secondaryTextStyle = firstSubtitle;
                }
                if (prePrompt.has("primaryButtonText")) {
                    // parseButton receives the key name, and the text is looked up under that key.
                    permissionSectionProperty.primaryBoxStyle = ButtonParser.parseButton(prePrompt, "primaryButtonText");
                }
                if (prePrompt.has("secondaryButtonText")) {
                    permissionSectionProperty.secondaryBoxStyle = ButtonParser.parseButton(prePrompt, "secondaryButtonText");
                }
            }
        }
        // getClass() here only forces a null check on themeMerger. The merge helpers it guards are
        // static.
        this.themeMerger.getClass();
        // With no permissionConsentTheme in the UI config, the age-gate values alone are returned,
        // so this method never returns null.
        if (deviceConfig == null) {
            deviceConfig = permissionSectionProperty;
        } else {
            // primaryText and visible are never read from the UI config. They always come from the
            // age-gate prompt and are copied even when no prePrompt was found, so in that case
            // they hold whatever a new SectionProperty holds.
            deviceConfig.primaryText = permissionSectionProperty.primaryText;
            deviceConfig.visible = permissionSectionProperty.visible;
            String secondaryText = deviceConfig.secondaryText;
            if (secondaryText != null && !StringUtils2.isEmpty(secondaryText)) {
                deviceConfig.secondaryText = secondaryText;
            }
            deviceConfig.primaryTextStyle = PropertyMerger.mergeTextStyle(deviceConfig.primaryTextStyle, permissionSectionProperty.primaryTextStyle);
            deviceConfig.secondaryTextStyle = PropertyMerger.mergeTextStyle(deviceConfig.secondaryTextStyle, permissionSectionProperty.secondaryTextStyle);
            deviceConfig.primaryBoxStyle = PropertyMerger.mergeBoxStyle(deviceConfig.primaryBoxStyle, permissionSectionProperty.primaryBoxStyle);
            deviceConfig.secondaryBoxStyle = PropertyMerger.mergeBoxStyle(deviceConfig.secondaryBoxStyle, permissionSectionProperty.secondaryBoxStyle);
        }
        return deviceConfig;
    }

    /**
     * Merges the UI config's preferenceCenterTheme over the theme parsed for mode i10. Some fields
     * always come from the theme, whatever the UI config holds.
     */
    public final PreferenceCenterTheme getPreferenceCenterTheme(int i10) throws JSONException {
        JSONObject uiConfig = this.commonParser.getUiConfig();
        JSONObject themeJson;
        if (uiConfig != null && uiConfig.has("preferenceCenterTheme")) {
            themeJson = uiConfig.getJSONObject("preferenceCenterTheme");
        } else {
            themeJson = null;
        }
        PreferenceCenterTheme uiTheme;
        if (themeJson != null) {
            uiTheme = new PreferenceCenterTheme();
            if (themeJson.has("backgroundColor")) {
                uiTheme.backgroundColor = themeJson.getString("backgroundColor");
            }
            if (themeJson.has("lineBreakColor")) {
                uiTheme.lineBreakColor = themeJson.getString("lineBreakColor");
            }
            if (themeJson.has("toggleThumbColorOn")) {
                uiTheme.toggleThumbColorOn = themeJson.getString("toggleThumbColorOn");
            }
            if (themeJson.has("toggleThumbColorOff")) {
                uiTheme.toggleThumbColorOff = themeJson.getString("toggleThumbColorOff");
            }
            if (themeJson.has("toggleTrackColor")) {
                uiTheme.toggleTrackColor = themeJson.getString("toggleTrackColor");
            }
            if (themeJson.has("rightChevronColor")) {
                uiTheme.rightChevronColor = themeJson.getString("rightChevronColor");
            }
            if (themeJson.has("showLogoOnPC")) {
                LogoProperty logoProperty = new LogoProperty();
                // The boolean is stored as the string "true" or "false".
                logoProperty.show = String.valueOf(themeJson.getBoolean("showLogoOnPC"));
                uiTheme.logoOnPc = logoProperty;
            }
            if (themeJson.has("summary")) {
                JSONObject summary = themeJson.getJSONObject("summary");
                if (summary.has("title")) {
                    JSONObject summaryTitle = summary.getJSONObject("title");
                    uiTheme.summaryTitle = UiConfigReader.parseTextStyleProperty(summaryTitle);
                    uiTheme.summaryTitleAlt2 = UiConfigReader.parseTextStyleProperty(summaryTitle);
                    uiTheme.summaryTitleAlt3 = UiConfigReader.parseTextStyleProperty(summaryTitle);
                    uiTheme.summaryTitleAlt = UiConfigReader.parseTextStyleProperty(summaryTitle);
                }
                if (summary.has("description")) {
                    JSONObject summaryDescription = summary.getJSONObject("description");
                    uiTheme.summaryDescription = UiConfigReader.parseTextStyleProperty(summaryDescription);
                    uiTheme.summaryDescriptionAlt = UiConfigReader.parseTextStyleProperty(summaryDescription);
                }
            }
            if (themeJson.has("purposesTitle")) {
                JSONObject titleJson = themeJson.getJSONObject("purposesTitle");
                uiTheme.purposesTitleAlt = UiConfigReader.parseTextStyleProperty(titleJson);
                uiTheme.purposesTitle = UiConfigReader.parseTextStyleProperty(titleJson);
            }
            if (themeJson.has("purposesAlwaysActiveStatus")) {
                uiTheme.purposesAlwaysActiveStatus = UiConfigReader.parseTextStyleProperty(themeJson.getJSONObject("purposesAlwaysActiveStatus"));
            }
            if (themeJson.has("buttons")) {
                JSONObject buttons = themeJson.getJSONObject("buttons");
                if (buttons.has("closeButtonColor")) {
                    String closeIconColor = buttons.getString("closeButtonColor");
                    CloseButtonStyle closeButtonStyle = new CloseButtonStyle();
                    closeButtonStyle.color = closeIconColor;
                    uiTheme.closeButton = closeButtonStyle;
                }
                if (buttons.has("closeButton")) {
                    JSONObject closeButton = buttons.getJSONObject("closeButton");
                    CloseButtonStyle closeButtonStyle2 = uiTheme.closeButton;
                    BoxStyleProperty parseBoxStyle = UiConfigReader.parseBoxStyle(closeButton);
                    // A closeButton style takes effect only when it has a non-empty
                    // backgroundColor. It is then forced visible with show "true" and attached to
                    // the CloseButtonStyle created from closeButtonColor.
                    if (!StringUtils2.isEmpty(parseBoxStyle.backgroundColor)) {
                        parseBoxStyle.show = "true";
                        closeButtonStyle2.button = parseBoxStyle;
                        uiTheme.closeButton = closeButtonStyle2;
                    }
                }
                if (buttons.has("backButtonColor")) {
                    uiTheme.backButtonColor = buttons.getString("backButtonColor");
                }
                if (buttons.has("acceptAll")) {
                    uiTheme.acceptAll = UiConfigReader.parseBoxStyle(buttons.getJSONObject("acceptAll"));
                }
                if (buttons.has("rejectAll")) {
                    uiTheme.rejectAll = UiConfigReader.parseBoxStyle(buttons.getJSONObject("rejectAll"));
                }
                if (buttons.has("confirmMyChoice")) {
                    uiTheme.confirmMyChoice = UiConfigReader.parseBoxStyle(buttons.getJSONObject("confirmMyChoice"));
                }
            }
            if (themeJson.has("links")) {
                JSONObject links = themeJson.getJSONObject("links");
                if (links.has("policyLink")) {
                    uiTheme.policyLink = UiConfigReader.parseLinkProperty(links.getJSONObject("policyLink"));
                }
                if (links.has("vendorList")) {
                    uiTheme.vendorList = UiConfigReader.parseLinkProperty(links.getJSONObject("vendorList"));
                }
            }
        } else {
            uiTheme = null;
        }
        PreferenceCenterTheme prefCenterTheme = this.themeParser.parsePreferenceCenterTheme(i10);
        PropertyMerger propertyMerger = this.themeMerger;
        ConsentInfo commonTheme = this.commonParser.getGlobalTheme();
        propertyMerger.getClass();
        // With no preferenceCenterTheme in the UI config, the theme is returned as parsed, except
        // that a non-empty global link color replaces the policy link text color. The result is
        // null when the theme parser gave null.
        if (uiTheme == null) {
            if (commonTheme != null && !StringUtils2.isEmpty(commonTheme.linkColor)) {
                String consentColor = commonTheme.linkColor;
                if (prefCenterTheme == null) {
                    return null;
                }
                LinkProperty policyLinkStyle = prefCenterTheme.policyLink;
                TextStyle linkTextProperty = policyLinkStyle.linkTextProperty;
                linkTextProperty.textColor = consentColor;
                policyLinkStyle.linkTextProperty = linkTextProperty;
                prefCenterTheme.policyLink = policyLinkStyle;
            }
            return prefCenterTheme;
        }
        // When the theme parser gave null, the UI config theme is returned without any merging.
        if (prefCenterTheme != null) {
            // Example: UI config "" with theme "#000000" gives "#000000". When both are empty, the
            // field keeps its UI config value.
            String backgroundColor = uiTheme.backgroundColor;
            if (StringUtils2.isEmpty(backgroundColor)) {
                backgroundColor = prefCenterTheme.backgroundColor;
            }
            if (backgroundColor != null && !StringUtils2.isEmpty(backgroundColor)) {
                uiTheme.backgroundColor = backgroundColor;
            }
            String accentColor = uiTheme.accentColor;
            if (StringUtils2.isEmpty(accentColor)) {
                accentColor = prefCenterTheme.accentColor;
            }
            if (accentColor != null && !StringUtils2.isEmpty(accentColor)) {
                uiTheme.accentColor = accentColor;
            }
            String rightChevronColor = uiTheme.rightChevronColor;
            if (StringUtils2.isEmpty(rightChevronColor)) {
                rightChevronColor = prefCenterTheme.rightChevronColor;
            }
            if (rightChevronColor != null && !StringUtils2.isEmpty(rightChevronColor)) {
                uiTheme.rightChevronColor = rightChevronColor;
            }
            // showPcButton, showPoweredBy and showMultiLanguage always come from the theme. The UI
            // config cannot set them.
            uiTheme.showPcButton = prefCenterTheme.showPcButton;
            uiTheme.summaryTitle = PropertyMerger.mergeTextProperty(uiTheme.summaryTitle, prefCenterTheme.summaryTitle);
            uiTheme.summaryTitleAlt = PropertyMerger.mergeTextProperty(uiTheme.summaryTitleAlt, prefCenterTheme.summaryTitleAlt);
            uiTheme.purposesDescription = PropertyMerger.mergeTextProperty(uiTheme.purposesDescription, prefCenterTheme.purposesDescription);
            uiTheme.purposesLabelText = PropertyMerger.mergeTextProperty(uiTheme.purposesLabelText, prefCenterTheme.purposesLabelText);
            uiTheme.purposesDescriptionText = PropertyMerger.mergeTextProperty(uiTheme.purposesDescriptionText, prefCenterTheme.purposesDescriptionText);
            String summaryLabel = uiTheme.summaryLabel;
            // Labels follow the same rule: the UI config value unless it is empty, otherwise the
            // theme value.
            uiTheme.summaryLabel = StringUtils2.isEmpty(summaryLabel) ? prefCenterTheme.summaryLabel : summaryLabel;
            uiTheme.summaryDescription = PropertyMerger.mergeTextProperty(uiTheme.summaryDescription, prefCenterTheme.summaryDescription);
            uiTheme.summaryDescriptionAlt = PropertyMerger.mergeTextProperty(uiTheme.summaryDescriptionAlt, prefCenterTheme.summaryDescriptionAlt);
            uiTheme.summaryTitleAlt2 = PropertyMerger.mergeTextProperty(uiTheme.summaryTitleAlt2, prefCenterTheme.summaryTitleAlt2);
            uiTheme.summaryTitleAlt3 = PropertyMerger.mergeTextProperty(uiTheme.summaryTitleAlt3, prefCenterTheme.summaryTitleAlt3);
            uiTheme.purposesTitle = PropertyMerger.mergeTextProperty(uiTheme.purposesTitle, prefCenterTheme.purposesTitle);
            String acceptLabel = uiTheme.acceptLabel;
            uiTheme.acceptLabel = StringUtils2.isEmpty(acceptLabel) ? prefCenterTheme.acceptLabel : acceptLabel;
            String rejectLabel = uiTheme.rejectLabel;
            uiTheme.rejectLabel = StringUtils2.isEmpty(rejectLabel) ? prefCenterTheme.rejectLabel : rejectLabel;
            LinkProperty policyLinkStyle2 = PropertyMerger.mergeLinkWithTheme(uiTheme.policyLink, prefCenterTheme.policyLink, commonTheme);
            // The policy link URL always comes from the theme, whatever the UI config holds.
            policyLinkStyle2.url = prefCenterTheme.policyLink.url;
            uiTheme.policyLink = policyLinkStyle2;
            uiTheme.vendorList = PropertyMerger.mergeLink(uiTheme.vendorList, prefCenterTheme.vendorList);
            LinkProperty legalLink = PropertyMerger.mergeLink(uiTheme.legalLink, prefCenterTheme.legalLink);
            // The legal link text comes from the theme when it is non-null. Its content
            // description is always copied from the theme, null included.
            TextStyle legalTextStyle = prefCenterTheme.legalLink.linkTextProperty;
            String legalText = legalTextStyle.text;
            if (legalText != null) {
                legalLink.linkTextProperty.text = legalText;
            }
            legalLink.linkTextProperty.contentDescription = legalTextStyle.contentDescription;
            uiTheme.legalLink = legalLink;
            uiTheme.showPoweredBy = prefCenterTheme.showPoweredBy;
            uiTheme.acceptAll = PropertyMerger.mergeBoxStyleFields(uiTheme.acceptAll, prefCenterTheme.acceptAll);
            uiTheme.rejectAll = PropertyMerger.mergeBoxStyleFields(uiTheme.rejectAll, prefCenterTheme.rejectAll);
            uiTheme.confirmMyChoice = PropertyMerger.mergeBoxStyleFields(uiTheme.confirmMyChoice, prefCenterTheme.confirmMyChoice);
            uiTheme.closeButton = PropertyMerger.mergeToolbar(uiTheme.closeButton, prefCenterTheme.closeButton);
            TextStyle purposesAlwaysActiveStatus = PropertyMerger.mergeTextStyleWithFont(uiTheme.purposesAlwaysActiveStatus, prefCenterTheme.purposesAlwaysActiveStatus);
            // A non-empty always-active label from the theme replaces the merged text.
            if (!StringUtils2.isEmpty(prefCenterTheme.purposesAlwaysActiveStatus.text)) {
                purposesAlwaysActiveStatus.text = prefCenterTheme.purposesAlwaysActiveStatus.text;
            }
            uiTheme.showMultiLanguage = prefCenterTheme.showMultiLanguage;
            uiTheme.purposesAlwaysActiveStatus = purposesAlwaysActiveStatus;
            uiTheme.purposesTitleAlt = PropertyMerger.mergeTextStyleWithFont(uiTheme.purposesTitleAlt, prefCenterTheme.purposesTitleAlt);
            uiTheme.logoOnPc = PropertyMerger.mergeLogo(uiTheme.logoOnPc, prefCenterTheme.logoOnPc);
            String toggleThumbColorOn = uiTheme.toggleThumbColorOn;
            if (StringUtils2.isEmpty(toggleThumbColorOn)) {
                toggleThumbColorOn = prefCenterTheme.toggleThumbColorOn;
            }
            if (toggleThumbColorOn != null && !StringUtils2.isEmpty(toggleThumbColorOn)) {
                uiTheme.toggleThumbColorOn = toggleThumbColorOn;
            }
            String toggleThumbColorOff = uiTheme.toggleThumbColorOff;
            if (StringUtils2.isEmpty(toggleThumbColorOff)) {
                toggleThumbColorOff = prefCenterTheme.toggleThumbColorOff;
            }
            if (toggleThumbColorOff != null && !StringUtils2.isEmpty(toggleThumbColorOff)) {
                uiTheme.toggleThumbColorOff = toggleThumbColorOff;
            }
            String lineBreakColor = uiTheme.lineBreakColor;
            if (StringUtils2.isEmpty(lineBreakColor)) {
                lineBreakColor = prefCenterTheme.lineBreakColor;
            }
            if (lineBreakColor != null && !StringUtils2.isEmpty(lineBreakColor)) {
                uiTheme.lineBreakColor = lineBreakColor;
            }
        }
        return uiTheme;
    }

    /**
     * Builds ConsentPurposesData from the stored UI and purpose server payloads, styled from the
     * theme JSON for mode i10.
     */
    public final ConsentPurposesData getUcPurposesData(ConsentPurposesSource consentPurposes, int i10) throws JSONException {
        PurposesParser purposesParser = this.purposesParser;
        JSONObject b10 = this.themeParser.getThemeJson();
        purposesParser.getClass();
        String ucPurposesUiData = consentPurposes.appPreferences.getPreferences().getString("OT_UC_PURPOSES_UI_SERVER_DATA", "");
        String consentPurposes2 = consentPurposes.appPreferences.getPreferences().getString("OT_UC_PURPOSES_PURPOSE_SERVER_DATA", "");
        JSONArray consentPurposesArray = new JSONArray();
        JSONObject jSONObject2 = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(ucPurposesUiData);
            // topicsLabel defaults to "topics" when absent, with or without a general object, and
            // is passed to buildPurposesArray for every purpose.
            JSONObject general = jsonObject.optJSONObject("general");
            String t = general != null ? general.optString("topicsLabel", "topics") : "topics";
            JSONObject jSONObjectConsentPurposesData = new JSONObject(consentPurposes2);
            JSONArray jSONArrayConstructed = null;
            // There is one call per key of the purpose payload. buildPurposesArray is given
            // consentPurposesArray each time, and the array it returns is passed back in on the
            // next call.
            for (int kIndex = 0; kIndex < jSONObjectConsentPurposesData.length(); kIndex++) {
                jSONArrayConstructed = consentPurposes.buildPurposesArray(consentPurposesArray, t, jSONObjectConsentPurposesData, jSONArrayConstructed, kIndex);
                OTLogger.a("UCPurposesDataHandler", 3, "UCP purpose array :" + consentPurposesArray);
            }
            // The built array is stored in the UI payload under "purposes", which is where the
            // purpose list below reads it from.
            jsonObject.put("purposes", consentPurposesArray);
            OTLogger.a("UCPurposesDataHandler", 3, "UCP Object :" + jsonObject);
        } catch (JSONException e) {
            ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("Error in constructing Purposes data :"), "UCPurposesDataHandler", 6);
        }
        ConsentPurposesData consentPurposesData = new ConsentPurposesData();
        if (jsonObject.has("general")) {
            JSONObject confirmUconfigTheme = jsonObject.getJSONObject("general");
            if (confirmUconfigTheme.has("show")) {
                consentPurposesData.show = confirmUconfigTheme.getString("show");
            }
            String optionsText = confirmUconfigTheme.optString("options", "");
            // A missing or empty "options" falls back to "Options". pageHeader falls back to
            // "Consent Purposes" only when the key exists with an empty value.
            consentPurposesData.options = StringUtils2.isEmpty(optionsText) ? "Options" : optionsText;
            if (confirmUconfigTheme.has("pageHeader")) {
                consentPurposesData.pageHeader = StringUtils2.isEmpty(confirmUconfigTheme.getString("pageHeader")) ? "Consent Purposes"
                        : confirmUconfigTheme.getString("pageHeader");
            }
        }
        if (b10.has("general")) {
            JSONObject headerObject = b10.getJSONObject("general");
            if (headerObject.has("showOTLogo")) {
                consentPurposesData.showOtLogo = headerObject.getBoolean("showOTLogo");
            }
        }
        // The theme JSON must contain a summary object; otherwise getJSONObject throws
        // JSONException.
        JSONObject summaryObject = b10.getJSONObject("summary");
        // Title and description start from the theme style for mode i10. They take text and show
        // from the UI payload when present.
        TextStyle summaryTitleData = ButtonParserHelper.parseSummaryText(i10, "title", summaryObject);
        if (jsonObject.has("title")) {
            JSONObject titleObject = jsonObject.getJSONObject("title");
            if (titleObject.has("text")) {
                summaryTitleData.text = titleObject.getString("text");
            }
            if (titleObject.has("show")) {
                summaryTitleData.show = titleObject.getString("show");
            }
        }
        consentPurposesData.title = summaryTitleData;
        TextStyle summaryDescData = ButtonParserHelper.parseSummaryText(i10, "description", summaryObject);
        if (jsonObject.has("description")) {
            JSONObject descriptionObj = jsonObject.getJSONObject("description");
            if (descriptionObj.has("text")) {
                summaryDescData.text = descriptionObj.getString("text");
            }
            if (descriptionObj.has("show")) {
                summaryDescData.show = descriptionObj.getString("show");
            }
        }
        consentPurposesData.description = summaryDescData;
        if (jsonObject.has("buttons")) {
            JSONObject ucPurposesButtons = jsonObject.getJSONObject("buttons");
            if (b10.has("buttons")) {
                JSONObject themeButtons = b10.getJSONObject("buttons");
                if (themeButtons.has("savePreferencesButton")) {
                    jSONObject2 = themeButtons.getJSONObject("savePreferencesButton");
                }
            }
            // The save button's style comes from the theme's savePreferencesButton when it exists,
            // and only otherwise from the payload's saveChoiceButton. In both cases the payload's
            // text wins when present.
            if (ucPurposesButtons.has("saveChoiceButton")) {
                JSONObject savePreferencesButton = ucPurposesButtons.getJSONObject("saveChoiceButton");
                BoxStyleProperty boxStyleProperty;
                if (jSONObject2 != null) {
                    boxStyleProperty = ButtonParserHelper.parseSaveButton(i10, jSONObject2);
                } else {
                    boxStyleProperty = new BoxStyleProperty();
                    try {
                        if (savePreferencesButton.has("borderRadius")) {
                            boxStyleProperty.borderRadius = savePreferencesButton.getString("borderRadius");
                        }
                        if (savePreferencesButton.has("text")) {
                            boxStyleProperty.text = savePreferencesButton.getString("text");
                        }
                        boxStyleProperty.textStyle = ButtonParserHelper.parseButtonText(savePreferencesButton);
                    } catch (JSONException propertyParseException) {
                        ExceptionMessageLogger.logExceptionMessage(propertyParseException, new StringBuilder("Error in parsing button property :"), "OneTrust", 6);
                    }
                }
                if (savePreferencesButton.has("text")) {
                    boxStyleProperty.text = savePreferencesButton.getString("text");
                }
                consentPurposesData.saveChoiceButton = boxStyleProperty;
            }
        }
        if (jsonObject.has("purposes")) {
            JSONArray jSONArrayPurposes = jsonObject.getJSONArray("purposes");
            ArrayList<PurposeItem> arrayList2 = new ArrayList<>();
            for (int i11 = 0; i11 < jSONArrayPurposes.length(); i11++) {
                PurposeItem purposeItem = new PurposeItem();
                try {
                    JSONObject purposeObject = jSONArrayPurposes.getJSONObject(i11);
                    PurposesParser.parseCoreFields(purposeItem, purposeObject);
                    PurposesParser.parseLabels(purposeItem, purposeObject);
                    PurposesParser.parseFlags(purposeItem, purposeObject);
                    arrayList2.add(purposeItem);
                } catch (JSONException e) {
                    ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("parsePurposeData error :"), "OneTrust", 6);
                }
            }
            consentPurposesData.purposes = arrayList2;
            OTLogger.a("OneTrust", 3, "MOBILE_DATA_TITLE" + consentPurposesData.purposes);
        }
        return consentPurposesData;
    }

    /**
     * Merges the UI config's purposeDetailsTheme with a theme built using the parser's own
     * themeMode. The UI config object is returned when present, otherwise the theme object, so the
     * result is never null.
     */
    public final PurposeDetailsTheme getPurposeDetailsTheme() throws JSONException {
        JSONObject uiConfig = this.commonParser.getUiConfig();
        PurposeDetailsTheme deviceConfig = null;
        JSONObject deviceConfigProtocol;
        if (uiConfig != null && uiConfig.has("purposeDetailsTheme")) {
            deviceConfigProtocol = uiConfig.getJSONObject("purposeDetailsTheme");
        } else {
            deviceConfigProtocol = null;
        }
        if (deviceConfigProtocol != null) {
            deviceConfig = new PurposeDetailsTheme();
            if (deviceConfigProtocol.has("backgroundColor")) {
                deviceConfig.backgroundColor = deviceConfigProtocol.getString("backgroundColor");
            }
            if (deviceConfigProtocol.has("lineBreakColor")) {
                deviceConfig.lineBreakColor = deviceConfigProtocol.getString("lineBreakColor");
            }
            if (deviceConfigProtocol.has("toggleThumbColorOn")) {
                deviceConfig.toggleThumbColorOn = deviceConfigProtocol.getString("toggleThumbColorOn");
            }
            if (deviceConfigProtocol.has("toggleThumbColorOff")) {
                deviceConfig.toggleThumbColorOff = deviceConfigProtocol.getString("toggleThumbColorOff");
            }
            if (deviceConfigProtocol.has("toggleTrackColor")) {
                deviceConfig.toggleTrackColor = deviceConfigProtocol.getString("toggleTrackColor");
            }
            if (deviceConfigProtocol.has("backButtonColor")) {
                deviceConfig.backButtonColor = deviceConfigProtocol.getString("backButtonColor");
            }
            if (deviceConfigProtocol.has("groupSummary")) {
                JSONObject groupSummary = deviceConfigProtocol.getJSONObject("groupSummary");
                if (groupSummary.has("title")) {
                    JSONObject groupSummaryTitleObject = groupSummary.getJSONObject("title");
                    deviceConfig.groupSummaryTitle = UiConfigReader.parseTextStyleProperty(groupSummaryTitleObject);
                    deviceConfig.groupSummaryTitleAlt = UiConfigReader.parseTextStyleProperty(groupSummaryTitleObject);
                }
                if (groupSummary.has("description")) {
                    deviceConfig.groupSummaryDescription = UiConfigReader.parseTextStyleProperty(groupSummary.getJSONObject("description"));
                }
            }
            if (deviceConfigProtocol.has("consentTitle")) {
                deviceConfig.consentTitle = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("consentTitle"));
            }
            if (deviceConfigProtocol.has("legitInterestTitle")) {
                deviceConfig.legitInterestTitle = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("legitInterestTitle"));
            }
            if (deviceConfigProtocol.has("purposesAlwaysActiveStatus")) {
                deviceConfig.purposesAlwaysActiveStatus = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("purposesAlwaysActiveStatus"));
            }
            if (deviceConfigProtocol.has("links")) {
                JSONObject links = deviceConfigProtocol.getJSONObject("links");
                if (links.has("vendorList")) {
                    deviceConfig.vendorList = UiConfigReader.parseLinkProperty(links.getJSONObject("vendorList"));
                }
                if (links.has("sdkList")) {
                    deviceConfig.sdkList = UiConfigReader.parseLinkProperty(links.getJSONObject("sdkList"));
                }
                if (links.has("fullLegalText")) {
                    deviceConfig.fullLegalText = UiConfigReader.parseLinkProperty(links.getJSONObject("fullLegalText"));
                }
            }
        }
        ThemeParser themeParser = this.themeParser;
        themeParser.getClass();
        PurposeDetailsTheme myTheme = new PurposeDetailsTheme();
        JSONObject themeJson = themeParser.getThemeJson();
        int mode = themeParser.themeMode;
        if (themeJson.has("general")) {
            JSONObject generalJson = themeJson.getJSONObject("general");
            String bgColor = generalJson.optString("backgroundColor");
            String bgColorDark = generalJson.optString("backgroundColorDark");
            String toggleThumbColorOff = "";
            // When themeMode is 11, only the key ending in Dark is used, and an empty dark value
            // gives "" rather than falling back to the light key. For example, backgroundColor
            // "#FFFFFF" with an empty backgroundColorDark gives "". For any other mode the light
            // key is used, or "" when it is empty.
            if (mode == 11) {
                if (!StringUtils2.isEmpty(bgColorDark)) {
                    bgColor = bgColorDark;
                } else {
                    bgColor = "";
                }
            } else if (StringUtils2.isEmpty(bgColor)) {
                bgColor = "";
            }
            myTheme.backgroundColor = bgColor;
            String toggleActiveColor = generalJson.optString("toggleActiveColor");
            String toggleActiveColorDark = generalJson.optString("toggleActiveColorDark");
            if (mode == 11) {
                if (!StringUtils2.isEmpty(toggleActiveColorDark)) {
                    toggleActiveColor = toggleActiveColorDark;
                } else {
                    toggleActiveColor = "";
                }
            } else if (StringUtils2.isEmpty(toggleActiveColor)) {
                toggleActiveColor = "";
            }
            myTheme.toggleThumbColorOn = toggleActiveColor;
            String toggleInactiveColor = generalJson.optString("toggleInactiveColor");
            String toggleInactiveColorDark = generalJson.optString("toggleInactiveColorDark");
            // toggleThumbColorOff starts as "" and follows the same light/Dark rule as the two
            // colors above.
            if (mode == 11) {
                if (!StringUtils2.isEmpty(toggleInactiveColorDark)) {
                    toggleThumbColorOff = toggleInactiveColorDark;
                }
            } else if (!StringUtils2.isEmpty(toggleInactiveColor)) {
                toggleThumbColorOff = toggleInactiveColor;
            }
            myTheme.toggleThumbColorOff = toggleThumbColorOff;
        }
        if (themeJson.has("purposeListItem")) {
            TextStyle title4 = ThemeParser.parseTextStyle(themeJson.getJSONObject("purposeListItem"), themeParser.themeMode, "titleTextColor", "titleTextColorDark",
                    "titleFontSize");
            if (themeJson.has("summary")) {
                JSONObject sumObj = themeJson.getJSONObject("summary");
                if (sumObj.has("title")) {
                    JSONObject titleObj = sumObj.getJSONObject("title");
                    // A non-empty summary title fontSize overrides the list item font size, but
                    // only for groupSummaryTitle.
                    if (titleObj.has("fontSize")) {
                        String fontSize2 = titleObj.getString("fontSize");
                        if (!StringUtils2.isEmpty(fontSize2)) {
                            FontProperty font = title4.font;
                            font.fontSize = fontSize2;
                            title4.font = font;
                        }
                    }
                }
            }
            myTheme.groupSummaryTitle = title4;
        }
        if (themeJson.has("purposeListItem")) {
            JSONObject titleObject3 = themeJson.getJSONObject("purposeListItem");
            myTheme.groupSummaryTitleAlt = ThemeParser.parseTextStyle(titleObject3, themeParser.themeMode, "titleTextColor", "titleTextColorDark", "titleFontSize");
            myTheme.purposesAlwaysActiveStatus = ThemeParser.parseFullTextStyle(themeParser.themeMode, titleObject3);
        }
        if (themeJson.has("summary")) {
            JSONObject resultObject = themeJson.getJSONObject("summary");
            if (resultObject.has("description")) {
                JSONObject descriptionObject2 = resultObject.getJSONObject("description");
                TextStyle description = ThemeParser.parseTextStyle(descriptionObject2, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                TextStyle description2 = ThemeParser.parseTextStyle(descriptionObject2, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                TextStyle description3 = ThemeParser.parseTextStyle(descriptionObject2, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                myTheme.groupSummaryDescription = description;
                myTheme.consentTitle = description2;
                myTheme.legitInterestTitle = description3;
                // The back button takes the summary description's text color.
                myTheme.backButtonColor = description.textColor;
            }
        }
        if (themeJson.has("links")) {
            JSONObject linksObject = themeJson.getJSONObject("links");
            if (linksObject.has("policyLink")) {
                // All three link styles are parsed from the same policyLink JSON.
                JSONObject policyLink = linksObject.getJSONObject("policyLink");
                LinkProperty sdkLinkStyle = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
                LinkProperty vendorLinkStyle = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
                LinkProperty fullLegalLinkStyle = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
                myTheme.sdkList = sdkLinkStyle;
                myTheme.vendorList = vendorLinkStyle;
                myTheme.fullLegalText = fullLegalLinkStyle;
            }
        }
        PropertyMerger propertyMerger = this.themeMerger;
        ConsentInfo commonTheme = this.commonParser.getGlobalTheme();
        propertyMerger.getClass();
        if (deviceConfig == null) {
            // With no UI config theme, a non-empty global link color is written into the link
            // text color.
            if (commonTheme != null && !StringUtils2.isEmpty(commonTheme.linkColor)) {
                String consentColor = commonTheme.linkColor;
                LinkProperty vendorLink = myTheme.vendorList;
                TextStyle vendorLinkTextProperty = vendorLink.linkTextProperty;
                vendorLinkTextProperty.textColor = consentColor;
                vendorLink.linkTextProperty = vendorLinkTextProperty;
                myTheme.vendorList = vendorLink;
                LinkProperty sdkLinkStyle = myTheme.sdkList;
                TextStyle sdkLinkTextProperty = sdkLinkStyle.linkTextProperty;
                sdkLinkStyle.linkTextProperty = sdkLinkTextProperty;
                myTheme.sdkList = sdkLinkStyle;
                LinkProperty fullLegalStyle = myTheme.fullLegalText;
                sdkLinkTextProperty.textColor = consentColor;
                fullLegalStyle.linkTextProperty = sdkLinkTextProperty;
                myTheme.fullLegalText = fullLegalStyle;
            }
            deviceConfig = myTheme;
        } else {
            // Same fallback rule for each color: the UI config value when non-empty, else the
            // theme value, and left untouched when both are empty.
            String backgroundColor = deviceConfig.backgroundColor;
            if (StringUtils2.isEmpty(backgroundColor)) {
                backgroundColor = myTheme.backgroundColor;
            }
            if (backgroundColor != null && !StringUtils2.isEmpty(backgroundColor)) {
                deviceConfig.backgroundColor = backgroundColor;
            }
            String backButtonColor = deviceConfig.backButtonColor;
            if (StringUtils2.isEmpty(backButtonColor)) {
                backButtonColor = myTheme.backButtonColor;
            }
            if (backButtonColor != null && !StringUtils2.isEmpty(backButtonColor)) {
                deviceConfig.backButtonColor = backButtonColor;
            }
            String thumbColorOn = deviceConfig.toggleThumbColorOn;
            if (StringUtils2.isEmpty(thumbColorOn)) {
                thumbColorOn = myTheme.toggleThumbColorOn;
            }
            if (thumbColorOn != null && !StringUtils2.isEmpty(thumbColorOn)) {
                deviceConfig.toggleThumbColorOn = thumbColorOn;
            }
            String thumbColorOff = deviceConfig.toggleThumbColorOff;
            if (StringUtils2.isEmpty(thumbColorOff)) {
                thumbColorOff = myTheme.toggleThumbColorOff;
            }
            if (thumbColorOff != null && !StringUtils2.isEmpty(thumbColorOff)) {
                deviceConfig.toggleThumbColorOff = thumbColorOff;
            }
            deviceConfig.groupSummaryTitle = PropertyMerger.mergeTextProperty(deviceConfig.groupSummaryTitle, myTheme.groupSummaryTitle);
            deviceConfig.groupSummaryTitleAlt = PropertyMerger.mergeTextProperty(deviceConfig.groupSummaryTitleAlt, myTheme.groupSummaryTitleAlt);
            deviceConfig.groupSummaryDescription = PropertyMerger.mergeTextProperty(deviceConfig.groupSummaryDescription, myTheme.groupSummaryDescription);
            deviceConfig.consentTitle = PropertyMerger.mergeTextProperty(deviceConfig.consentTitle, myTheme.consentTitle);
            deviceConfig.legitInterestTitle = PropertyMerger.mergeTextProperty(deviceConfig.legitInterestTitle, myTheme.legitInterestTitle);
            deviceConfig.vendorList = PropertyMerger.mergeLinkWithTheme(deviceConfig.vendorList, myTheme.vendorList, commonTheme);
            deviceConfig.sdkList = PropertyMerger.mergeLinkWithTheme(deviceConfig.sdkList, myTheme.sdkList, commonTheme);
            deviceConfig.fullLegalText = PropertyMerger.mergeLinkWithTheme(deviceConfig.fullLegalText, myTheme.fullLegalText, commonTheme);
        }
        return deviceConfig;
    }

    /**
     * Merges the UI config's sdkListTheme with a theme built from the theme JSON for mode i10.
     * Each color is chosen between its light key and its key ending in Dark.
     */
    public final FilterUiConfig getSdkListTheme(int i10) {
        try {
            UiConfigReader uiConfigReader = this.commonParser;
            JSONObject uiConfig = uiConfigReader.getUiConfig();
            JSONObject themeVendorList = null;
            JSONObject deviceConfigProtocol;
            if (uiConfig != null && uiConfig.has("sdkListTheme")) {
                deviceConfigProtocol = uiConfig.getJSONObject("sdkListTheme");
            } else {
                deviceConfigProtocol = null;
            }
            JSONObject uiConfig2 = uiConfigReader.getUiConfig();
            JSONObject vendJson;
            if (uiConfig2 != null && uiConfig2.has("vendorListTheme")) {
                vendJson = uiConfig2.getJSONObject("vendorListTheme");
            } else {
                vendJson = null;
            }
            FilterUiConfig filterUIConfig;
            if (deviceConfigProtocol != null) {
                filterUIConfig = new FilterUiConfig();
                if (deviceConfigProtocol.has("backgroundColor")) {
                    filterUIConfig.backgroundColor = deviceConfigProtocol.getString("backgroundColor");
                }
                if (deviceConfigProtocol.has("lineBreakColor")) {
                    filterUIConfig.lineBreakColor = deviceConfigProtocol.getString("lineBreakColor");
                }
                if (deviceConfigProtocol.has("filterOnColor")) {
                    filterUIConfig.filterOnColor = deviceConfigProtocol.getString("filterOnColor");
                }
                if (deviceConfigProtocol.has("filterOffColor")) {
                    filterUIConfig.filterOffColor = deviceConfigProtocol.getString("filterOffColor");
                }
                if (deviceConfigProtocol.has("searchBar")) {
                    filterUIConfig.searchBar = UiConfigReader.parseTextFieldProperty(deviceConfigProtocol.getJSONObject("searchBar"));
                }
                if (deviceConfigProtocol.has("summary")) {
                    JSONObject summary = deviceConfigProtocol.getJSONObject("summary");
                    if (summary.has("title")) {
                        filterUIConfig.summaryTitle = UiConfigReader.parseTextStyleProperty(summary.getJSONObject("title"));
                    }
                    if (summary.has("description")) {
                        filterUIConfig.summaryDescription = UiConfigReader.parseTextStyleProperty(summary.getJSONObject("description"));
                    }
                }
                // allowAllToggleText is read from vendorListTheme, not sdkListTheme, and only when
                // sdkListTheme exists.
                if (vendJson != null && vendJson.has("allowAllToggleText")) {
                    filterUIConfig.allowAllToggleText = UiConfigReader.parseTextStyleProperty(vendJson.getJSONObject("allowAllToggleText"));
                }
                if (deviceConfigProtocol.has("filterList")) {
                    JSONObject filterList = deviceConfigProtocol.getJSONObject("filterList");
                    if (filterList.has("selectionColor")) {
                        filterUIConfig.selectionColor = filterList.getString("selectionColor");
                    }
                    if (filterList.has("navItem")) {
                        filterUIConfig.navItem = UiConfigReader.parseTextStyleProperty(filterList.getJSONObject("navItem"));
                    }
                    if (filterList.has("sdkItem")) {
                        filterUIConfig.sdkItem = UiConfigReader.parseTextStyleProperty(filterList.getJSONObject("sdkItem"));
                    }
                    if (filterList.has("buttons")) {
                        JSONObject buttons = filterList.getJSONObject("buttons");
                        if (buttons.has("backButtonColor")) {
                            filterUIConfig.backButtonColor = buttons.getString("backButtonColor");
                        }
                        if (buttons.has("applyFilter")) {
                            filterUIConfig.applyFilter = UiConfigReader.parseBoxStyle(buttons.getJSONObject("applyFilter"));
                        }
                    }
                }
            } else {
                filterUIConfig = null;
            }
            ThemeParser themeParser = this.themeParser;
            themeParser.getClass();
            FilterUiConfig themeSdkList = new FilterUiConfig();
            JSONObject jSONObjectThemeJson = themeParser.getThemeJson();
            if (jSONObjectThemeJson.has("vendorList")) {
                themeVendorList = jSONObjectThemeJson.getJSONObject("vendorList");
            }
            if (jSONObjectThemeJson.has("general")) {
                JSONObject generalJson = jSONObjectThemeJson.getJSONObject("general");
                themeSdkList.backgroundColor = StringFallback.selectNonEmpty(generalJson.optString("backgroundColor"), i10,
                        generalJson.optString("backgroundColorDark"));
                themeSdkList.lineBreakColor = StringFallback.selectNonEmpty(generalJson.optString("lineBreakColor"), i10, generalJson.optString("lineBreakColorDark"));
            }
            if (jSONObjectThemeJson.has("summary")) {
                JSONObject summaryJson = jSONObjectThemeJson.getJSONObject("summary");
                if (summaryJson.has("description")) {
                    themeSdkList.summaryDescription = ThemeParser.parseTextStyle(summaryJson.getJSONObject("description"), i10, "textColor", "textColorDark",
                            "fontSize");
                }
            }
            if (jSONObjectThemeJson.has("purposeListItem")) {
                JSONObject purposeList = jSONObjectThemeJson.getJSONObject("purposeListItem");
                TextStyle listItemTitle = ThemeParser.parseTextStyle(purposeList, i10, "titleTextColor", "titleTextColorDark", "titleFontSize");
                themeSdkList.summaryTitle = listItemTitle;
                // The list item title color doubles as backButtonColor and selectionColor.
                // summaryTitle, navItem and sdkItem share one TextStyle instance.
                String titleTextColor = themeSdkList.backButtonColor = StringFallback.selectNonEmpty(purposeList.optString("titleTextColor"), i10,
                        purposeList.optString("titleTextColorDark"));
                themeSdkList.navItem = listItemTitle;
                themeSdkList.selectionColor = titleTextColor;
                themeSdkList.sdkItem = listItemTitle;
            }
            if (jSONObjectThemeJson.has("buttons")) {
                JSONObject buttons = jSONObjectThemeJson.getJSONObject("buttons");
                if (buttons.has("savePreferencesButton")) {
                    themeSdkList.applyFilter = ButtonParserHelper.parseSaveButton(i10, buttons.getJSONObject("savePreferencesButton"));
                }
            }
            // Filter colors, the search bar and allowAllToggleText are taken only when the theme
            // has vendorList.general. Here "color" sets the off color and "onColor" sets the on
            // color.
            if (themeVendorList != null && themeVendorList.has("general")) {
                JSONObject generalObj = themeVendorList.getJSONObject("general");
                if (generalObj != null && generalObj.has("filter")) {
                    JSONObject filter = generalObj.getJSONObject("filter");
                    themeSdkList.filterOffColor = StringFallback.selectNonEmpty(filter.optString("color"), i10, filter.optString("colorDark"));
                    themeSdkList.filterOnColor = StringFallback.selectNonEmpty(filter.optString("onColor"), i10, filter.optString("onColorDark"));
                }
                if (generalObj != null && generalObj.has("searchBar")) {
                    themeSdkList.searchBar = ThemeParser.parseSearchBar(i10, generalObj.getJSONObject("searchBar"));
                }
                if (jSONObjectThemeJson.has("purposeListItem")) {
                    themeSdkList.allowAllToggleText = ThemeParser.parseListItemText(i10, jSONObjectThemeJson.getJSONObject("purposeListItem"));
                }
            }
            this.themeMerger.getClass();
            return PropertyMerger.mergePage(filterUIConfig, themeSdkList);
        } catch (Throwable thrown) {
            // Anything thrown above is rethrown as-is, so callers can still receive a checked
            // JSONException even though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads vendorListTheme and the root pageHeader from the UI config, then merges them with
     * ThemeParser.parseComponentTheme for mode i10.
     */
    public final VendorListTheme getVendorListTheme(int i10) {
        try {
            UiConfigReader uiConfigReader = this.commonParser;
            JSONObject uiConfig = uiConfigReader.getUiConfig();
            PageHeaderStyle pageHeaderStyle = null;
            JSONObject deviceConfigProtocol;
            if (uiConfig != null && uiConfig.has("vendorListTheme")) {
                deviceConfigProtocol = uiConfig.getJSONObject("vendorListTheme");
            } else {
                deviceConfigProtocol = null;
            }
            VendorListTheme vendorList;
            if (deviceConfigProtocol != null) {
                vendorList = new VendorListTheme();
                if (deviceConfigProtocol.has("backgroundColor")) {
                    vendorList.backgroundColor = deviceConfigProtocol.getString("backgroundColor");
                }
                if (deviceConfigProtocol.has("lineBreakColor")) {
                    vendorList.lineBreakColor = deviceConfigProtocol.getString("lineBreakColor");
                }
                if (deviceConfigProtocol.has("filterOnColor")) {
                    vendorList.filterOnColor = deviceConfigProtocol.getString("filterOnColor");
                }
                if (deviceConfigProtocol.has("filterOffColor")) {
                    vendorList.filterOffColor = deviceConfigProtocol.getString("filterOffColor");
                }
                if (deviceConfigProtocol.has("filterSelectionColor")) {
                    vendorList.filterSelectionColor = deviceConfigProtocol.getString("filterSelectionColor");
                }
                if (deviceConfigProtocol.has("toggleThumbColorOn")) {
                    vendorList.toggleThumbColorOn = deviceConfigProtocol.getString("toggleThumbColorOn");
                }
                if (deviceConfigProtocol.has("toggleThumbColorOff")) {
                    vendorList.toggleThumbColorOff = deviceConfigProtocol.getString("toggleThumbColorOff");
                }
                if (deviceConfigProtocol.has("toggleTrackColor")) {
                    vendorList.toggleTrackColor = deviceConfigProtocol.getString("toggleTrackColor");
                }
                if (deviceConfigProtocol.has("rightChevronColor")) {
                    vendorList.rightChevronColor = deviceConfigProtocol.getString("rightChevronColor");
                }
                if (deviceConfigProtocol.has("searchBar")) {
                    vendorList.searchBar = UiConfigReader.parseTextFieldProperty(deviceConfigProtocol.getJSONObject("searchBar"));
                }
                if (deviceConfigProtocol.has("filterNavText")) {
                    vendorList.filterNavText = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("filterNavText"));
                }
                if (deviceConfigProtocol.has("title")) {
                    vendorList.title = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("title"));
                }
                if (deviceConfigProtocol.has("allowAllToggleText")) {
                    vendorList.allowAllToggleText = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("allowAllToggleText"));
                }
                if (deviceConfigProtocol.has("filterItemTitle")) {
                    vendorList.filterItemTitle = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("filterItemTitle"));
                }
                if (deviceConfigProtocol.has("buttons")) {
                    JSONObject buttons = deviceConfigProtocol.getJSONObject("buttons");
                    if (buttons.has("backButtonColor")) {
                        vendorList.backButtonColor = buttons.getString("backButtonColor");
                    }
                    if (buttons.has("confirmMyChoices")) {
                        vendorList.confirmMyChoices = UiConfigReader.parseBoxStyle(buttons.getJSONObject("confirmMyChoices"));
                    }
                    if (buttons.has("applyFilter")) {
                        vendorList.applyFilter = UiConfigReader.parseBoxStyle(buttons.getJSONObject("applyFilter"));
                    }
                }
            } else {
                vendorList = null;
            }
            JSONObject uiConfig2 = uiConfigReader.getUiConfig();
            JSONObject vendJson;
            // pageHeader is read from the root of the UI config, not from vendorListTheme.
            if (uiConfig2 != null && uiConfig2.has("pageHeader")) {
                vendJson = uiConfig2.getJSONObject("pageHeader");
            } else {
                vendJson = null;
            }
            if (vendJson != null) {
                pageHeaderStyle = new PageHeaderStyle();
                TextStyle headerTextStyle = new TextStyle();
                headerTextStyle.font = UiConfigReader.parseFontProperty(vendJson);
                if (vendJson.has("textColor")) {
                    headerTextStyle.textColor = vendJson.getString("textColor");
                }
                pageHeaderStyle.textStyle = headerTextStyle;
            }
            VendorListTheme themeVendorList = this.themeParser.parseComponentTheme(i10);
            // Without a vendorListTheme the parsed theme is returned, so the header goes there.
            if (pageHeaderStyle != null) {
                (vendorList == null ? themeVendorList : vendorList).pageHeader = pageHeaderStyle;
            }
            this.themeMerger.getClass();
            return PropertyMerger.mergeComponent(vendorList, themeVendorList);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Merges the UI config's vendorDetailsTheme with a theme built from the theme JSON using the
     * parser's themeMode. The result is never null.
     */
    public final VendorDetailsTheme getVendorDetailsTheme() throws JSONException {
        JSONObject uiConfig = this.commonParser.getUiConfig();
        JSONObject titleJson = null;
        JSONObject deviceConfigProtocol;
        if (uiConfig != null && uiConfig.has("vendorDetailsTheme")) {
            deviceConfigProtocol = uiConfig.getJSONObject("vendorDetailsTheme");
        } else {
            deviceConfigProtocol = null;
        }
        VendorDetailsTheme vendDetailsTheme;
        if (deviceConfigProtocol != null) {
            vendDetailsTheme = new VendorDetailsTheme();
            if (deviceConfigProtocol.has("backgroundColor")) {
                vendDetailsTheme.backgroundColor = deviceConfigProtocol.getString("backgroundColor");
            }
            if (deviceConfigProtocol.has("toggleThumbColorOn")) {
                vendDetailsTheme.toggleThumbColorOn = deviceConfigProtocol.getString("toggleThumbColorOn");
            }
            if (deviceConfigProtocol.has("toggleThumbColorOff")) {
                vendDetailsTheme.toggleThumbColorOff = deviceConfigProtocol.getString("toggleThumbColorOff");
            }
            if (deviceConfigProtocol.has("toggleTrackColor")) {
                vendDetailsTheme.toggleTrackColor = deviceConfigProtocol.getString("toggleTrackColor");
            }
            if (deviceConfigProtocol.has("backButtonColor")) {
                vendDetailsTheme.backButtonColor = deviceConfigProtocol.getString("backButtonColor");
            }
            if (deviceConfigProtocol.has("title")) {
                vendDetailsTheme.title = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("title"));
            }
            if (deviceConfigProtocol.has("detailsSummary")) {
                JSONObject detailsSummary = deviceConfigProtocol.getJSONObject("detailsSummary");
                if (detailsSummary.has("title")) {
                    vendDetailsTheme.detailsSummaryTitle = UiConfigReader.parseTextStyleProperty(detailsSummary.getJSONObject("title"));
                }
                if (detailsSummary.has("description")) {
                    vendDetailsTheme.detailsSummaryDescription = UiConfigReader.parseTextStyleProperty(detailsSummary.getJSONObject("description"));
                }
            }
            if (deviceConfigProtocol.has("consentTitle")) {
                vendDetailsTheme.consentTitle = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("consentTitle"));
            }
            if (deviceConfigProtocol.has("legitInterestTitle")) {
                vendDetailsTheme.legitInterestTitle = UiConfigReader.parseTextStyleProperty(deviceConfigProtocol.getJSONObject("legitInterestTitle"));
            }
            if (deviceConfigProtocol.has("links")) {
                JSONObject links = deviceConfigProtocol.getJSONObject("links");
                if (links.has("privacyNotice")) {
                    vendDetailsTheme.privacyNotice = UiConfigReader.parseLinkProperty(links.getJSONObject("privacyNotice"));
                }
            }
        } else {
            vendDetailsTheme = null;
        }
        ThemeParser themeParser = this.themeParser;
        themeParser.getClass();
        VendorDetailsTheme myTheme = new VendorDetailsTheme();
        JSONObject themeJson = themeParser.getThemeJson();
        if (themeJson.has("general")) {
            JSONObject generalJson = themeJson.getJSONObject("general");
            myTheme.backgroundColor = StringFallback.selectNonEmpty(generalJson.optString("backgroundColor"), themeParser.themeMode,
                    generalJson.optString("backgroundColorDark"));
            String toggleThumbColorOn = StringFallback.selectNonEmpty(generalJson.optString("toggleActiveColor"), themeParser.themeMode,
                    generalJson.optString("toggleActiveColorDark"));
            String toggleThumbColorOff = StringFallback.selectNonEmpty(generalJson.optString("toggleInactiveColor"), themeParser.themeMode,
                    generalJson.optString("toggleInactiveColorDark"));
            myTheme.toggleThumbColorOn = toggleThumbColorOn;
            myTheme.toggleThumbColorOff = toggleThumbColorOff;
        }
        if (themeJson.has("summary")) {
            JSONObject summaryJson = themeJson.getJSONObject("summary");
            if (summaryJson.has("description")) {
                JSONObject descriptionObject = summaryJson.getJSONObject("description");
                TextStyle description = ThemeParser.parseTextStyle(descriptionObject, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                // All four fields hold this one TextStyle instance, so a later change to any of
                // them shows up in the other three. getPurposeDetailsTheme parses a separate copy
                // for each field instead.
                myTheme.detailsSummaryDescription = description;
                myTheme.detailsSummaryTitle = description;
                myTheme.consentTitle = description;
                myTheme.legitInterestTitle = description;
                myTheme.backButtonColor = StringFallback.selectNonEmpty(descriptionObject.optString("textColor"), themeParser.themeMode,
                        descriptionObject.optString("textColorDark"));
            }
        }
        JSONObject policyLink = null;
        if (themeJson.has("links")) {
            JSONObject linkObject = themeJson.getJSONObject("links");
            if (linkObject.has("policyLink")) {
                policyLink = linkObject.getJSONObject("policyLink");
            }
        }
        if (policyLink != null) {
            myTheme.privacyNotice = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
        }
        if (themeJson.has("summary")) {
            JSONObject summaryObject = themeJson.getJSONObject("summary");
            if (summaryObject.has("title")) {
                titleJson = summaryObject.getJSONObject("title");
            }
        }
        // The title font size comes from summary.title and its color from
        // purposeListItem.titleTextColor. Without either key, that part stays as a new TextStyle
        // holds it.
        TextStyle vendTitleStyle = new TextStyle();
        if (titleJson != null) {
            vendTitleStyle.font = ThemeParser.parseFont(titleJson, "fontSize");
        }
        if (themeJson.has("purposeListItem")) {
            JSONObject purposeJson = themeJson.getJSONObject("purposeListItem");
            vendTitleStyle.textColor = StringFallback.selectNonEmpty(purposeJson.optString("titleTextColor"), themeParser.themeMode,
                    purposeJson.optString("titleTextColorDark"));
        }
        myTheme.title = vendTitleStyle;
        PropertyMerger vendDetThemeMerger = this.themeMerger;
        ConsentInfo globalPC = this.commonParser.getGlobalTheme();
        vendDetThemeMerger.getClass();
        // With no UI config theme, a non-empty global link color is written into the privacy
        // notice link text.
        if (vendDetailsTheme == null) {
            if (globalPC != null && !StringUtils2.isEmpty(globalPC.linkColor)) {
                String consentColor = globalPC.linkColor;
                LinkProperty vendDetPrivacyPolicy = myTheme.privacyNotice;
                TextStyle privacyTextProperty = vendDetPrivacyPolicy.linkTextProperty;
                privacyTextProperty.textColor = consentColor;
                vendDetPrivacyPolicy.linkTextProperty = privacyTextProperty;
                myTheme.privacyNotice = vendDetPrivacyPolicy;
            }
            vendDetailsTheme = myTheme;
        } else {
            // Same fallback rule for each color: the UI config value when non-empty, else the
            // theme value.
            String backgroundColor = vendDetailsTheme.backgroundColor;
            if (StringUtils2.isEmpty(backgroundColor)) {
                backgroundColor = myTheme.backgroundColor;
            }
            if (backgroundColor != null && !StringUtils2.isEmpty(backgroundColor)) {
                vendDetailsTheme.backgroundColor = backgroundColor;
            }
            String backButtonColor = vendDetailsTheme.backButtonColor;
            if (StringUtils2.isEmpty(backButtonColor)) {
                backButtonColor = myTheme.backButtonColor;
            }
            if (backButtonColor != null && !StringUtils2.isEmpty(backButtonColor)) {
                vendDetailsTheme.backButtonColor = backButtonColor;
            }
            String thumbColorOn = vendDetailsTheme.toggleThumbColorOn;
            if (StringUtils2.isEmpty(thumbColorOn)) {
                thumbColorOn = myTheme.toggleThumbColorOn;
            }
            if (thumbColorOn != null && !StringUtils2.isEmpty(thumbColorOn)) {
                vendDetailsTheme.toggleThumbColorOn = thumbColorOn;
            }
            String thumbColorOff = vendDetailsTheme.toggleThumbColorOff;
            if (StringUtils2.isEmpty(thumbColorOff)) {
                thumbColorOff = myTheme.toggleThumbColorOff;
            }
            if (thumbColorOff != null && !StringUtils2.isEmpty(thumbColorOff)) {
                vendDetailsTheme.toggleThumbColorOff = thumbColorOff;
            }
            vendDetailsTheme.title = PropertyMerger.mergeTextProperty(vendDetailsTheme.title, myTheme.title);
            vendDetailsTheme.detailsSummaryTitle = PropertyMerger.mergeTextProperty(vendDetailsTheme.detailsSummaryTitle, myTheme.detailsSummaryDescription);
            vendDetailsTheme.detailsSummaryDescription = PropertyMerger.mergeTextProperty(vendDetailsTheme.detailsSummaryDescription, myTheme.detailsSummaryDescription);
            vendDetailsTheme.privacyNotice = PropertyMerger.mergeLinkWithTheme(vendDetailsTheme.privacyNotice, myTheme.privacyNotice, globalPC);
            vendDetailsTheme.consentTitle = PropertyMerger.mergeTextProperty(vendDetailsTheme.consentTitle, myTheme.consentTitle);
            vendDetailsTheme.legitInterestTitle = PropertyMerger.mergeTextProperty(vendDetailsTheme.legitInterestTitle, myTheme.legitInterestTitle);
        }
        return vendDetailsTheme;
    }

    /**
     * This constructor passes the mode to ThemeParser but leaves buttonParser and preferenceHolder
     * null. getPermissionConsentTheme reads both, so it needs an instance from the one-argument
     * constructor.
     */
    public ThemeDataManager(Context context, int i10) {
        this.commonParser = new UiConfigReader(context);
        this.themeParser = new ThemeParser(context, i10);
        this.themeMerger = new PropertyMerger();
        this.purposesParser = new PurposesParser();
    }

    // Rethrows checked JSON exceptions from methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)" so their method needs no return after it.
        throw (T) thrown;
    }
}
