package ctrip.business.handle.protobuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

// Auxilliary class for sparse arrays that provide indexed, ordered access
// Generally backed by a Map or an array depending on the density of the array

abstract class SparseList<T>
{

    private static final float LOAD_FACTOR = 0.75f;

    List<T> values;

    /**
     * Picks the backing from the key spread: max key up to 64, or more than 75% of slots filled,
     * gives an array, otherwise a map. An empty map has max key -1 and so gets an array of length
     * 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> SparseList<T> create(Map<Integer, T> map)
    {
        int maxKey = findMaxKey(map);
        if (isDense(map.size(), maxKey))
        {
            // The array path rejects any zero or negative key with IllegalArgumentException.
            return ArrayBackedList.fromArray(map, maxKey);
        }
        else
        {
            return MapBackedList.fromMap(map);
        }
    }

    /**
     * Find the max key of a map with integer keys.
     *
     * @return -1 if the map is empty
     */
    private static <T> int findMaxKey(Map<Integer, T> map)
    {
        int maxKey = -1;
        for (int key : map.keySet())
        {
            if (key > maxKey)
            {
                maxKey = key;
            }
        }
        return maxKey;
    }

    /** Fetches the fields of the map, ordered by their key */
    private static <T> List<T> sortedValues(Map<Integer, T> map)
    {
        Comparator<? super Map.Entry<Integer, ?>> cmp = new ByIntegerOrder();

        // Map keys are unique, so ordering by key alone never drops an entry from the set.
        TreeSet<Entry<Integer, T>> entries = new TreeSet<>(cmp);

        entries.addAll(map.entrySet());

        List<T> result = new ArrayList<>();

        for (Entry<Integer, T> entry : entries)
        {
            result.add(entry.getValue());
        }

        return result;
    }

    /** Fetches the item at a particular index */
    public abstract T valueAt(int idx);

    /** Returns the values ordered by key */
    public Collection<T> getValues()
    {
        return values;
    }

    /** Returns whether the array contains an item for a particular key */
    public abstract boolean containsKey(int key);

    /** Whether the array backing the list should be sized by the max key */
    private static boolean isDense(int entries, int maxKey)
    {
        if (maxKey <= 64)
        {
            // max keys up to 64 always use an array
            return true;
        }
        // reject if the load factor would fall below the threshold
        return (float) entries / maxKey > LOAD_FACTOR;
    }

    protected SparseList(Map<Integer, T> map)
    {
        this.values = sortedValues(map);
    }

    /** A SparseList that is backed by a map */
    static final class MapBackedList<T> extends SparseList<T>
    {
        Map<Integer, T> map; // needed by valueAt below

        public static <T> MapBackedList<T> fromMap(Map<Integer, T> map)
        {
            return new MapBackedList<>(map);
        }

        private MapBackedList(Map<Integer, T> map)
        {
            super(map);
            this.map = map;
        }

        @Override
        public T valueAt(int idx)
        {
            // The argument is used as a key, not as a position in values; an absent key yields
            // null.
            return this.map.get(idx);
        }

        @Override
        public boolean containsKey(int key)
        {
            return map.containsKey(key);
        }
    }

    /**
     * A SparseList that is backed by an array
     */
    static final class ArrayBackedList<T> extends SparseList<T>
    {

        int maxKey = -1;

        Object[] array;

        @SuppressWarnings("unchecked")
        private ArrayBackedList(Map<Integer, T> map, int maxKey)
        {
            super(map);
            this.maxKey = maxKey;
            // Sized maxKey + 1 so the largest key is a valid index; slot 0 never receives a value.
            this.array = new Object[maxKey + 1];
            for (Entry<Integer, T> entry : map.entrySet())
            {
                Integer key = entry.getKey();
                if (key <= 0)
                {
                    throw new IllegalArgumentException("Input map key is negative or zero");
                }
                array[key] = entry.getValue();
            }
        }

        public static <T> ArrayBackedList<T> fromArray(Map<Integer, T> map, int maxKey)
        {
            return new ArrayBackedList<T>(map, maxKey);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T valueAt(int idx)
        {
            // Keys above maxKey have no slot, so return null instead of indexing past the array.
            if (idx > maxKey)
            {
                return null;
            }
            return (T) array[idx];
        }

        @Override
        public boolean containsKey(int key)
        {
            if (key > maxKey)
            {
                return false;
            }
            // A slot holding null counts as absent, whether the key was missing or mapped to null.
            return array[key] != null;
        }

    }

    /**
     * A comparator that compares map entries by their integer key
     */
    private static class ByIntegerOrder implements Comparator<Map.Entry<Integer, ?>>
    {
        @Override
        public int compare(Map.Entry<Integer, ?> a, Map.Entry<Integer, ?> b)
        {
            return a.getKey().compareTo(b.getKey());
        }
    }
}
