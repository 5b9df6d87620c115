package text;

import android.content.Context;
import android.view.PointerIcon;

public abstract class RoundRectDrawable {

    public static PointerIcon getPointerIcon(Context context) {
        // PointerIcon requires API level 24 or later.
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }
}
