/*
 * Abstract BaseActivity subtype that adds no members of its own.
 */
package app.base;

public abstract class ContentActivity extends BaseActivity {
}
