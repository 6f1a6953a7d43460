/*
 * Wraps one custom metric as a Custom-type measurement whose statistics sit in a CacheEntry keyed
 * by its name.
 */
package app.measurement;

import cache.CacheEntry;

import com.newrelic.agent.android.measurement.MeasurementType;

public class CustomMeasurement extends CategorizedMeasurement {
    private CacheEntry metric;

    public CustomMeasurement() {
        super(MeasurementType.Custom);
    }

    /**
     * Min and max both take value, giving a one-point range; after the no-arg constructor, metric
     * stays null.
     */
    public CustomMeasurement(String name, int count, double value, double sumSquared) {
        this();
        setName(name);
        metric = new CacheEntry(name);
        metric.setMinValue(value);
        metric.setCount(count);
        metric.setMaxValue(value);
        metric.setSumOfSquares(sumSquared);
    }

    public CacheEntry getMetric() {
        return metric;
    }
}
