/*
 * Immutable value that pairs a numeric selection id with the Uri used to render the chosen ad. Two
 * instances are equal only when both fields match, and hashCode combines the same two fields so it
 * stays consistent with equals.
 */
package almemex;

import android.net.Uri;

import java.util.Objects;

/**
 * Selection outcome with ad render Uri.
 */
public final class AdSelectionOutcome {

    /**
     * Selected ad id.
     */
    private final long adSelectionId;

    /**
     * Uri to render selected winning ad.
     */
    private final Uri renderUri;

    public AdSelectionOutcome(
            long adSelectionId, Uri renderUri) {
        // A null renderUri throws NullPointerException with the message "renderUri", which is what
        // lets hashCode and toString use the field without a null check.
        Objects.requireNonNull(renderUri, "renderUri");

        this.adSelectionId = adSelectionId;
        this.renderUri = renderUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdSelectionOutcome)) return false;

        final AdSelectionOutcome other = (AdSelectionOutcome) o;
        return this.adSelectionId == other.adSelectionId
                && Objects.equals(this.renderUri, other.renderUri);
    }

    @Override
    public int hashCode() {
        // Id 1 gives Long.hashCode(1) = 1, times 31 is 31, and the Uri's hash is then added.
        return Long.hashCode(adSelectionId) * 31 +
                renderUri.hashCode();
    }

    @Override
    public String toString() {
        return "AdSelectionOutcome: adSelectionId=" + adSelectionId +
                ", renderUri=" + renderUri;
    }
}
