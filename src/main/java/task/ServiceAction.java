/*
 * Runnable that BaseTask posts to the main thread. With tab 0 it sends command -1 to
 * TaskRunningService; any other tab does nothing.
 */
package task;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.task.TaskRunningService;


public final class ServiceAction implements Runnable {

	public ServiceAction(int tab) {
		this.tab = tab;
	}

	@Override
	public final void run() {
		switch (tab) {
			case 0:
				TaskRunningService.sendCommand(-1, FileApp.instance);
				break;
			default:
				kotlin.Unit value = kotlin.Unit.INSTANCE;
				break;
		}
	}

	public final int tab;
}
