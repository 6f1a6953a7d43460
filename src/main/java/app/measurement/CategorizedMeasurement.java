/*
 * Adds an optional metric category to a base measurement; the category stays null until
 * setCategory is called, and subclasses choose the measurement type.
 */
package app.measurement;

import com.newrelic.agent.android.instrumentation.MetricCategory;
import com.newrelic.agent.android.measurement.MeasurementType;

public class CategorizedMeasurement extends BaseMeasurement {
    private MetricCategory category;

    public CategorizedMeasurement(MeasurementType type) {
        super(type);
    }

    public MetricCategory getCategory() {
        return category;
    }

    public void setCategory(MetricCategory category) {
        this.category = category;
    }
}
