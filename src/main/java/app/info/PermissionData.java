/*
 * Loads a JSON asset mapping each string key to a list of strings into the permissions field once,
 * at construction; if opening or parsing fails, the stack trace is printed and permissions stays
 * null.
 */
package app.info;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public final class PermissionData {

  public final Context context;
  public Map<String, List<String>> permissions;

  public PermissionData(final AppCompatActivity context) {
    this.context = context;
    try {
      final InputStream is = context.getAssets().open("appi_permission_data_assets.json");
      this.permissions = new Gson().fromJson(new InputStreamReader(is), new TypeToken<Map<String, List<String>>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
