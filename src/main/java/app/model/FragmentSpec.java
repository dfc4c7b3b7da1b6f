/*
 * Describes a tab to open. Its id is unique within the process and comes from a shared counter;
 * the class name, title and closability are fixed, and the arguments can be replaced.
 */
package app.model;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A tab the main screen opens: the fragment class to create, its title, whether the user can
 * close it, and the fragment's arguments.
 */
public class FragmentSpec {
    /**
     * The counter starts at 0, so the first spec gets id 1.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong();

    /** Tells tabs apart, so the pager drops the fragment of a closed tab. */
    public final long id = NEXT_ID.incrementAndGet();
    public final String className;
    public final String title;
    public final boolean closable;
    public Bundle arguments;

    public FragmentSpec(String className, String title, boolean closable) {
        this.className = className;
        this.title = title;
        this.closable = closable;
    }

    /**
     * Returns this, so creation and arguments chain in one expression; setArguments does the same
     * without chaining.
     */
    public FragmentSpec withArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
