package app.filemanager.util;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import app.prefs.AppSettings;

import com.zenvevan.file.manager.splash.SplashActivity;

import contract.ResultContract;

/**
 * Launches the splash screen with the delay_finish extra set. The result is whether the privacy
 * agreement has been accepted, read from settings, whatever result code or intent comes back.
 */
public final class SplashResultContract extends ResultContract {

  @Override
  public Intent createIntent(ComponentActivity context, Object input) {
    Intent intent = new Intent(context, SplashActivity.class);
    intent.putExtra("extra.delay_finish", true);
    return intent;
  }

  @Override
  public Object parseResult(int resultCode, Intent intent) {
    return AppSettings.isPrivacyAgreed();
  }
}
