/*
 * Accepts a file name only if the extension FilePathUtils extracts from it is in
 * MimeTypes.IMAGE_EXTENSIONS; the directory is ignored.
 */
package app.imageviewer;

import app.files.MimeTypes;

import app.filemanager.util.FilePathUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class ImageFileFilter implements FilenameFilter {
    @Override public boolean accept(File dir, String s) {
        var fileExtension = FilePathUtils.getExtension(s);
        return MimeTypes.IMAGE_EXTENSIONS.contains(fileExtension);
    }
}
