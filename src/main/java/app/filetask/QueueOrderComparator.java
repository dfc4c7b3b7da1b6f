package app.filetask;

import java.util.Comparator;

public final class QueueOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		CopyMoveQueue.QueuedTask q1 = (CopyMoveQueue.QueuedTask) o1;
		CopyMoveQueue.QueuedTask q2 = (CopyMoveQueue.QueuedTask) o2;
		// all queued tasks share the same priority
		return 0;
	}
}
