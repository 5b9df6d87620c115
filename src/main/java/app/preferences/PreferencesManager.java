package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session's preferences file "CEPM_APP": whether the user is logged in, the user's email and
 * personal data.
 */
public final class PreferencesManager {
    public final SharedPreferences sharedPreferences;

    public PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE);
    }
}
