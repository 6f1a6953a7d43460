/*
 * Builds an Activity-type measurement whose name and start and end times are all fixed at
 * construction.
 */
package app.measurement;

import com.newrelic.agent.android.measurement.MeasurementType;

public class ActivityMeasurement extends BaseMeasurement {
    public ActivityMeasurement(String activityName, long startTime, long endTime) {
        super(MeasurementType.Activity);
        setName(activityName);
        setStartTime(startTime);
        setEndTime(endTime);
    }
}
