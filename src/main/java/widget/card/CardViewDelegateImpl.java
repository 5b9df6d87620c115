/*
 * Implements the card delegate on a RoundRectDrawable kept in holder.background and the CardView
 * in holder.cardView. initialize creates the drawable, installs it as the card's background, clips
 * to its outline and applies the elevation and shadow size. Every other method casts
 * holder.background back to RoundRectDrawable, so initialize must run first. Radius and shadow
 * changes update the drawable's bounds and redraw only when a value actually differs, while shadow
 * padding is recomputed on every setShadowSize call.
 */
package widget.card;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;

import app.clicks.CardViewHolder;

public class CardViewDelegateImpl implements CardViewDelegate
{
    @Override
    public final void setBackground(CardViewHolder holder, ColorStateList csl)
    {
        RoundRectDrawable rcd = (RoundRectDrawable) holder.background;
        rcd.setBackgroundColors(csl);
        rcd.invalidateSelf();
    }

    @Override
    public final float getRadius(CardViewHolder holder)
    {
        return ((RoundRectDrawable) holder.background).radius;
    }

    @Override
    public final void setShadowSize(float shadowSize, CardViewHolder holder)
    {
        RoundRectDrawable rcd = (RoundRectDrawable) holder.background;
        boolean useCompatPadding = ((CardView) holder.cardView).getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView) holder.cardView).getPreventCornerOverlap();

        // Rebounding is skipped when the size and both flags are unchanged; the padding below is
        // still recomputed on every call.
        if (shadowSize != rcd.shadowSize || rcd.useCompatPadding != useCompatPadding || rcd.preventCornerOverlap != preventCornerOverlap)
        {
            rcd.shadowSize = shadowSize;
            rcd.useCompatPadding = useCompatPadding;
            rcd.preventCornerOverlap = preventCornerOverlap;
            rcd.updateBounds(null);
            rcd.invalidateSelf();
        }

        // Without compat padding the card gets no shadow padding. With it, CardShadow's fractional
        // paddings are rounded up, e.g. 4.2 becomes 5, and applied to both sides of each axis.
        if (!((CardView) holder.cardView).getUseCompatPadding())
            holder.setShadowPadding(0, 0, 0, 0);
        else
        {
            RoundRectDrawable rcd2 = (RoundRectDrawable) holder.background;
            float currentShadowSize = rcd2.shadowSize;
            float radius = rcd2.radius;
            boolean preventCornerOverlap2 = ((CardView) holder.cardView).getPreventCornerOverlap();
            int hPadding = (int) Math.ceil(CardShadow.horizontalPadding(currentShadowSize, radius, preventCornerOverlap2));
            int vPadding = (int) Math.ceil(CardShadow.verticalPadding(currentShadowSize, radius, preventCornerOverlap2));
            holder.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
        }
    }

    @Override
    public final float getShadowSize(CardViewHolder holder) {
        return ((RoundRectDrawable) holder.background).shadowSize;
    }

    /**
     * Elevation lives on the view itself, not in the drawable.
     */
    @Override
    public final void setElevation2(float elevation, CardViewHolder holder) {
        ((CardView) holder.cardView).setElevation(elevation);
    }

    @Override
    public void initStatic() {}

    @Override
    public final void initialize(CardViewHolder holder, Context context, ColorStateList csl, float radius, float elevation, float shadowSize)
    {
        RoundRectDrawable rcd = new RoundRectDrawable(radius, csl);
        // Stored before setShadowSize runs, because that method reads holder.background.
        holder.background = rcd;
        ((CardView) holder.cardView).setBackgroundDrawable(rcd);
        ((CardView) holder.cardView).setClipToOutline(true);
        ((CardView) holder.cardView).setElevation(elevation);
        setShadowSize(shadowSize, holder);
    }

    @Override
    public final void onCompatPaddingChanged(CardViewHolder holder) {
        // Reapplying the current shadow size lets setShadowSize detect the changed flag and
        // refresh bounds and padding; onPreventCornerOverlapChanged works the same way.
        setShadowSize(((RoundRectDrawable) holder.background).shadowSize, holder);
    }

    @Override
    public final void onPreventCornerOverlapChanged(CardViewHolder holder) {
        setShadowSize(((RoundRectDrawable) holder.background).shadowSize, holder);
    }

    @Override
    public final float getElevation2(CardViewHolder holder) {
        return ((CardView) holder.cardView).getElevation();
    }

    @Override
    public final void setRadius(float radius, CardViewHolder holder)
    {
        RoundRectDrawable rcd = (RoundRectDrawable) holder.background;

        // An unchanged radius leaves bounds untouched and causes no redraw.
        if (radius != rcd.radius)
        {
            rcd.radius = radius;
            rcd.updateBounds(null);
            rcd.invalidateSelf();
        }
    }

    @Override
    public final float getMinWidth(CardViewHolder holder) {
        // Twice the corner radius, e.g. radius 8 gives 16, so both rounded corners fit;
        // getMinHeight uses the same rule.
        return ((RoundRectDrawable) holder.background).radius * 2.0F;
    }

    @Override
    public final float getMinHeight(CardViewHolder holder) {
        return ((RoundRectDrawable) holder.background).radius * 2.0F;
    }

    @Override
    public final ColorStateList getBackground(CardViewHolder holder) {
        return ((RoundRectDrawable) holder.background).backgroundColors;
    }
}
