package widget.card;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The room a card's shadow takes around it, and the helper that draws its rounded rectangles.
 */
public final class CardShadow {
    private static final float SHADOW_MULTIPLIER = 1.5F;
    // What a corner of the given radius leaves uncovered next to a square corner
    private static final double UNCOVERED = 1 - Math.cos(Math.toRadians(45));

    public static RoundRectHelper helper;

    public interface RoundRectHelper {
        void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
    }

    public static float horizontalPadding(float shadowSize, float radius, boolean preventCornerOverlap) {
        return preventCornerOverlap ? (float) (shadowSize + UNCOVERED * radius) : shadowSize;
    }

    public static float verticalPadding(float shadowSize, float radius, boolean preventCornerOverlap) {
        return preventCornerOverlap ? (float) (shadowSize * SHADOW_MULTIPLIER + UNCOVERED * radius) : shadowSize * SHADOW_MULTIPLIER;
    }
}
