package app.measurement;

import com.newrelic.agent.android.measurement.MeasurementType;

/**
 * The state of a measurement when the snapshot was taken.
 */
public final class MeasurementSnapshot {
    public final String name;
    public final MeasurementType type;
    public final String categoryName;
    public final long startTime;
    public final long endTime;
    public final long exclusiveTime;

    public MeasurementSnapshot(Measurable measurement) {
        name = measurement.getName();
        type = measurement.getType();
        categoryName = measurement.getCategoryName();
        startTime = measurement.getStartTime();
        endTime = measurement.getEndTime();
        exclusiveTime = measurement.getExclusiveTime();
    }
}
