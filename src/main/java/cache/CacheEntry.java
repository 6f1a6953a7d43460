package cache;

/**
 * A named metric (ungrouped): how often it was recorded and its smallest and largest values. An
 * update from an entry of the same key adds the counts and widens the range.
 */
public class CacheEntry {
    private final String name;
    private int count;
    private double minValue;
    private double maxValue;

    public CacheEntry(String name) {
        this.name = name;
    }

    public String group() {
        return "";
    }

    public String key() {
        return name;
    }

    public void update(CacheEntry other) {
        minValue = count == 0 ? other.minValue : Math.min(minValue, other.minValue);
        maxValue = count == 0 ? other.maxValue : Math.max(maxValue, other.maxValue);
        count += other.count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
}
