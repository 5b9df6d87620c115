package support;

/**
 * The views of a collection, each made once when first asked for. setView holds its set view.
 */
public abstract class CollectionViewBase {

    public Object setView;
}
