/*
 * Implements a Set of arbitrary objects, null included, with two parallel arrays: one holds the
 * hash codes in ascending order and the other holds the values at the same positions. Lookups
 * binary-search the hashes and then scan the run of equal hashes with equals. Insertion and
 * removal shift the tail of both arrays. Arrays of length 4 and 8 are pooled in two static caches
 * that every instance shares and that the class lock guards; allocate takes pairs from the pools
 * and recycle returns them. No instance method is synchronized.
 */
package collections;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import support.CollectionViewBase;

// Set backed by a sorted array of hash codes and a parallel array of values
public final class CompactHashSet implements Collection, Set {
    /**
     * Shared zero-length arrays for empty sets; many instances may hold them at once, and recycle
     * ignores them because their length is neither 4 nor 8.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Ascending over the first size entries; hashes[i] is the hash code of values[i], with 0 used
     * for null, and slots at or past size are unused.
     */
    public int[] hashes;
    /**
     * Parallel to hashes; slots at or past size are kept null, which recycle relies on when it
     * clears only up to size.
     */
    public Object[] values;
    /**
     * Count of live elements; only the first size slots of both arrays count.
     */
    public int size;

    // Recycled array pairs of length 4 and 8, chained through element 0
    public static Object[] smallArrayCache;
    /**
     * Heads of linked stacks of recycled value arrays: element 0 of each points to the next cached
     * array and element 1 holds its paired int array.
     */
    public static Object[] largeArrayCache;
    /**
     * Pool depths; recycle stops adding once a count reaches 10.
     */
    public static int smallArrayCacheSize;
    public static int largeArrayCacheSize;

