/*
 * Describes one saved network storage connection (scheme, host, port, credentials, path and
 * encoding) and owns the FileSystemClient built for it. The full constructors call createClient,
 * which chooses the client by scheme and asks it for the root entry at once; an IOException there
 * becomes a RuntimeException. The no-argument constructor leaves every field cleared. fromCursor
 * rebuilds a connection from a content-provider row. The static loaders query ExplorerProvider's
 * connections table by id, by server path, or for the first server.
 */
package net.zalneren;

import strings.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import app.net.ftp.FtpClient;
import app.net.ftp.FtpsClient;
import app.webdav.WebDavStorage;

import com.zenvevan.file.manager.provider.ExplorerProvider;

import ioutil.IoUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import model.Connection;
import model.DocumentInfo;
import model.ParcelHelper;
import model.RootInfo;

import kotlin.jvm.internal.Intrinsics;

import smb2.SmbProvider;

public final class NetworkConnection implements Connection, Parcelable {
    public static final String TAG = NetworkConnection.class.getSimpleName();
    public static final String SERVER = "server";
    public static final String CLIENT = "client";
    
	/**
	 * The row _id from the provider. loadById treats 0 as a new, unsaved connection.
	 */
	public int id;
	public String name;
	/**
	 * The load queries compare this with SERVER or CLIENT.
	 */
	public String type;
	public String scheme;
	public String username;
	public String password;
	public String host;
	/**
	 * createClient sets this to "/", and fromCursor then overwrites it with the stored path.
	 */
	public String path;
	public String encoding;

    /**
     * The root entry returned by client.getFile("/", host). It is null after reset.
     */
    public RemoteFile file;

	public boolean isAnonymousLogin = false;
	public int port;
	/**
	 * Built once by getBaseUrl and then reused. reset leaves it untouched.
	 */
	public String baseUrl = null;


	/**
	 * Null after reset or the no-argument constructor. openFile needs it set.
	 */
	public FileSystemClient client;


	@Override
	public final void writeSettings(DataOutputStream stream) throws IOException {
	}

	@Override
	public final void readSettings(DataInputStream stream) throws IOException {
	}

