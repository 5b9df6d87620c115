/*
 * Shared ready-made matchers that pair either no predicate or CharPredicate.DEFAULT with a
 * fallback of false or true.
 */
package text;

import chars.CharPredicate;

public abstract class CardHolder {

    // Without a predicate the default value is always returned
    public static final GlobalLayoutListener ALWAYS_FALSE = new GlobalLayoutListener(null, false);

    public static final GlobalLayoutListener ALWAYS_TRUE = new GlobalLayoutListener(null, true);

    /**
     * With a predicate, the fallback applies only when the check returns neither 0 nor 1.
     */
    public static final GlobalLayoutListener CHECKED_FALSE = new GlobalLayoutListener(CharPredicate.DEFAULT, false);

    public static final GlobalLayoutListener CHECKED_TRUE = new GlobalLayoutListener(CharPredicate.DEFAULT, true);
}
