/*
 * Base for queries that read only six columns, leaving out size, extension and mime type.
 */
package app.filelist;

public abstract class FileProjection implements FileQuery {
    public static final String[] columns = {
            "path",
            "lastModified",
            "name",
            "isHide",
            "inHidePath",
            "inNoMediaPath",
    };
}
