package app.base;

import androidx.appcompat.app.AppCompatActivity;
/**
 * BaseActivity extends this layer instead of AppCompatActivity directly.
 */
public class CompatActivity extends AppCompatActivity {
}