    /**
     * Created lazily by iterator and kept for later calls.
     */
    public CollectionView collectionView;

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        // Only another Set can be equal; with equal sizes, finding every element of this set in
        // the other is taken as equality.
        if(obj instanceof Set) {
            Set set = (Set) obj;
            if(size != set.size()) return false;
            // The other set's contains may throw for null or incompatible elements; either case
            // counts as not equal.
            try {
                for(int i = 0; i < size; i++) {
                    if(!set.contains(values[i])) {
                        return false;
                    }
                }
                return true;
            } catch(NullPointerException | ClassCastException ex) {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Summing the stored hashes gives the sum of element hash codes that the Set contract asks
        // for, with null counting as 0, and makes no calls on the elements.
        final int[] hashes = this.hashes;
        final int size = this.size;
        int result = 0;
        for(int i = 0; i < size; i++) {
            result += hashes[i];
        }
        return result;
    }

    @Override
    public String toString() {
        if(isEmpty()) return "{}";
        // Reserves about 14 characters per element.
        StringBuilder buffer = new StringBuilder(size * 14);
        buffer.append('{');
        for(int i = 0; i < size; i++) {
            if(i > 0) buffer.append(", ");
            Object value = values[i];
            // A set that holds itself prints a placeholder instead of recursing into its own
            // toString.
            if(value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Set)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    @Override
    public Iterator iterator() {
        // The view and its set view are built on first use and reused by later calls.
        if(collectionView == null) collectionView = new CollectionView(1, this);
        CollectionViewBase view = collectionView;
        if(view.setView == null) view.setView = new CollectionViewSet(view, 1);
        return ((CollectionViewSet) view.setView).iterator();
    }

    public CompactHashSet(int capacity) {
        // Capacity 0 shares the empty arrays; a capacity of 4 or 8 may take a pooled pair through
        // allocate.
        if(capacity == 0) {
            hashes = EMPTY_INTS;
            values = EMPTY_OBJECTS;
        } else {
            allocate(capacity);
        }
        size = 0;
    }

    /**
     * Pushes a pair of length 4 or 8 onto its pool, storing the link in slot 0 and the hashes
     * array in slot 1; the caller must not touch either array afterwards. A pair of any other
     * length, or one arriving when the pool already holds 10, is simply dropped.
     */
    public static void recycle(int[] hashes, Object[] values, int size) {
        if(hashes.length == 8) {
            synchronized(CompactHashSet.class) {
                if(largeArrayCacheSize < 10) {
                    values[0] = largeArrayCache;
                    values[1] = hashes;
                    // Slots 0 and 1 now hold the link and the hashes array, so clearing stops at
                    // 2; slots past size are already null.
                    for(int i = size - 1; i >= 2; i--) values[i] = null;
                    largeArrayCache = values;
                    largeArrayCacheSize++;
                }
            }
        } else if(hashes.length == 4) {
            synchronized(CompactHashSet.class) {
                if(smallArrayCacheSize < 10) {
                    values[0] = smallArrayCache;
                    values[1] = hashes;
                    for(int i = size - 1; i >= 2; i--) values[i] = null;
                    smallArrayCache = values;
                    smallArrayCacheSize++;
                }
            }
        }
    }

    /**
     * Replaces both arrays with new ones of the given length without copying contents or changing
     * size; callers copy the old data and then recycle the old pair.
     */
    public void allocate(int size) {
        if(size == 8) {
            synchronized(CompactHashSet.class) {
                if(largeArrayCache != null) {
                    final Object[] array = largeArrayCache;
                    values = array;
                    largeArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    // Clearing the link and the hashes reference returns a values array with every
                    // slot null.
                    array[0] = array[1] = null;
                    largeArrayCacheSize--;
                    return;
                }
            }
        } else if(size == 4) {
            synchronized(CompactHashSet.class) {
                if(smallArrayCache != null) {
                    final Object[] array = smallArrayCache;
                    values = array;
                    smallArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[0] = array[1] = null;
                    smallArrayCacheSize--;
                    return;
                }
            }
        }
        // Any other length, or an empty pool, gets freshly created arrays.
        hashes = new int[size];
        values = new Object[size];
    }

    @Override
    public boolean add(Object value) {
        int hash;
        int index;
        // Null hashes to 0 and is matched by identity instead of equals.
        if(value == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = value.hashCode();
            index = indexOfHashed(hash, value);
        }
        // A non-negative index means an equal element is already present.
        if(index >= 0) {
            return false;
        }
        // Decodes the insertion point; for example, -3 becomes 2.
        index = ~index;
        final int size = this.size;
        if(size >= hashes.length) {
            // Lengths grow from 0 to 4, from 4 to 8, and then by half: a full set of 8 grows to
            // 12, and 12 grows to 18.
            final int newLength = (size >= 8) ? (size + (size >> 1)) : ((size >= 4) ? 8 : 4);
            int[] oldHashes = hashes;
            Object[] oldValues = values;
            allocate(newLength);
            if(hashes.length > 0) {
                // The old arrays are full here because size equals their length, so copying them
                // whole copies exactly the live data.
                System.arraycopy(oldHashes, 0, hashes, 0, oldHashes.length);
                System.arraycopy(oldValues, 0, values, 0, oldValues.length);
            }
            // The old pair goes back to the pool only after its contents are copied, because
            // recycle overwrites slots 0 and 1.
            recycle(oldHashes, oldValues, this.size);
        }
        if(index < this.size) {
            // Shifts the tail right by one in both arrays so that the new hash lands at its sorted
            // position.
            System.arraycopy(hashes, index, hashes, index + 1, this.size - index);
            System.arraycopy(values, index, values, index + 1, this.size - index);
        }
        hashes[index] = hash;
        values[index] = value;
        this.size++;
        return true;
    }

    @Override
    public boolean addAll(Collection collection) {
        // The target counts duplicates too, so it may reserve more than is used, but sizing once
        // means the add calls below never have to grow the arrays.
        final int resultSize = size + collection.size();
        boolean result = false;
        if(hashes.length < resultSize) {
            final int[] oldHashes = hashes;
            final Object[] oldValues = values;
            allocate(resultSize);
            if(this.size > 0) {
                System.arraycopy(oldHashes, 0, hashes, 0, this.size);
                System.arraycopy(oldValues, 0, values, 0, this.size);
            }
            recycle(oldHashes, oldValues, size);
        }
        for(final Object value : collection) {
            // Each add keeps the order and skips duplicates; the result becomes true if any
            // element was new.
            result |= add(value);
        }
        return result;
    }

    @Override
    public void clear() {
        // The pair returns to the pool and the set falls back to the shared empty arrays; an empty
        // set is left alone.
        if(size != 0) {
            recycle(hashes, values, size);
            hashes = EMPTY_INTS;
            values = EMPTY_OBJECTS;
            size = 0;
        }
    }

    @Override
    public boolean contains(Object value) {
        return indexOf(value) >= 0;
    }

    @Override
    public boolean containsAll(Collection collection) {
        for(final Object value : collection) {
            if(!contains(value)) return false;
        }
        return true;
    }

    public int indexOf(Object value) {
        return value == null ? indexOfNull() : indexOfHashed(value.hashCode(), value);
    }

    // Returns the index of the key, or the bitwise complement of the insertion point
    public int indexOfHashed(final int hash, final Object key) {
        final int N = size;

        if(N == 0) {
            // Empty set: the insertion point is 0, encoded as ~0 = -1.
            return -1;

        }
        final int[] hashes = this.hashes;

        // Equal hashes form a contiguous run and binarySearch may land anywhere inside it, so the
        // run is scanned forward and then backward with equals.
        final int index = Arrays.binarySearch(hashes, 0, N, hash);

        if(index < 0) {
            // binarySearch already returns -(insertion point) - 1, which equals ~insertion point.
            return index;

        }
        if(key.equals(values[index])) {
            return index;
        }

        int end;

        for(end = index + 1; end < N && hashes[end] == hash; end++) {
            if(key.equals(values[end])) {
                return end;
            }
        }

        for(int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if(key.equals(values[i])) {
                return i;
            }
        }

        // A miss inside the run inserts after its end; with hashes [3, 5, 5, 9] and an unequal key
        // of hash 5, this returns ~3.
        return ~end;
    }

    /**
     * Same search as indexOfHashed for hash 0, but it compares by identity so that null is told
     * apart from non-null elements whose hash is also 0.
     */
    public int indexOfNull() {
        final int N = size;

        if(N == 0) {
            return -1;

        }
        final int index = Arrays.binarySearch(hashes, 0, N, 0);

        if(index < 0) {
            return index;

        }
        if(values[index] == null) {
            return index;
        }

        int end;

        for(end = index + 1; end < N && hashes[end] == 0; end++) {
            if(values[end] == null) {
                return end;
            }
        }

        for(int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if(values[i] == null) {
                return i;
            }
        }

        return ~end;
    }

    @Override
    public boolean isEmpty() {
        return size <= 0;
    }

    /**
     * The index must lie between 0 and size - 1.
     */
    public void removeAt(int index) {
        final Object oldValue = values[index];
        // Removing the last element returns the pair to the pool and resets the set to the shared
        // empty arrays.
        if(size <= 1) {
            recycle(hashes, values, size);
            hashes = EMPTY_INTS;
            values = EMPTY_OBJECTS;
            size = 0;
        } else {
            int nextSize;
            // Shrink the backing arrays when they are less than a third full
            if((hashes.length > 8) && (size < hashes.length / 3)) {
                // Computed from the size before removal: length 24 with size 7 becomes 8, and
                // length 36 with size 11 becomes 11 + 5 = 16.
                nextSize = (size > 8) ? (size + (size >> 1)) : 8;
                final int[] oldHashes = hashes;
                final Object[] oldValues = values;
                allocate(nextSize);
                // Decrementing first makes size count the remaining elements, which the range
                // checks below need.
                size--;
                if(index > 0) {
                    // Copies the elements before index, then the elements after it shifted left by
                    // one, leaving out the removed one.
                    System.arraycopy(oldHashes, 0, hashes, 0, index);
                    System.arraycopy(oldValues, 0, values, 0, index);
                }
                if(index < size) {
                    System.arraycopy(oldHashes, index + 1, hashes, index, size - index);
                    System.arraycopy(oldValues, index + 1, values, index, size - index);
                }
            } else {
                size--;
                if(index < size) {
                    System.arraycopy(hashes, index + 1, hashes, index, size - index);
                    System.arraycopy(values, index + 1, values, index, size - index);
                }
                // Clears the vacated last slot so the array no longer refers to the removed
                // element.
                values[size] = null;
            }
        }
    }

    @Override
    public boolean remove(Object value) {
        int index = indexOf(value);
        if(index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection collection) {
        boolean result = false;
        for(final Object value : collection) {
            result |= remove(value);
        }
        return result;
    }

    @Override
    public boolean retainAll(Collection collection) {
        boolean result = false;
        // Walking from the end means removeAt's left shift never moves an unvisited element into a
        // slot already checked.
        for(int i = size - 1; i >= 0; i--) {
            if(!collection.contains(values[i])) {
                removeAt(i);
                result = true;
            }
        }
        return result;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object[] toArray() {
        // Copies only the live slots, in hash order.
        Object[] result = new Object[size];
        System.arraycopy(values, 0, result, 0, size);
        return result;
    }

    @Override
    public Object[] toArray(Object[] array) {
        // An array that is too small is replaced by a new one of the same component type; a larger
        // one gets null right after the last element, as the Collection contract specifies.
        if(array.length < size) {
            Class clazz = array.getClass().getComponentType();
            array = (Object[]) Array.newInstance(clazz, size);
        }
        System.arraycopy(values, 0, array, 0, size);
        if(array.length > size) {
            array[size] = null;
        }
        return array;
    }
}
