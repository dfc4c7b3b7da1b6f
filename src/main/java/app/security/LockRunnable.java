package app.security;

import task.BaseTask;

// action 0 locks the app, any other value stops the running service
public final class LockRunnable implements Runnable
{
	public final int action;
	
	
	public LockRunnable(int action)
	{
		this.action = action;
	}
	
	
	@Override
	public final void run()
	{
		switch(this.action)
		{
			case 0:
				// Setting false marks the app locked. SecurityLifecycle shows the protect screen
				// whenever the value is not true.
				SecurityLifecycle.lockState.setValue(false);
				break;
			
			default:
				BaseTask.stopRunningService();
		}
	}
}
