/*
 * Self-typed Comparable that exposes metadata, a type, a sort index and direction and sorted
 * flags. It also offers hooks to accumulate into a SortAccumulator and to merge two SortResults.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.zzmo;
import com.google.android.gms.internal.measurement.zzmy;

public interface SortableValue<T extends SortableValue<T>> extends Comparable<T> {
    zzmo getMetadata();

    zzmy getType();

    SortAccumulator accumulate(SortAccumulator accumulator, SortContext context);

    int getSortIndex();

    boolean isDescending();

    boolean isSorted();

    SortResult merge(SortResult first, SortResult second);
}
