package comparison;

public final class IntegerUtils {
    public static int compareInts(Integer a, Integer b) {
        return Integer.compare(a, b);
    }
}
