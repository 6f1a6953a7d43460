package almemex;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selection outcome with ad render Uri.
 */
public final class AlmeMexOutcome {

    /**
     * Selected ad id.
     */
    private final long almeMexId;

    /**
     * Uri to render selected winning ad.
     */
    private final Uri renderUri;

    public AlmeMexOutcome(
            long almeMexId, Uri renderUri) {
        // A null renderUri is rejected here, so hashCode can call renderUri.hashCode() without a
        // null check.
        Intrinsics.checkNotNull(renderUri, "renderUri");

        this.almeMexId = almeMexId;
        this.renderUri = renderUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlmeMexOutcome)) return false;

        final AlmeMexOutcome other = (AlmeMexOutcome) o;
        return this.almeMexId == other.almeMexId
                && Intrinsics.areEqual(this.renderUri, other.renderUri);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal outcomes always get equal hash
        // codes.
        return Long.hashCode(almeMexId) * 31 +
                renderUri.hashCode();
    }

    @Override
    public String toString() {
        return "AlmeMexOutcome: almeMexId=" + almeMexId +
                ", renderUri=" + renderUri;
    }
}
