/*
 * Logo settings, with url and show kept as raw strings and read through getUrlOrNull and isShown.
 */
package app.uiconfig;

public final class LogoProperty {

    public String url, show, contentDescription;


    public final String getUrlOrNull() {
        // The url is trimmed before the comparison, so a url of only spaces such as "   " is
        // reported as null; a null url also yields null.
        if (url != null && "".equalsIgnoreCase(url.trim())) {
            return null;
        }
        return url;
    }

    public final boolean isShown() {
        // Only the text "false", in any case, hides the logo; null, empty or any other text counts
        // as shown.
        return !String.valueOf(false).equalsIgnoreCase(show);
    }

    @Override
    public String toString() {
        return "LogoProperty{" +
                "show='" + show + '\'' +
                ", url='" + url + '\'' +
                ", height='null'" +
                ", width='null'" +
                ", contentDescription='" + contentDescription + '\'' +
                '}';
    }
}
