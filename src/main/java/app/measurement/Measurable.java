package app.measurement;

import com.newrelic.agent.android.measurement.MeasurementType;

/**
 * Common accessors of a measurement.
 */
public interface Measurable {
    /**
     * Get the name of the measurement or metric.
     */
    String getName();
    /**
     * Get the MeasurementType for this measurement.
     */
    MeasurementType getType();
    /**
     * Get the start time of a measurement.
     */
    long getStartTime();
    /**
     * Get the end time of the measurement.
     */
    long getEndTime();
    /**
     * Get the value recorded for a measurement.
     */
    double getValue();
    /**
     * Get the minimum value of a measurement, where applicable.
     */
    double getMinValue();
    /**
     * Get the maximum value of a measurement, where applicable.
     */
    double getMaxValue();
    /**
     * Get a MeasurementSnapshot of the current state of a Measurement.
     */
    MeasurementSnapshot getDetails();
    /**
     * Get the category name of the measurement.
     */
    String getCategoryName();
    /**
     * Get the exclusive time of the measurement.
     */
    long getExclusiveTime();
    /**
     * Whether the measurement is marked as failed.
     */
    boolean isFailed();
}
