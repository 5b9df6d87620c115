package widget.card;

public final class CardViewInitializer extends CardViewDelegateImpl
{
    @Override
    public final void initStatic()
    {
        // Replaces the shared CardShadow helper each time initStatic() runs.
        CardShadow.helper = (canvas, bounds, cornerRadius, paint) -> canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
