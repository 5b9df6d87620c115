/*
 * Iterates the values of the set held by a CollectionView, walking its values array from index 0
 * up to the set's current size and removing through that same set.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import support.CollectionViewBase;

/**
 * The set view of a CollectionView (kind 1: its elements). Its iterator walks the set's values in
 * index order and removes through the set.
 */
public final class CollectionViewSet {

    public final CollectionView view;

    public CollectionViewSet(CollectionViewBase view, int kind) {
        // The cast means any view that is not a CollectionView throws ClassCastException; kind is
        // not kept.
        this.view = (CollectionView) view;
    }

    public Iterator iterator() {
        final CompactHashSet set = view.set;
        return new Iterator() {
            int index;
            boolean canRemove;

            @Override
            public boolean hasNext() {
                // Reads size on every call, so a removal made through remove() is seen at once.
                return index < set.size;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                canRemove = true;
                return set.values[index++];
            }

            @Override
            public void remove() {
                if (!canRemove) {
                    throw new IllegalStateException();
                }
                canRemove = false;
                // Steps index back to the element next() returned and removes that slot, so the
                // next call to next() reads the same index again.
                set.removeAt(--index);
            }
        };
    }
}
