/*
 * Shared AppCompat base type that this package's callbacks accept and then cast to specific
 * screens.
 */
package app.callbacks;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
}