	/**
	 * Joins scheme, URL-encoded host, port and URL-encoded user with underscores. For example,
	 * ftp, host my nas, port 21 and user guest give ftp_my+nas_21_guest.
	 */
	public final String buildKey() {
		try {
			String encodedHost = URLEncoder.encode(host, "utf-8");
			String encodedUser = URLEncoder.encode(username, "utf-8");
			return scheme + "_" + encodedHost + "_" + port + "_" + encodedUser;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this wraps a checked
			// exception that is not expected to occur.
			throw new RuntimeException(e);
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof NetworkConnection) {
			NetworkConnection information = (NetworkConnection) obj;
			if (TextUtils.equals(information.scheme, scheme) && information.port == port && TextUtils.equals(information.host, host) && TextUtils.equals(information.username, username) && TextUtils.equals(information.path, path) && TextUtils.equals(information.encoding, encoding)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits filePath at the first slash into a parent and a name. For example, "docs/a/b.txt"
	 * gives parent "docs" and name "a/b.txt", and "/docs/a.txt" gives parent "" and name
	 * "docs/a.txt". A null or empty path returns null without calling the client.
	 */
	public final InputStream openFile(String filePath, long offset) throws IOException {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		int index = filePath.indexOf("/");
		if (index < 0) {
			return client.openInputStream(filePath, offset, "");
		}
		return client.openInputStream(filePath.substring(index + 1), offset, filePath.substring(0, index));
	}

	public final String getBaseUrl() {
		if (baseUrl == null) {
			baseUrl = scheme + "://" + host + ":" + port;
		}
		return baseUrl;
	}

	/**
	 * true overwrites username with "anonymous" and clears password. false only resets the flag
	 * and leaves the credentials as they are.
	 */
	public final void setAnonymousLogin(boolean isAnonymousLogin) {
		this.isAnonymousLogin = isAnonymousLogin;
		if (isAnonymousLogin) {
			username = "anonymous";
			password = "";
		}
	}

	public NetworkConnection(String scheme, String host, int port, String username, String password, String encoding) {
		this.scheme = scheme;
		this.username = username;
		this.password = password;
		this.host = host;
		this.port = port;
		this.encoding = encoding;
		// createClient requires scheme, host, username and password to be non-null. encoding may
		// be null.
		createClient();
	}

	public NetworkConnection(int port, String scheme, String host) {
		this.scheme = scheme;
		this.host = host;
		this.port = port;
		// Sets the anonymous credentials before createClient, so its non-null checks on username
		// and password pass.
		setAnonymousLogin(true);
		createClient();
	}

	public final void createClient() {
		String scheme = this.scheme;
		String host = this.host;
		int port = this.port;
		String username = this.username;
		String password = this.password;
		String encoding = this.encoding;
		// reading the constant makes sure the client constants are initialized
		int defaultType = ClientConstants.DEFAULT_TYPE;
		Intrinsics.checkNotNullParameter(scheme, "scheme");
		Intrinsics.checkNotNullParameter(host, "host");
		Intrinsics.checkNotNullParameter(username, "userName");
		Intrinsics.checkNotNullParameter(password, "password");
		FileSystemClient client;
		// Schemes are matched exactly. Anything other than webdav, ftp, smb or ftps throws
		// IllegalArgumentException, so "FTP" fails.
		switch (scheme) {
			case "webdav":
				client = new WebDavStorage(port, host, username, password);
				break;
			case "ftp":
				client = new FtpClient(port, host, username, password, encoding);
				break;
			case "smb":
				client = new SmbProvider(port, host, username, password);
				break;
			case "ftps":
				client = new FtpsClient(port, host, username, password, encoding);
				break;
			default:
				throw new IllegalArgumentException(androidx.activity.result.StringConcat.concat("unsupported scheme: ", scheme));
		}
		this.client = client;
		// path is reset to "/" every time a client is built.
		this.path = "/";
		try {
			// The client is asked for the root entry straight away, so a failure here makes
			// constructing the connection fail.
			this.file = client.getFile("/", this.host);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}


	public NetworkConnection() {
		// The connection has no client until createClient is called on it.
		reset();
	}

	@Override
	public final void reset() {
		name = null;
		scheme = null;
		type = null;
		host = null;
		port = 0;
		username = null;
		password = null;
		path = null;
		file = null;
		isAnonymousLogin = false;
		client = null;
		encoding = null;
	}

	@Override
	public final String toString() {
		StringBuilder builder = StringUtils.newBuilder("NetworkConnection{userName='");
		StringUtils.appendQuoted(builder, username, '\'', ", password='");
		StringUtils.appendQuoted(builder, password, '\'', ", host='");
		StringUtils.appendQuoted(builder, host, '\'', ", port=");
		return builder.append(port)
			.append(", encoding=")
			.append(encoding)
			.append('}')
			.toString();
	}

	/**
	 * Each parcelled connection is rebuilt into a cleared instance through ParcelHelper. The
	 * constructor used here builds no client.
	 */
	public static final Creator<NetworkConnection> CREATOR = new Creator<NetworkConnection>() {
		@Override
		public NetworkConnection createFromParcel(Parcel in) {
			NetworkConnection resolver = new NetworkConnection();
			ParcelHelper.readFromParcel(in, resolver);
			return resolver;
		}
		@Override
		public NetworkConnection[] newArray(int size) {
			return new NetworkConnection[size];
		}
	};

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		ParcelHelper.writeToParcel(parcel, this);
	}



	/**
	 * Builds through the full constructor, so the client is created from the row's stored username
	 * and password. The row must therefore hold a non-null scheme, host, username and password.
	 * id, name, type, path and the anonymous flag are applied only after that.
	 */
	public static NetworkConnection fromCursor(Cursor cursor) {
		String scheme = DocumentInfo.getCursorString(cursor, "scheme");
		String host = DocumentInfo.getCursorString(cursor, "host");
		int port = DocumentInfo.getCursorInt(cursor, "port");
		String username = DocumentInfo.getCursorString(cursor, "username");
		String password = DocumentInfo.getCursorString(cursor, "password");
		String encoding = DocumentInfo.getCursorString(cursor, "encoding");
		NetworkConnection resolver = new NetworkConnection(scheme, host, port, username, password, encoding);
		resolver.id = DocumentInfo.getCursorInt(cursor, "_id");
		resolver.name = DocumentInfo.getCursorString(cursor, "title");
		resolver.type = DocumentInfo.getCursorString(cursor, "type");
		resolver.path = DocumentInfo.getCursorString(cursor, "path");
		int columnIndex = cursor.getColumnIndex("anonymous_login");
		// A missing anonymous_login column counts as false. A value of 1 replaces the credentials
		// after the client has already been built with the stored ones.
		resolver.setAnonymousLogin(columnIndex != -1 && cursor.getInt(columnIndex) == 1);
		return resolver;
	}

	/**
	 * id 0 returns a new cleared connection. Otherwise the result is null when no row matches or
	 * when the query or client creation throws, which is logged.
	 */
	public static NetworkConnection loadById(int id, FragmentActivity context) {
		if (id == 0) {
			return new NetworkConnection();
		}
		Cursor cursor = null;
		NetworkConnection resolver = null;
		try {
			cursor = context.getContentResolver().query(ExplorerProvider.getConnectionsUri(), null, "_id=? ", new String[]{Integer.toString(id)}, null);
			if (cursor != null && cursor.moveToFirst()) {
				resolver = fromCursor(cursor);
			}
		} catch (Exception e) {
			Log.w(TAG, "Failed to load some roots from com.zenvevan.file.manager.networkstorage.documents: " + e);
			external.ExternalAppUtils.logException(e);
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		return resolver;
	}


	/**
	 * Matches server rows by the root's path. Unlike the other loaders, it returns a cleared
	 * instance rather than null when nothing is found or loading fails.
	 */
	public static NetworkConnection loadByPath(Context context, RootInfo rooInfo) {
		Cursor cursor = null;
		NetworkConnection resolver = new NetworkConnection();
		try {
			cursor = context.getContentResolver().query(ExplorerProvider.getConnectionsUri(), null, "type=? AND path=? ", new String[]{NetworkConnection.SERVER, rooInfo.path}, null);
			if (cursor != null && cursor.moveToFirst()) {
				resolver = NetworkConnection.fromCursor(cursor);
			}

		} catch (Exception e) {
			Log.w(TAG, "Failed to load some roots from com.zenvevan.file.manager.networkstorage.documents: " + e);
			external.ExternalAppUtils.logException(e);
		}  finally {
			IoUtils.closeQuietly(cursor);
		}
		return resolver;
	}

	/**
	 * Takes the first server row in the provider's default order, because no sort order is passed.
	 * Returns null when there is none or on failure.
	 */
	public static NetworkConnection loadFirstServer(Context context) {
		Cursor cursor = null;
		NetworkConnection resolver = null;
		try {
			cursor = context.getContentResolver().query(ExplorerProvider.getConnectionsUri(), null, "type=? ", new String[]{NetworkConnection.SERVER}, null);
			if (cursor != null && cursor.moveToFirst()) {
				resolver = NetworkConnection.fromCursor(cursor);
			}

		} catch (Exception e) {
			Log.w(TAG, "Failed to load some roots from com.zenvevan.file.manager.networkstorage.documents: " + e);
			external.ExternalAppUtils.logException(e);
		}  finally {
			IoUtils.closeQuietly(cursor);
		}
		return resolver;
	}



}
