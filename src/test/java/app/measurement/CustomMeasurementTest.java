package app.measurement;

import static org.junit.Assert.assertEquals;

import cache.CacheEntry;
import cache.EntryCache;

import com.newrelic.agent.android.instrumentation.MetricCategory;
import com.newrelic.agent.android.measurement.MeasurementType;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

public class CustomMeasurementTest {
    @Test
    public void metricsOfOneNameAreMergedInTheCache() {
        EntryCache cache = new EntryCache();
        cache.add(new CustomMeasurement("db", 2, 1.5, 4.0).getMetric());
        cache.add(new CustomMeasurement("db", 3, 0.5, 3.0).getMetric());
        assertEquals(1, cache.getUngrouped().size());
        assertEquals(5, cache.get("db").getCount());
        assertEquals(0.5, cache.get("db").getMinValue(), 0);
        assertEquals(1.5, cache.get("db").getMaxValue(), 0);
        assertEquals(7.0, cache.get("db").getSumOfSquares(), 0);

        MethodMeasurement method = new MethodMeasurement("query", "ListingDao", 10, 30, 15, MetricCategory.DATABASE);
        MeasurementSnapshot snapshot = method.getDetails();
        assertEquals(MeasurementType.Method, snapshot.type);
        assertEquals("ListingDao", snapshot.categoryName);
        assertEquals(15, snapshot.exclusiveTime);
        assertEquals(MeasurementType.Activity, new ActivityMeasurement("Main", 1, 2).getType());
    }

    @Test
    public void metricsAddedFromSeveralThreadsAreAllKept() throws Exception {
        for (int round = 0; round < 5; round++) {
            EntryCache cache = new EntryCache();
            CountDownLatch start = new CountDownLatch(1);
            Thread[] threads = new Thread[4];
            for (int t = 0; t < threads.length; t++) {
                threads[t] = new Thread(() -> {
                    try {
                        start.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (int i = 0; i < 20000; i++) {
                        cache.add(new CustomMeasurement("m" + i, 1, i, i * i).getMetric());
                    }
                });
                threads[t].start();
            }
            start.countDown();
            for (Thread thread : threads) {
                thread.join();
            }
            assertEquals(20000, cache.getAll().size());
            int count = 0;
            for (CacheEntry entry : cache.getAll()) {
                count += entry.getCount();
            }
            assertEquals(80000, count);
        }
    }
}
