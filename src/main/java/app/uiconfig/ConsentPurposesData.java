package app.uiconfig;

import java.util.ArrayList;
import java.util.List;

import model.PurposeItem;

/** What the UC purposes screen shows; built by ThemeDataManager.getUcPurposesData. */
public final class ConsentPurposesData {
    public String show, options, pageHeader;
    public boolean showOtLogo;
    public TextStyle title = new TextStyle(), description = new TextStyle();
    public BoxStyleProperty saveChoiceButton = new BoxStyleProperty();
    public List<PurposeItem> purposes = new ArrayList<>();
}
