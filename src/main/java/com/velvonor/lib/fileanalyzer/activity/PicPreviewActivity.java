/*
 * Shows one image file full screen. The path comes from the "arg_img_path" intent extra, and Glide
 * loads that file into the preview ImageView. Tapping the image shows or hides the toolbar and the
 * bottom button bar together. The info button opens a details dialog for the same file. If the
 * path is missing or empty, the activity finishes before any listener is set, so onClick never
 * runs without a path.
 */
package com.velvonor.lib.fileanalyzer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenvevan.file.manager.R;

import java.io.File;

import display.ScreenUtils;

import app.dialogs2.FileDetails;

public class PicPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView imageView;
    public String filePath;
    public Toolbar toolbar;

    public View bottomContainer;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_preview) {
            // The toolbar's visibility is the only state kept, so the bottom bar always matches
            // it.
            if (toolbar.getVisibility() == View.VISIBLE) {
                toolbar.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.iv_info) {
            FileDetails.showFileInfo(this, new File(filePath));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenUtils.applyWindowStyle(this);
        setContentView(R.layout.fa_activity_pic_preview);

        filePath = getIntent().getStringExtra("arg_img_path");
        if (TextUtils.isEmpty(filePath)) {
            // Returning here skips all view setup, so no click listener is set and no image is
            // loaded.
            finish();
            return;
        }

        imageView = findViewById(R.id.iv_preview);
        imageView.setOnClickListener(this);
        com.bumptech.glide.Glide.with(this).load(new File(filePath)).into(imageView);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The empty title leaves the toolbar showing only the up arrow over the image.
        setTitle("");

        bottomContainer = findViewById(R.id.bottom_btn_container);
        findViewById(R.id.iv_info).setOnClickListener(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the system back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
