/*
 * Method-type measurement whose timing, exclusive time and category are all set at construction.
 */
package app.measurement;

import com.newrelic.agent.android.instrumentation.MetricCategory;
import com.newrelic.agent.android.measurement.MeasurementType;

public class MethodMeasurement extends CategorizedMeasurement {
    public MethodMeasurement(String methodName, String className, long startTime, long endTime, long exclusiveTime, MetricCategory category) {
        super(MeasurementType.Method);
        setName(methodName);
        // The class name is stored as the category name, while the method name becomes the
        // measurement name.
        setCategoryName(className);
        setStartTime(startTime);
        setEndTime(endTime);
        setExclusiveTime(exclusiveTime);
        setCategory(category);
    }
}
