package app.clicks;

import android.graphics.Rect;

/**
 * What a card hands its CardViewDelegate: the card view, the background drawable set on it, and
 * the shadow padding the delegate works out for it.
 */
public final class CardViewHolder {
    public Object cardView;
    public Object background;
    public final Rect shadowPadding = new Rect();

    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowPadding.set(left, top, right, bottom);
    }
}
