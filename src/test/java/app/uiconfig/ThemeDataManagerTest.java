package app.uiconfig;

import static app.uiconfig.UiConfigReaderTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.consent.PreferencesProvider;
import consent.ConsentPurposesSource;

@RunWith(RobolectricTestRunner.class)
public class ThemeDataManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static final String THEME = "{'general':{'backgroundColor':'#FFFFFF','backgroundColorDark':'#000000',"
            + "'lineBreakColor':'#EEEEEE','lineBreakColorDark':'#333333','toggleActiveColor':'#00AA00','toggleActiveColorDark':'#005500'},"
            + "'summary':{'title':{'textColor':'#444444','fontSize':'18'},'description':{'textColor':'#555555','textColorDark':'#AAAAAA'}},"
            + "'purposeListItem':{'titleTextColor':'#666666','titleTextColorDark':'#999999'},"
            + "'links':{'policyLink':{'textColor':'#0000AA','url':'https://example.org/policy'}},"
            + "'buttons':{'savePreferencesButton':{'color':'#00FF00','colorDark':'#00EE00','text':'Save'}},"
            + "'vendorList':{'general':{'filter':{'onColor':'#0A0A0A','onColorDark':'#0B0B0B'}}}}";

    @Test
    public void eachGetterMergesTheHostConfigOverTheThemeLightAndDark() throws Exception {
        store(context, "OTT_UX_PARAMS_JSON", "{'UIConfig':{'vendorListTheme':{'backgroundColor':'#101010'},"
                + "'sdkListTheme':{'backgroundColor':'#202020'},'preferenceCenterTheme':{'backgroundColor':'#303030'},"
                + "'purposeDetailsTheme':{'backgroundColor':'#404040'},'vendorDetailsTheme':{'backgroundColor':'#505050'},"
                + "'permissionConsentTheme':{'backgroundColor':'#606060','consentSummaryTheme':{'title':{'textColor':'#616161'}},"
                + "'buttons':{'giveConsent':{'backgroundColor':'#626262'}}}}}");
        store(context, "OTT_THEME_JSON", THEME);
        store(context, "OT_UC_PURPOSES_UI_SERVER_DATA", "{'general':{'topicsLabel':'tags','pageHeader':''},'title':{'text':'Uses'},"
                + "'buttons':{'saveChoiceButton':{'text':'Keep'}}}");
        store(context, "OT_UC_PURPOSES_PURPOSE_SERVER_DATA", "{'p1':{'name':'Ads','tags':[{'name':'Sport'}]}}");
        PreferencesProvider.getPreferences(context, "OTT_DEFAULT_USER").edit().putString("OT_MOBILE_DATA",
                "{'prompts':{'ageGate':{'prePrompt':{'titleText':'Your age?','primaryButtonText':'Yes'}}}}").commit();
        ThemeDataManager manager = new ThemeDataManager(context);

        VendorListTheme vendorList = manager.getVendorListTheme(0);
        assertEquals("#101010", vendorList.backgroundColor);
        assertEquals("#EEEEEE", vendorList.lineBreakColor);
        assertEquals("#0B0B0B", manager.getVendorListTheme(11).filterOnColor);
        FilterUiConfig sdkList = manager.getSdkListTheme(11);
        assertEquals("#202020", sdkList.backgroundColor);
        assertEquals("#333333", sdkList.lineBreakColor);
        assertEquals("#00EE00", sdkList.applyFilter.backgroundColor);
        PreferenceCenterTheme preferenceCenter = manager.getPreferenceCenterTheme(0);
        assertEquals("#303030", preferenceCenter.backgroundColor);
        assertEquals("18", preferenceCenter.summaryTitle.font.fontSize);
        assertEquals("https://example.org/policy", preferenceCenter.policyLink.url);
        PurposeDetailsTheme purposeDetails = new ThemeDataManager(context, 11).getPurposeDetailsTheme();
        assertEquals("#404040", purposeDetails.backgroundColor);
        assertEquals("#005500", purposeDetails.toggleThumbColorOn);
        assertEquals("#AAAAAA", purposeDetails.groupSummaryDescription.textColor);
        VendorDetailsTheme vendorDetails = manager.getVendorDetailsTheme();
        assertEquals("#505050", vendorDetails.backgroundColor);
        assertEquals("#00AA00", vendorDetails.toggleThumbColorOn);
        SectionProperty permission = manager.getPermissionConsentTheme();
        assertEquals("#606060", permission.backgroundColor);
        assertEquals("Your age?", permission.primaryTextStyle.text);
        assertEquals("#616161", permission.primaryTextStyle.textColor);
        assertEquals("#626262", permission.primaryBoxStyle.backgroundColor);
        assertEquals("Yes", permission.primaryBoxStyle.text);
        ConsentPurposesData purposes = manager.getUcPurposesData(new ConsentPurposesSource(context), 0);
        assertEquals("Consent Purposes", purposes.pageHeader);
        assertEquals("Uses", purposes.title.text);
        assertEquals("#444444", purposes.title.textColor);
        assertEquals("Keep", purposes.saveChoiceButton.text);
        assertEquals("Ads", purposes.purposes.get(0).name);
        assertEquals("[Sport]", purposes.purposes.get(0).topics.toString());
    }

    @Test
    public void pageHeaderReachesTheVendorListWithoutAVendorListTheme() {
        store(context, "OTT_UX_PARAMS_JSON", "{'UIConfig':{'pageHeader':{'textColor':'#123456'}}}");
        assertEquals("#123456", new ThemeDataManager(context).getVendorListTheme(0).pageHeader.textStyle.textColor);
    }

    @Test
    public void purposesDataWithoutAStoredUiPayloadKeepsTheThemesStyle() throws Exception {
        store(context, "OTT_THEME_JSON", THEME);
        ConsentPurposesData purposes = new ThemeDataManager(context).getUcPurposesData(new ConsentPurposesSource(context), 0);
        assertEquals("#444444", purposes.title.textColor);
    }

    @Test
    public void purposesWithoutAGeneralObjectTakeTheirTopicsUnderTopics() throws Exception {
        store(context, "OTT_THEME_JSON", THEME);
        store(context, "OT_UC_PURPOSES_UI_SERVER_DATA", "{'title':{'text':'Uses'}}");
        store(context, "OT_UC_PURPOSES_PURPOSE_SERVER_DATA", "{'p1':{'name':'Ads','topics':[{'name':'Sport'}]}}");
        ConsentPurposesData purposes = new ThemeDataManager(context).getUcPurposesData(new ConsentPurposesSource(context), 0);
        assertEquals("Uses", purposes.title.text);
        assertEquals("[Sport]", purposes.purposes.get(0).topics.toString());
    }

    @Test
    public void globalLinkColourColoursLinksOfScreensWithoutAUiTheme() throws Exception {
        store(context, "OTT_UX_PARAMS_JSON", "{'UIConfig':{'globalTheme':{'linkColor':'#0000FF'}}}");
        store(context, "OTT_THEME_JSON", THEME);
        ThemeDataManager manager = new ThemeDataManager(context);
        assertEquals("#0000FF", manager.getVendorDetailsTheme().privacyNotice.linkTextProperty.textColor);
        assertEquals("#0000FF", manager.getPurposeDetailsTheme().vendorList.linkTextProperty.textColor);
        assertEquals("#0000FF", manager.getPreferenceCenterTheme(0).policyLink.linkTextProperty.textColor);
    }

    @Test
    public void ageGatePromptComesFromTheActiveProfileInMultiProfileMode() throws Exception {
        PreferencesProvider.getPreferences(context, "OTT_DEFAULT_USER").edit().putString("OT_ENABLE_MULTI_PROFILE", "true")
                .putString("OT_ACTIVE_PROFILE_ID", "p2")
                .putString("OT_MOBILE_DATA", "{'prompts':{'ageGate':{'prePrompt':{'titleText':'Default'}}}}").commit();
        PreferencesProvider.getPreferences(context, "OTT_PROFILE_p2").edit()
                .putString("OT_MOBILE_DATA", "{'prompts':{'ageGate':{'prePrompt':{'titleText':'Profile','showLogo':true}}}}").commit();
        SectionProperty permission = new ThemeDataManager(context).getPermissionConsentTheme();
        assertEquals("Profile", permission.primaryTextStyle.text);
        assertTrue(permission.showLogo);
    }
}
