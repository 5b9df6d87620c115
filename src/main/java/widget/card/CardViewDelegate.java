/*
 * Declares how a card's rounded background, corner radius, shadow size, elevation and padding
 * flags are read and changed. Every call goes through a CardViewHolder that carries the view and
 * its background. CardViewDelegateImpl expects initialize to have set that background first.
 */
package widget.card;

import android.content.Context;
import android.content.res.ColorStateList;

import app.clicks.CardViewHolder;

public interface CardViewDelegate
{
    void setBackground(CardViewHolder holder, ColorStateList csl);

    float getRadius(CardViewHolder holder);

    void setShadowSize(float shadowSize, CardViewHolder holder);

    float getShadowSize(CardViewHolder holder);

    void setElevation2(float elevation, CardViewHolder holder);

    /**
     * In CardViewDelegateImpl this does nothing; CardViewInitializer overrides it to set the
     * shared CardShadow helper.
     */
    void initStatic();

    void initialize(CardViewHolder holder, Context context, ColorStateList csl, float radius, float elevation, float shadowSize);

    void onCompatPaddingChanged(CardViewHolder holder);

    void onPreventCornerOverlapChanged(CardViewHolder holder);

    float getElevation2(CardViewHolder holder);

    void setRadius(float radius, CardViewHolder holder);

    float getMinWidth(CardViewHolder holder);

    float getMinHeight(CardViewHolder holder);

    ColorStateList getBackground(CardViewHolder holder);
}
