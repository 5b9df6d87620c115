package collections;

import support.CollectionViewBase;

/**
 * The views of a CompactHashSet (kind 1, the only kind).
 */
public final class CollectionView extends CollectionViewBase {

    public final CompactHashSet set;

    public CollectionView(int kind, CompactHashSet set) {
        this.set = set;
    }
}
