/*
 * Wraps Activity APIs in small per-level classes (Api16Impl, Api21Impl, Api23Impl) that only
 * forward calls, and adds a requestPermissions helper. The helper checks its input, then either
 * uses the runtime permission API on API 23 and above, or on older devices reports the
 * install-time grant state through PermissionResultCallback. Activities opt into the request-code
 * check and the older-device callback by implementing the two nested interfaces.
 */
package compat;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;

import androidx.core.content.ContextCompat;

public final class ActivityCompat extends ContextCompat {
	public static final int DEFAULT_REQUEST_CODE = 0;

	/**
	 * Each method forwards to the Activity method of the same name with no extra logic; callers
	 * are expected to check the API level first.
	 */
	public static final class Api16Impl {
		public static void finishAffinity(Activity activity) {
			activity.finishAffinity();
		}
		public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
			activity.startActivityForResult(intent, requestCode, options);
		}
		public static void startIntentSenderForResult(
			Activity activity, IntentSender intent, int requestCode,
			Intent fillInIntent, int flagsMask, int flagsValues,
			int extraFlags, Bundle options) throws IntentSender.SendIntentException {
			activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
		}
	}

	public static final class Api21Impl {
		public static void finishAfterTransition(Activity activity) {
			activity.finishAfterTransition();
		}
		public static void postponeEnterTransition(Activity activity) {
			activity.postponeEnterTransition();
		}
		public static void setEnterSharedElementCallback(Activity activity, SharedElementCallback callback) {
			activity.setEnterSharedElementCallback(callback);
		}
		public static void setExitSharedElementCallback(Activity activity, SharedElementCallback callback) {
			activity.setExitSharedElementCallback(callback);
		}
		public static void startPostponedEnterTransition(Activity activity) {
			activity.startPostponedEnterTransition();
		}
	}

	public static final class Api23Impl {
		/**
		 * The argument is typed Object and cast to OnSharedElementsReadyListener, so any other
		 * type throws ClassCastException.
		 */
		public static void notifySharedElementsReady(Object o) {
			((SharedElementCallback.OnSharedElementsReadyListener) o).onSharedElementsReady();
		}

		public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
			return activity.shouldShowRequestPermissionRationale(permission);
		}
		public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
		// Every entry is checked before anything is requested; one null or empty name throws for
		// the whole array.
		for (String permission : permissions) {
			if (TextUtils.isEmpty(permission)) {
				throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
			}
		}

		if (Build.VERSION.SDK_INT >= 23) {
			// Activities implementing PermissionRequestValidator can check the request code before
			// the system request is made.
			if (activity instanceof PermissionRequestValidator) {
				((PermissionRequestValidator) activity).validateRequestPermissionsRequestCode(requestCode);
			}
			Api23Impl.requestPermissions(activity, permissions, requestCode);
		} else if (activity instanceof PermissionResultCallback) {
			// Below API 23 permissions are granted at install time; report the current state on the main thread
			final Handler handler = new Handler(Looper.getMainLooper());
			// Posting delays the callback, so it arrives after this method returns, as a real
			// permission result would.
			handler.post(new Runnable() {
				@Override
				public final void run() {
					final int[] grantResults = new int[permissions.length];
					final PackageManager packageManager = activity.getPackageManager();
					String packageName = activity.getPackageName();
					final int permissionCount = permissions.length;
					for (int i = 0; i < permissionCount; i++) {
						// checkPermission returns PackageManager.PERMISSION_GRANTED (0) or
						// PERMISSION_DENIED (-1) for each name, in the same order as the
						// permissions array.
						grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
					}
					((PermissionResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			});
		}
	}

	/**
	 * Optional hook that lets an activity check a request code before API 23+ requests are sent.
	 */
	public interface PermissionRequestValidator {
		public void validateRequestPermissionsRequestCode(int requestCode);
	}

	/**
	 * Result receiver used only on the path below API 23; it receives the original code and array
	 * together with the grant results.
	 */
	public interface PermissionResultCallback {
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}
}
