/*
 * Reads an installed package's compiled manifest on a worker thread, rebuilds it as indented XML
 * text, and posts the result, null included, to the main thread inside a DispatchRunnable. The
 * save item acts only once manifestXml is non-null. It writes the text to a file in the cache
 * directory and passes that file to actions.exportFile. The export callback then either reports
 * the saved name through actions or shows a failure toast.
 */
package com.velvonor.lib.appinfo;

import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvevan.file.manager.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.scheduler.DispatchRunnable;
import appinfo.AppInfoUriProvider;
import callbacks.ReportCallback;

/**
 * Shows the AndroidManifest.xml of an installed package as XML text. The platform's parser reads
 * the compiled manifest; this screen writes it back out as text, which its save item exports.
 */
public class ManifestActivity extends AppCompatActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public String manifestXml;
    /**
     * Chosen once in onCreate by platform version; saveManifest uses the same object for the
     * export and for reporting the saved name.
     */
    public AppInfoActions actions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DocumentsTheme_ActionBar_AppInfo);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appi_activity_manifest);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progressBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The document picker must be registered while the activity is being created.
        actions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new AppInfoShareHandler(this, this)
                : ((AppInfoUriProvider) AppInfoGlobals.config).saver;
        String packageName = getIntent().getStringExtra("package_name");
        setTitle(packageName);
        Handler handler = new Handler(Looper.getMainLooper());
        // Reading package resources and walking every parser event happens off the main thread;
        // only the finished text, or null, crosses back through the handler.
        new Thread(() -> {
            String xml = readManifest(packageName);
            handler.post(new DispatchRunnable(16, this, xml));
        }).start();
    }

    /** The manifest as text, or null when the package or its manifest cannot be read. */
    String readManifest(String packageName) {
        // A null or empty package name gives null without touching the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // The declaration is written by hand because the parser reports only element events, not
        // an XML prolog.
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        try (XmlResourceParser parser = getPackageManager().getResourcesForApplication(packageName)
                .getAssets().openXmlResourceParser("AndroidManifest.xml")) {
            // Depth rises after a start tag is written and falls before an end tag is written.
            // Attributes therefore sit one level deeper than their element, and a closing tag
            // lines up with its opening tag.
            int depth = 0;
            // For a manifest element with a package attribute of value p and an empty application
            // child, the loop writes "<manifest", then a new line with four spaces and
            // package="p">, then "    <application>", then "    </application>", then
            // "</manifest>".
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    indent(out, depth++).append('<').append(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // Every attribute with any non-empty namespace is written with the
                        // android: prefix; attributes without a namespace get none.
                        String prefix = TextUtils.isEmpty(parser.getAttributeNamespace(i)) ? "" : "android:";
                        out.append("\n");
                        // Values are escaped with htmlEncode so quotes, angle brackets and
                        // ampersands stay valid inside the quoted value; a null value is written
                        // as the text null.
                        indent(out, depth).append(prefix).append(parser.getAttributeName(i)).append("=\"")
                                .append(TextUtils.htmlEncode(String.valueOf(parser.getAttributeValue(i)))).append('"');
                    }
                    // Every element gets an open tag and a separate closing tag, never a
                    // self-closing one; text and other events are skipped.
                    out.append(">\n");
                } else if (event == XmlPullParser.END_TAG) {
                    indent(out, --depth).append("</").append(parser.getName()).append(">\n");
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unknown package or a parse error, discards the partial text
            // and yields null.
            return null;
        }
        return out.toString();
    }

    /** Writes the shown text to a cache file and exports that file like the APK export does. */
    private void saveManifest() {
        // The name depends only on the package, so saving the same package again overwrites the
        // earlier cache file.
        String fileName = getIntent().getStringExtra("package_name") + "_AndroidManifest.xml";
        File source = new File(getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(source)) {
            out.write(manifestXml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Toast.makeText(this, R.string.appi_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        actions.exportFile(source.getPath(), fileName, new ReportCallback() {
            @Override
            public void onExported(String name) {
                actions.onManifestSaved(ManifestActivity.this, name);
            }

            @Override
            public void onFailed() {
                Toast.makeText(ManifestActivity.this, R.string.appi_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends four spaces per level, so depth 2 gives eight spaces; returns the same builder so
     * calls can chain.
     */
    private static StringBuilder indent(StringBuilder out, int depth) {
        for (int i = 0; i < depth; i++) {
            out.append("    ");
        }
        return out;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appi_menu_manifest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Until the manifest text has arrived, the save item is not handled here and falls through
        // to the superclass.
        if (item.getItemId() == R.id.menu_save && manifestXml != null) {
            saveManifest();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
