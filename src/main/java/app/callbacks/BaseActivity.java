package app.callbacks;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

/**
 * Common supertype under which callbacks and listeners hold activities before casting them down.
 */
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Several screens' name for setSupportActionBar.
     */
    public final void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Several screens' name for getSupportActionBar.
     */
    public final ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }
}
