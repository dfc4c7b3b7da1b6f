/*
 * Abstract BaseActivity subtype whose onCreate only defers to BaseActivity.
 */
package app.base;

import android.os.Bundle;

public abstract class DefaultActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
