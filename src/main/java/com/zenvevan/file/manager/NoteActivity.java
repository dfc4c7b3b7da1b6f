/*
 * Builds a selectable text view inside a scroll view. It loads the note at once when storage
 * access is already held, and asks for access otherwise. loadNote reads the whole stream as UTF-8
 * on a background thread and posts the text back to the view.
 */
package com.zenvevan.file.manager;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.base.BaseActivity;
import app.storage.permission.StoragePermissions;
import app.transport.DispatchAdapter;
import concurrent.ThreadHelper;

/**
 * Shows a text note given as the intent's data. Without storage access it asks first; the answer
 * comes back through {@link DispatchAdapter#onActivityResult}, which loads the note when granted
 * and closes the screen when refused.
 */
public class NoteActivity extends BaseActivity {
    private TextView text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setTextIsSelectable(true);
        ScrollView scroller = new ScrollView(this);
        scroller.addView(text);
        setContentView(scroller);
        if (StoragePermissions.hasStoragePermission(this)) {
            loadNote(null);
        } else {
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new DispatchAdapter(this, 0))
                    .launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** Reads the note (the intent's data when uri is null) off the main thread and shows it. */
    public void loadNote(Uri uri) {
        // With no URI given and no intent data there is nothing to read, so the screen closes.
        Uri source = uri != null ? uri : getIntent().getData();
        if (source == null) {
            finish();
            return;
        }
        ThreadHelper.execute(() -> {
            StringBuilder content = new StringBuilder();
            // Try-with-resources closes both streams whether reading ends normally or throws.
            try (InputStream in = getContentResolver().openInputStream(source);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) content.append(line).append('\n');
            } catch (Exception e) {
                // A failed open or read shows the exception message in place of the note, after
                // any lines already read.
                content.append(e.getMessage());
            }
            // The view is changed only on the UI thread.
            runOnUiThread(() -> text.setText(content));
        });
    }
}
