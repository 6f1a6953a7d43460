package app.measurement;

import static org.junit.Assert.assertEquals;

import cache.EntryCache;

import com.newrelic.agent.android.instrumentation.MetricCategory;
import com.newrelic.agent.android.measurement.MeasurementType;

import org.junit.Test;

public class CustomMeasurementTest {
    @Test
    public void metricsOfOneNameAreMergedInTheCache() {
        EntryCache cache = new EntryCache();
        cache.add(new CustomMeasurement("db", 2, 1.5, 4.0).getMetric());
        cache.add(new CustomMeasurement("db", 3, 0.5, 3.0).getMetric());
        assertEquals(1, cache.getUngrouped().size());
        assertEquals(5, cache.get("db").getCount());
        assertEquals(0.5, cache.get("db").getMinValue(), 0);
        assertEquals(4.0, cache.get("db").getMaxValue(), 0);

        MethodMeasurement method = new MethodMeasurement("query", "ListingDao", 10, 30, 15, MetricCategory.DATABASE);
        MeasurementSnapshot snapshot = method.getDetails();
        assertEquals(MeasurementType.Method, snapshot.type);
        assertEquals("ListingDao", snapshot.categoryName);
        assertEquals(15, snapshot.exclusiveTime);
        assertEquals(MeasurementType.Activity, new ActivityMeasurement("Main", 1, 2).getType());
    }
}
