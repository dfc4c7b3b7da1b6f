/*
 * Counts started activities to lock the app once it has gone to the background, and shows a lock
 * screen when a SecureActivity starts while locked. lockState is true while unlocked and starts
 * true when security is off. When the started count drops to zero with security on, a LockRunnable
 * posted after the configured timeout sets it to false. Any activity start cancels that pending
 * lock.
 */
package app.security;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.lifecycle.MutableLiveData;
import app.prefs.AppSettings;
import app.prefs.Prefs;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.security.SecurityProtectActivity;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class SecurityLifecycle implements Application.ActivityLifecycleCallbacks
{
	public static final SecurityLifecycle INSTANCE = new SecurityLifecycle();
	
	public static int startedCount = 0;
	
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final MutableLiveData<Boolean> lockState = new MutableLiveData(!Prefs.getBoolean("security_enable", false));
	public static final MutableLiveData<Boolean> lockStateLive = lockState;
	
	
	public static void applyScreenFlags(Activity target)
	{
		Intrinsics.checkNotNullParameter(target, "target");
		
		FileApp app = AppSettings.appContext;
		// The window flag 8192 is added only when security is on and the lock timeout is 0, and
		// cleared otherwise; a non-numeric timeout string throws NumberFormatException.
		if(Prefs.getBoolean("security_enable", false) && Integer.parseInt(Prefs.getString("security_lock_timeout", "0")) == 0)
		{
			Window window = target.getWindow();
			if(window != null)
				window.addFlags(8192);
		}
		else
		{
			Window window = target.getWindow();
			if(window != null)
				window.clearFlags(8192);
		}
	}
	
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	
	@Override
	public void onActivityDestroyed(Activity activity)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	
	@Override
	public void onActivityPaused(Activity activity)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	
	@Override
	public void onActivityResumed(Activity activity)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
		if(activity instanceof SecureActivity)
			applyScreenFlags(activity);
	}
	
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(outState, "outState");
	}
	
	
	@Override
	public void onActivityStarted(Activity activity)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
		// Removing every pending message cancels a scheduled lock if the user returns before the
		// timeout.
		handler.removeCallbacksAndMessages(null);
		++startedCount;
		if(activity instanceof SecureActivity)
			if(Intrinsics.areEqual(lockStateLive.getValue(), true) == false)
				activity.startActivity(new Intent(activity, SecurityProtectActivity.class));
	}
	
	
	@Override
	public void onActivityStopped(Activity activity)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
		// Clamped at zero so an extra stop cannot push the count negative.
		startedCount = Math.max(0, startedCount - 1);
		if(startedCount == 0)
		{
			FileApp app = AppSettings.appContext;
			if(Prefs.getBoolean("security_enable", false))
			{
				int timeout = Integer.parseInt(Prefs.getString("security_lock_timeout", "0"));
				// The timeout is in seconds, e.g. "30" posts the lock after 30000 ms, while "0"
				// posts it with no delay.
				handler.postDelayed(new LockRunnable(0), timeout * 1000L);
			}
		}
	}
}
