/*
 * SequenceMatcher whose fallback answer is a boolean fixed at construction, which matches returns
 * when there is no predicate or the check is inconclusive.
 */
package text;

import chars.CharPredicate;

public final class GlobalLayoutListener extends SequenceMatcher {

    public final boolean defaultValue;

    public GlobalLayoutListener(CharPredicate charPredicate, boolean defaultValue) {
        super(charPredicate);
        this.defaultValue = defaultValue;
    }

    @Override
    public final boolean defaultMatch() {
        return this.defaultValue;
    }
}
