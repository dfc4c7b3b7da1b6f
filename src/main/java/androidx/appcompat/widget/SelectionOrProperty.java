/*
 * Holds either a query selection or a Bundle-backed property, depending on the constructor used.
 * getValue and setValue work only after the Bundle constructor, since they cast a to Bundle.
 */
package androidx.appcompat.widget;

import android.os.Bundle;

import kotlin.reflect.KCallable;

/**
 * The app's holder that the shrinker merged under this library package. It serves two jobs: a
 * query selection (a: kind, b: the where clause, arguments: its arguments), and a property kept
 * in a Bundle under the property's name (a: the bundle, b: the default value). No one name fits
 * a and b in both jobs, so they keep theirs.
 */
public final class SelectionOrProperty {
    public Object a;
    public Object b;
    public Object arguments;

    public SelectionOrProperty() {
    }

    public SelectionOrProperty(int kind, String selection, String[] arguments) {
        // Autoboxing stores kind in a as an Integer.
        this.a = kind;
        this.b = selection;
        this.arguments = arguments;
    }

    public SelectionOrProperty(Bundle bundle, Object defaultValue) {
        this.a = bundle;
        this.b = defaultValue;
    }

    /** Sets the where clause and its arguments. */
    public void setSelection(String selection, String[] arguments) {
        this.b = selection;
        this.arguments = arguments;
    }

    /** The value kept for the property, or the default when the bundle holds none. */
    public Object getValue(Object property) {
        Object value = ((Bundle) a).get(nameOf(property));
        // A missing key and a key stored as null both give the default in b.
        return value == null ? b : value;
    }

    /** Keeps a value for the property. */
    public void setValue(Object property, Object value) {
        Bundle bundle = (Bundle) a;
        String key = nameOf(property);
        // Booleans keep their type. Any other non-null value is stored as its toString text, so
        // getValue returns a String for it, e.g. 5 comes back as "5".
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            // Null removes the key, so the next getValue falls back to the default.
            bundle.remove(key);
        } else {
            bundle.putString(key, value.toString());
        }
    }

    private static String nameOf(Object property) {
        // A Kotlin property reference gives its declared name as the key; anything else uses its
        // string form.
        return property instanceof KCallable ? ((KCallable<?>) property).getName() : String.valueOf(property);
    }
}
