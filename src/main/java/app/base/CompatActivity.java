package app.base;

import androidx.appcompat.app.g_2;

/**
 * BaseActivity extends this layer instead of g_2 directly.
 */
public class CompatActivity extends g_2 {
}
