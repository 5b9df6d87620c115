package text;

/**
 * The direction check a SequenceMatcher consults: 0 means a match, 1 none, anything else unknown.
 */
public interface SequenceCheck {

    int check(CharSequence charSequence, int count);
}
