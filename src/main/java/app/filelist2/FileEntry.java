/*
 * Describes one directory entry with a display name, a full path, permissions, size, a type flag
 * and a modification time. It is built from a full path, from a parent path plus a name, or by
 * parsing one whitespace-separated line of a long-format listing relative to a parent entry.
 * normalizePath collapses runs of '/' into one separator and drops a trailing one, and
 * getParentPath works out the parent from the stored path.
 */
package app.filelist2;

import strings.StringUtils;

import java.io.File;

/**
 * 显示文件名不带路径，用path文件带路径
 */
public final class FileEntry {
    /**
     * Set to false only by the listing-line constructor, when the line has three or fewer tokens;
     * the other fields then keep their defaults.
     */
    public boolean valid = true;
    /** 文件名（不带路径） */
    public String name = "";
    public String path;
    public String permissions = "";
    /** 文件大小 */
    public long size = 0L;
    /**
     * The listing-line constructor sets 0 for directories and links and 1 for every other entry.
     */
    public int type = 0;
    /**
     * Milliseconds since the epoch; stays 0 when the date text fails to parse.
     */
    public long modified = 0L;

    /**
     * Filled only by the listing-line constructor.
     */
    public String[] tokens;

    public FileEntry(String path) {
        this.path = normalizePath(path);

        // The name is cut from the argument as given, not from the normalized path.
        int idx = path.lastIndexOf(File.separator);
        name = (idx != -1) ? path.substring(idx + 1) : path;
    }

    public FileEntry(String parentPath, String name) {
        this.name = name;
        path = normalizePath(StringUtils.builderOf(parentPath).append(File.separator).append(this.name).toString());
    }

    /**
     * 将路径中的 '/' 替换为系统分隔符，合并连续的分隔符并去除结尾的分隔符
     */
    public static String normalizePath(final String path) {
        int size = path.length();
        char[] chars = path.toCharArray();

        char ch;
        boolean prevSeparator = false;
        int prefix = 0, i = 0;
        // Compacts the array in place: prefix is the write index and trails i, so a repeated '/'
        // is skipped. Example: "a//b/" becomes "a/b/" with prefix 4, and the trailing separator is
        // then dropped, giving "a/b".
        for (; i < size; i++) {
            ch = chars[i];
            if (ch == '/') {
                if (!prevSeparator) {
                    chars[prefix++] = File.separatorChar;
                    prevSeparator = true;
                }
            } else {
                chars[prefix++] = ch;
                prevSeparator = false;
            }
        }
        // 去除结尾的分隔符
        if (prevSeparator && prefix > 1) {
            // The prefix > 1 test keeps a lone root separator, so "/" stays "/".
            prefix--;
        }
        // When nothing was dropped, prefix equals the input length and the input string itself is
        // returned.
        return prefix != i ? new String(chars, 0, prefix) : path;
    }

    /**
     * Returns null when the path has no separator or ends in one. A parent that is the root keeps
     * its separator: "/a" gives "/" and "/a/b" gives "/a"; on Windows "C:\x" gives "C:\".
     */
    public final String getParentPath() {
        final String path = this.path;
        int prefixLength = 0;

        int length = path.length();
        if (File.separatorChar == '\\' && length > 2) {// 盘符，如 "C:"
            if (path.charAt(1) == ':') {
                prefixLength = 2;
            }
        }

        int index = path.lastIndexOf(File.separatorChar);
        // A drive letter with no separator, such as "C:x", cuts after the colon and yields "C:".
        if (index == -1 && prefixLength > 0) {
            index = prefixLength;
        }
        if (index == -1 // 没有分隔符，或以分隔符结尾
                || path.charAt(length - 1) == File.separatorChar) {
            return null;
        }

        // 以下处理根目录的情况
        if (path.indexOf(File.separatorChar) == index
                && path.charAt(prefixLength) == File.separatorChar) {
            return path.substring(0, index + 1);
        }

        return path.substring(0, index);
    }

    /**
     * Expects tokens in ls -l order with the name last. A link's last three tokens are name, arrow
     * and target, so its name and date sit two tokens further left. Example: a plain file line of
     * 8 tokens takes size from tokens[4], date from tokens[5] and tokens[6], and name from
     * tokens[7].
     */
    public FileEntry(FileEntry dir, String line) {
        tokens = line.trim().split("\\s+");

        int num = tokens.length;
        final int len = tokens.length;

        if (tokens.length > 3) {
            permissions = tokens[0];

            boolean isDir = permissions.startsWith("d");
            boolean isLink = permissions.startsWith("l");

            String dateStr;
            if (isDir) {
                name = tokens[num - 1];

                type = 0;

                dateStr = tokens[num - 3] + " " + tokens[num - 2];
            } else if (isLink) {
                name = tokens[num - 3];

                type = 0;

                dateStr = tokens[num - 5] + " " + tokens[num - 4];
            } else {
                name = tokens[num - 1];

                type = 1;

                // A size token that is not a number throws NumberFormatException out of the
                // constructor; only the date parse is caught.
                size = Long.valueOf(tokens[num - 4]);

                dateStr = tokens[num - 3] + " " + tokens[num - 2];
            }
            try {
                modified = DateFormats.dateFormat.parse(dateStr).getTime();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            path = normalizePath(dir.path + File.separator + name);
        } else {
            valid = false;
            return;
        }
    }
}
