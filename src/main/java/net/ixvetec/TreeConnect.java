package net.ixvetec;

import filesystems.FileSystemInfo;
import app.signing.SessionInfo;
import shares.ShareInfo;
import trees.TreeState;

public final class TreeConnect {
	public long treeId;
	public ShareInfo share;
	public SessionInfo session;
	public TreeState state;
	/**
	 * Only fileSystem is final. Tree id, share, session and state can change after construction.
	 */
	public final FileSystemInfo fileSystem;

	public TreeConnect(long paramLong, ShareInfo paramShareInfo, SessionInfo paramSessionInfo, TreeState paramTreeState, FileSystemInfo paramFileSystemInfo) {
		this.treeId = paramLong;
		this.share = paramShareInfo;
		this.session = paramSessionInfo;
		this.state = paramTreeState;
		this.fileSystem = paramFileSystemInfo;
	}

	@Override
	public final String toString() {
		// Prints only the tree id and share, never the session or state.
		return String.format("TreeConnect[%s](%s)", new Object[] { Long.valueOf(this.treeId), this.share });
	}
}
