/*
 * Callers set the public fields and then call updateBounds; onBoundsChange does the same on
 * resize. draw and getOutline both use the cached insetBounds, so the painted shape and the
 * outline always match.
 */
package widget.card;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card's background: a rounded rectangle in the card's colour, inset by the shadow padding when
 * useCompatPadding is set.
 */
public final class RoundRectDrawable extends Drawable {
    /**
     * Changes to these fields show only after the next updateBounds call.
     */
    public float radius;
    public float shadowSize;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;
    public ColorStateList backgroundColors;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Rect insetBounds = new Rect();

    public RoundRectDrawable(float radius, ColorStateList backgroundColors) {
        this.radius = radius;
        setBackgroundColors(backgroundColors);
    }

    public void setBackgroundColors(ColorStateList colors) {
        // A null list becomes transparent. The paint takes the colour for the current state, or
        // the default colour.
        backgroundColors = colors == null ? ColorStateList.valueOf(Color.TRANSPARENT) : colors;
        paint.setColor(backgroundColors.getColorForState(getState(), backgroundColors.getDefaultColor()));
    }

    // A null rect means the current bounds
    public void updateBounds(Rect bounds) {
        insetBounds.set(bounds == null ? getBounds() : bounds);
        if (useCompatPadding) {
            // The padding is rounded up per side. For example, with shadow 4, radius 8 and overlap
            // prevention, horizontal is 4 + 0.293*8 ≈ 6.34, giving 7, and vertical is 6 + 2.34 =
            // 8.34, giving 9.
            insetBounds.inset((int) Math.ceil(CardShadow.horizontalPadding(shadowSize, radius, preventCornerOverlap)),
                    (int) Math.ceil(CardShadow.verticalPadding(shadowSize, radius, preventCornerOverlap)));
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(insetBounds), radius, radius, paint);
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline follows the inset rectangle, so a view's elevation shadow matches what is
        // drawn.
        outline.setRoundRect(insetBounds, radius);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave the bounds partly uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
