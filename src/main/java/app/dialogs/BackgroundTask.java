/*
 * Runnable whose behaviour depends on the mode it was built with. Mode 0 loads host names from a
 * text file in app-private storage into AdBlocker.hosts. Every other mode only shows a short toast
 * saying the connection already exists.
 */
package app.dialogs;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.NetworkStorageProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public final class BackgroundTask implements Runnable {
	public final int mode;
	public final Context context;

	public BackgroundTask(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void run() {
		switch (mode) {
			default:
				Context context = this.context;
				String[] projection = NetworkStorageProvider.documentProjection;
				Toast.makeText(context, R.string.this_connection_exists_please_connect_or_edit, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				try {
					// The file lives in the app's private "filesdir" directory, which getDir
					// creates if it is missing.
					FileReader fileReader = new FileReader(new File(this.context.getDir("filesdir", Context.MODE_PRIVATE) + "/hosts.txt"));
					BufferedReader bufferedReader = new BufferedReader((Reader) fileReader);
					while (true) {
						String str = bufferedReader.readLine();
						if (str == null)
							break;
						// Lines starting with "#" are comments and are skipped; blank lines are
						// still added.
						if (str.startsWith("#"))
							continue;
						// Lowercasing with AdBlocker.locale makes entries such as
						// "Ads.Example.COM" and "ads.example.com" land as one host.
						AdBlocker.hosts.add(str.toLowerCase(AdBlocker.locale));
					}
					fileReader.close();
					return;
				} catch (IOException iOException) {
					// On a read error the hosts added before the failure stay in the set; the
					// failure is only logged.
					Log.w("browser", "Error loading adBlockHosts", iOException);
					return;
				}
		}
		return;
	}
}
