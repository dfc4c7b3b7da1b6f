/*
 * Declares what a screen hosting document lists must supply: the ViewOptions the lists read, a way
 * to refresh them from preferences, and the action-mode flag. ViewOptions holds those display
 * settings for the screen.
 */
package com.zenvevan.file.manager;

import app.base.BaseActivity;

/**
 * The screen that hosts document lists: it owns the display options the lists read and the
 * action-mode state they set.
 */
public abstract class DocumentsHost extends BaseActivity {

    public abstract ViewOptions getDisplayState();

    /** Reads the view preferences into the display options again. */
    public abstract void updateDisplayState();

    public abstract void setActionMode(boolean active);

    public abstract boolean isActionMode();

    /** How lists show documents and what the screen does with them. */
    public static class ViewOptions {
        /** The user manages files: every item action is offered. */
        public static final int ACTION_MANAGE = 6;
        /** A folder is picked for another screen. */
        public static final int ACTION_PICK = 1;

        /**
         * New options start in manage mode, with thumbnails on and every MIME type accepted; the
         * other fields start at zero, false or null.
         */
        public int action = ACTION_MANAGE;
        public int viewMode;
        public int sortMode;
        public boolean showSize;
        public boolean showThumbnail = true;
        public boolean showHiddenFiles;
        public String[] acceptMimes = new String[]{"*/*"};
        public String currentSearch;
    }
}
