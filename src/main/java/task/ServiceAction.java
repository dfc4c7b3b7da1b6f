package task;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.task.TaskRunningService;

import zk.n_2;

public final class ServiceAction implements Runnable {

	public ServiceAction(int tab) {
		this.tab = tab;
	}

	@Override
	public final void run() {
		// Tab 0 sends command -1 to TaskRunningService; other values send no command.
		switch (tab) {
			case 0:
				TaskRunningService.sendCommand(-1, FileApp.instance);
				break;
			default:
				n_2 value = n_2.b;
				break;
		}
	}

	public final int tab;
}
