package widget.card;

import androidx.fragment.app.l_2;

public final class CardViewInitializer extends l_2
{
    @Override
    public final void q()
    {
        // Replaces the shared CardShadow helper each time q() runs.
        CardShadow.helper = new l_2(this, 1);
    }
}
