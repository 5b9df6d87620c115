/*
 * Base for matchers that test a character sequence at an index through an optional predicate,
 * leaving the fallback answer to subclasses through defaultMatch.
 */
package text;

import chars.CharPredicate;

public abstract class SequenceMatcher {

    public final Object predicate;

    public final boolean matches(CharSequence charSequence, int index) {
        // The index may equal the length, so a length of 5 allows 0 to 5. A null sequence or an
        // index outside that range throws IllegalArgumentException.
        if (charSequence != null && index >= 0 && charSequence.length() - index >= 0) {
            SequenceCheck sequenceCheck = (SequenceCheck) this.predicate;
            if (sequenceCheck == null) {
                return defaultMatch();
            }
            // 0 means a match, 1 means none, anything else falls back to the default
            int check = sequenceCheck.check(charSequence, index);
            if (check != 0) {
                return check != 1 ? defaultMatch() : false;
            }
            return true;
        }
        throw new IllegalArgumentException();
    }

    public abstract boolean defaultMatch();

    public SequenceMatcher(CharPredicate charPredicate) {
        this.predicate = charPredicate;
    }
}
