package text;

import chars.CharPredicate;

/**
 * A matcher whose fallback answer is fixed when it is constructed.
 */
public final class GlobalLayoutListener extends SequenceMatcher {

    public final boolean defaultValue;

    public GlobalLayoutListener(CharPredicate charPredicate, boolean bl) {
        super(charPredicate);
        this.defaultValue = bl;
    }

    @Override
    public final boolean defaultMatch() {
        return this.defaultValue;
    }
}
