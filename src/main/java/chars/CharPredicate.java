package chars;

import text.SequenceCheck;

/**
 * Decides by the first character with a strong direction among the first count characters:
 * 0 for right-to-left, 1 for left-to-right, 2 when there is none.
 */
public final class CharPredicate implements SequenceCheck {

    public static final CharPredicate DEFAULT = new CharPredicate();

    @Override
    public int check(CharSequence charSequence, int count) {
        for (int i = 0; i < count; i++) {
            switch (Character.getDirectionality(charSequence.charAt(i))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    return 1;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    return 0;
                default:
                    break;
            }
        }
        return 2;
    }
}
