/*
 * Holds one cloud account's name, id, file system name, tokens and times, and maps them to and
 * from database rows. fromCursor reads a row by column name and fillValues writes the same eight
 * columns into ContentValues, so a user read back after being stored has the same values. copy,
 * getAccountKey and getFileSystem work only from these fields.
 */
package cloud.valvovik.cache;

import strings.StringUtils;

import android.content.ContentValues;
import android.database.Cursor;

public final class CloudUser {
    public String userName;
    public String userId;
    public String fileSystem;
    public String accessToken;
    public String refreshToken;
    public long accessTokenExpiresIn;
    public long createTime;
    public long modifiedTime;

    /**
     * Reads every field from the cursor's current row, looking each column up by name, so the
     * order of columns in the row does not matter.
     */
    public static CloudUser fromCursor(Cursor cursor) {
        CloudUser user = new CloudUser();
        user.userName = model.DocumentInfo.getString(cursor, "user_name");
        user.userId = model.DocumentInfo.getString(cursor, "user_id");
        user.accessToken = model.DocumentInfo.getString(cursor, "access_token");
        user.refreshToken = model.DocumentInfo.getString(cursor, "refresh_token");
        user.accessTokenExpiresIn = model.DocumentInfo.getLong(cursor, "access_token_expires_in");
        user.fileSystem = model.DocumentInfo.getString(cursor, "file_system");
        user.createTime = model.DocumentInfo.getLong(cursor, "create_time");
        user.modifiedTime = model.DocumentInfo.getLong(cursor, "modified_time");
        return user;
    }

    /**
     * Writes the same column names that fromCursor reads.
     */
    public final void fillValues(ContentValues contentValues) {
        // Clears first so keys left from an earlier use of the same ContentValues are not written
        // along with this user's row.
        contentValues.clear();
        contentValues.put("file_system", this.fileSystem);
        contentValues.put("user_name", this.userName);
        contentValues.put("user_id", this.userId);
        contentValues.put("access_token", this.accessToken);
        contentValues.put("access_token_expires_in", this.accessTokenExpiresIn);
        contentValues.put("refresh_token", this.refreshToken);
        contentValues.put("create_time", this.createTime);
        contentValues.put("modified_time", this.modifiedTime);
    }

    /**
     * Returns a new object with the same eight field values; assigning a field on the copy later
     * leaves this user unchanged.
     */
    public final CloudUser copy() {
        CloudUser copy = new CloudUser();
        copy.userName = this.userName;
        copy.userId = this.userId;
        copy.fileSystem = this.fileSystem;
        copy.accessToken = this.accessToken;
        copy.refreshToken = this.refreshToken;
        copy.accessTokenExpiresIn = this.accessTokenExpiresIn;
        copy.createTime = this.createTime;
        copy.modifiedTime = this.modifiedTime;
        return copy;
    }

    @Override
    public final String toString() {
        // The printed prefix is CloudFsUser, and the token fields are included in the text.
        StringBuilder builder = StringUtils.newBuilder("CloudFsUser{username='");
        StringUtils.appendField(builder, this.userName, '\'', ", id='");
        StringUtils.appendField(builder, this.userId, '\'', ", cloudFs='");
        StringUtils.appendField(builder, this.fileSystem, '\'', ", accessToken='");
        StringUtils.appendField(builder, this.accessToken, '\'', ", refreshToken='");
        StringUtils.appendField(builder, this.refreshToken, '\'', ", accessTokenExpiresIn=");
        builder.append(this.accessTokenExpiresIn);
        builder.append(", createTime=");
        builder.append(this.createTime);
        builder.append(", modifiedTime=");
        builder.append(this.modifiedTime);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Joins user name, file system and user id with '@', e.g. name "u1", file system "fsx", id
     * "42" give "u1@fsx@42"; a null field appears as the text "null".
     */
    public final String getAccountKey() {
        return this.userName + "@" + this.fileSystem + "@" + this.userId;
    }

    /**
     * Looks the stored file system name up each time instead of keeping the result.
     */
    public final CloudFileSystem getFileSystem() {
        return CloudFileSystems.getFileSystem(this.fileSystem);
    }
}
