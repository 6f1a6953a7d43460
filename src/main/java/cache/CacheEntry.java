package cache;

/**
 * A named metric (ungrouped): how often it was recorded, its smallest and largest values and the
 * sum of the squares of its values. An update from an entry of the same key adds the counts and
 * the sums of squares and widens the range.
 */
public class CacheEntry {
    private final String name;
    private int count;
    private double minValue;
    private double maxValue;
    private double sumOfSquares;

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
        sumOfSquares += other.sumOfSquares;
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

    public double getSumOfSquares() {
        return sumOfSquares;
    }

    public void setSumOfSquares(double sumOfSquares) {
        this.sumOfSquares = sumOfSquares;
    }
}
