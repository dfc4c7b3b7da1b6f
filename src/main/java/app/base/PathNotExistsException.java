/*
 * Runtime exception with the fixed code 1 and the message "path not exists.". toString puts the
 * code in front of the default text, producing "err=1 app.base.PathNotExistsException: path not
 * exists.".
 */
package app.base;

import strings.StringUtils;

public final class PathNotExistsException extends RuntimeException {
    public final int code;
    public final String message;

    public PathNotExistsException() {
        super("path not exists.");
        code = 1;
        message = "path not exists.";
    }

    @Override
    public final String toString() {
        return StringUtils.newBuilder("err=")
                .append(code).append(' ')
                .append(super.toString())
                .toString();
    }
}
