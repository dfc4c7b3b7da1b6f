/*
 * Holds the parts of one SMB tree connection: its numeric id, the share path, the session, an
 * event bus and the connection. Every field except the connection can be reassigned after
 * construction.
 */
package net.ixvetec;

import com.hierynomus.smbj.common.SmbPath;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.event.SMBEventBus;
import com.hierynomus.smbj.session.Session;

public final class TreeConnect {
	public long treeId;
	public SmbPath share;
	public Session session;
	public SMBEventBus state;
	public final Connection fileSystem;

	public TreeConnect(long paramLong, SmbPath paramShareInfo, Session paramSessionInfo, SMBEventBus paramTreeState, Connection paramFileSystemInfo) {
		this.treeId = paramLong;
		this.share = paramShareInfo;
		this.session = paramSessionInfo;
		this.state = paramTreeState;
		this.fileSystem = paramFileSystemInfo;
	}

	@Override
	public final String toString() {
		// With treeId 7 the result is "TreeConnect[7](" followed by the share path's string form
		// and ")".
		return String.format("TreeConnect[%s](%s)", new Object[] { Long.valueOf(this.treeId), this.share });
	}
}
