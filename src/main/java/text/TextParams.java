/*
 * Value object for text layout settings, holding a TextPaint, a text direction, a break strategy
 * and a hyphenation frequency. It is built either from a PrecomputedText.Params or from the four
 * values directly. equals and hashCode compare only what the running API level supports and follow
 * the same split, so equal objects hash alike.
 */
package text;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

public final class TextParams {
    /**
     * The paint is stored as given, not copied, so changing it after construction changes what
     * equals and hashCode see.
     */
    public final TextPaint textPaint;
    public final TextDirectionHeuristic textDir;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    /**
     * PrecomputedText.Params is a platform class from API 28, so older devices must use the
     * four-value constructor.
     */
    public TextParams(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDir = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextParams)) {
            return false;
        }
        TextParams textParams = (TextParams) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        // Break strategy and hyphenation frequency count only from API 23, so below it two objects
        // that differ only in these are equal.
        if (sdkInt >= Build.VERSION_CODES.M && (this.breakStrategy != textParams.breakStrategy || this.hyphenationFrequency != textParams.hyphenationFrequency)) {
            return false;
        }
        TextPaint paint = this.textPaint;
        // Size, scale, skew and flags are compared on every level, and letter spacing and font
        // feature settings from API 21. Feature strings go through TextUtils.equals, so two null
        // settings match.
        if (paint.getTextSize() == textParams.textPaint.getTextSize() && paint.getTextScaleX() == textParams.textPaint.getTextScaleX() && paint.getTextSkewX() == textParams.textPaint.getTextSkewX() && ((sdkInt < Build.VERSION_CODES.LOLLIPOP || (paint.getLetterSpacing() == textParams.textPaint.getLetterSpacing() && TextUtils.equals(paint.getFontFeatureSettings(), textParams.textPaint.getFontFeatureSettings()))) && paint.getFlags() == textParams.textPaint.getFlags())) {
            // From API 24 the whole locale list is compared, and before that only the single text
            // locale.
            if (sdkInt >= Build.VERSION_CODES.N) {
                if (!textParams.textPaint.getTextLocales().equals(paint.getTextLocales())) {
                    return false;
                }
            } else if (!paint.getTextLocale().equals(textParams.textPaint.getTextLocale())) {
                return false;
            }
            // A null typeface matches only another null typeface.
            if (paint.getTypeface() == null) {
                if (textParams.textPaint.getTypeface() != null) {
                    return false;
                }
            } else if (!paint.getTypeface().equals(textParams.textPaint.getTypeface())) {
                return false;
            }
            // Text direction heuristics are compared by identity, so two distinct instances with
            // the same behaviour make the objects unequal.
            return this.textDir == textParams.textDir;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every input that equals uses at this API level feeds the hash, which keeps equal objects
        // at equal hashes.
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 23 equals ignores these two, so they hash as 0 there.
        int frequency = sdkInt >= Build.VERSION_CODES.M ? this.hyphenationFrequency : 0;
        int strategy = sdkInt >= Build.VERSION_CODES.M ? this.breakStrategy : 0;
        TextPaint paint = this.textPaint;
        // Hash inputs follow the same API split as equals. The locale list is used from 24, and
        // letter spacing from 21; elegant text height, which equals ignores, is left out.
        if (sdkInt >= Build.VERSION_CODES.N) {
            return ObjectsCompat.hash(Float.valueOf(paint.getTextSize()), Float.valueOf(paint.getTextScaleX()), Float.valueOf(paint.getTextSkewX()), Float.valueOf(paint.getLetterSpacing()), Integer.valueOf(paint.getFlags()), paint.getTextLocales(), paint.getTypeface(), this.textDir, Integer.valueOf(strategy), Integer.valueOf(frequency));
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectsCompat.hash(Float.valueOf(paint.getTextSize()), Float.valueOf(paint.getTextScaleX()), Float.valueOf(paint.getTextSkewX()), Float.valueOf(paint.getLetterSpacing()), Integer.valueOf(paint.getFlags()), paint.getTextLocale(), paint.getTypeface(), this.textDir, Integer.valueOf(strategy), Integer.valueOf(frequency));
        } else {
            return ObjectsCompat.hash(Float.valueOf(paint.getTextSize()), Float.valueOf(paint.getTextScaleX()), Float.valueOf(paint.getTextSkewX()), Integer.valueOf(paint.getFlags()), paint.getTextLocale(), paint.getTypeface(), this.textDir, Integer.valueOf(strategy), Integer.valueOf(frequency));
        }
    }

    public TextParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new PrecomputedText.Params.Builder(textPaint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirectionHeuristic).build();
        }
        this.textPaint = textPaint;
        this.textDir = textDirectionHeuristic;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final String toString() {
        // toString reports more than equals uses: font variation settings from API 26 appear here
        // but play no part in comparison, so two objects can print differently yet be equal.
        StringBuilder sb = new StringBuilder("{");
        TextPaint paint = this.textPaint;
        sb.append("textSize=" + paint.getTextSize());
        sb.append(", textScaleX=" + paint.getTextScaleX());
        sb.append(", textSkewX=" + paint.getTextSkewX());
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append(", letterSpacing=" + paint.getLetterSpacing());
            sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        }
        // Locale output follows the same API 24 split as equals.
        if (sdkInt >= Build.VERSION_CODES.N) {
            sb.append(", textLocale=" + paint.getTextLocales());
        } else {
            sb.append(", textLocale=" + paint.getTextLocale());
        }
        sb.append(", typeface=" + paint.getTypeface());
        if (sdkInt >= Build.VERSION_CODES.O) {
            sb.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.textDir);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
