/*
 * Asks the user to confirm the device lock credential and reports the outcome through
 * ResultCallback. With a secure lock and a FragmentManager, the keyguard intent is launched from a
 * headless CredentialFragment, found by tag or added once; otherwise the callback gets true at
 * once. If the fragment has not reached onCreate yet, the intent is stored and launched there.
 */
package app.security;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import app.files.BillingConstants;
import app.scheduler.MultiCallback;

import com.zenvevan.file.manager.FileApp;

public final class CredentialGuard
{
	public final KeyguardManager keyguardManager = (KeyguardManager) FileApp.instance.getSystemService(Context.KEYGUARD_SERVICE);
	
	
	public final void confirmCredential(FragmentManager fragmentManager, String title, String description, final ResultCallback callback)
	{
		// isDeviceSecure exists from Android 6.0 (API 23); older versions fall back to
		// isKeyguardSecure.
		boolean secure = BillingConstants.isAtLeastMarshmallow() ? this.keyguardManager.isDeviceSecure() : this.keyguardManager.isKeyguardSecure();
		if(secure && fragmentManager != null)
		{
			Intent intent = this.keyguardManager.createConfirmDeviceCredentialIntent(title, description);
			if(intent != null)
			{
				String tag = CredentialFragment.class.getName();
				CredentialFragment fragment = (CredentialFragment) fragmentManager.findFragmentByTag(tag);
				if(fragment == null)
				{
					fragment = new CredentialFragment();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.add(fragment, tag);
					transaction.commit();
				}
				
				fragment.callback = callback;
				// created tells a freshly committed fragment, whose commit runs asynchronously,
				// from one that can launch right away.
				if(fragment.created)
					fragment.launcher.launch(intent);
				else
					fragment.pendingIntent = intent;
			}
		}
		else
		{
			callback.onResult(true);
		}
	}
	
	
	public static final class InstanceHolder
	{
		public static CredentialGuard instance = new CredentialGuard();
	}
	
	
	public interface ResultCallback
	{
		void onResult(Boolean result);
	}
	
	
	public static class CredentialFragment extends Fragment
	{
		public ResultCallback callback;
		public Intent pendingIntent;
		/**
		 * The launcher is registered at field initialisation because AndroidX requires
		 * registerForActivityResult to be called before the fragment is created.
		 */
		public final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallback(this, 11));
		public boolean created = false;
		
		
		@Override
		public final void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			this.created = true;
			if(this.pendingIntent != null)
			{
				this.callback = this.callback;
				this.launcher.launch(this.pendingIntent);
				this.pendingIntent = null;
			}
		}
	}
}
