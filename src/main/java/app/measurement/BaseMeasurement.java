package app.measurement;

import com.newrelic.agent.android.measurement.MeasurementType;

/**
 * A measurement of one type: its name, category name and times. Values stay 0 unless a subclass
 * records them.
 */
public class BaseMeasurement implements Measurable {
    private final MeasurementType type;
    private String name;
    private String categoryName;
    private long startTime;
    private long endTime;
    private long exclusiveTime;

    public BaseMeasurement(MeasurementType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExclusiveTime(long exclusiveTime) {
        this.exclusiveTime = exclusiveTime;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MeasurementType getType() {
        return type;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public double getValue() {
        return 0;
    }

    @Override
    public double getMinValue() {
        return 0;
    }

    @Override
    public double getMaxValue() {
        return 0;
    }

    @Override
    public MeasurementSnapshot getDetails() {
        return new MeasurementSnapshot(this);
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public long getExclusiveTime() {
        return exclusiveTime;
    }

    @Override
    public boolean isFailed() {
        return false;
    }
}
