package arrays;

/**
 * Values kept in an array, the first size slots in use.
 */
public final class SparseValues {
    public int size;
    public Object[] values = new Object[10];
}
