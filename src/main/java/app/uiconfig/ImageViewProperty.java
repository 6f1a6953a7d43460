/*
 * Holds an image's content description; toString also prints a fixed color='null' entry.
 */
package app.uiconfig;

public final class ImageViewProperty {

    public String contentDescription;

    @Override
    public String toString() {
        return "ImageViewProperty" + "{" +
                "color='null'" +
                ", contentDescription='" + contentDescription + '\'' +
                '}';
    }
}
