/*
 * Holds accessibility text for a filter icon: a content description and labels for its selected
 * and unselected states, all starting as empty strings.
 */
package app.uiconfig;

public final class FilterIconProperty {
    public String contentDescription = "", selectedAriaLabel = "", unselectedAriaLabel = "";

    @Override
    public String toString() {
        // The two state labels are printed under the names selectedARIALabelStatus and
        // unselectedARIALabelStatus.
        return "FilterIconProperty" + "{, contentDescription='" + contentDescription +
                '\'' +
                ", selectedARIALabelStatus='" + selectedAriaLabel + '\'' +
                ", unselectedARIALabelStatus='" + unselectedAriaLabel + '\'' +
                '}';
    }
}
