package com.zenvevan.file.manager.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.DocumentsContract;

import baidu.netdisk.BaiduNetDisk;

import cloud.valvovik.cache.CloudUser;

import com.zenvevan.file.manager.provider.ExplorerProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cloud drives (job 20), the parts that run without the services: the sign-in screen opens the
 * drive's authorization page and closes on a refused sign-in, and a stored account is listed under
 * the cloud storage root.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFsSignInActivityTest {
    private static final String AUTHORITY = "com.zenvevan.file.manager.cloudstorage.documents";

    @Test
    public void signInOpensTheAuthPageAndAStoredAccountIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        CloudUser user = new CloudUser();
        user.fileSystem = "Baidu_NetDisk";
        user.userName = "pan user";
        user.userId = "42";
        user.accessToken = "token";
        ContentValues values = new ContentValues();
        user.fillValues(values);
        app.getContentResolver().insert(ExplorerProvider.getConnectionsUri(), values);
        // The drive reads its accounts from the connections table when it is made.
        new BaiduNetDisk(app);

        try (Cursor roots = app.getContentResolver().query(DocumentsContract.buildRootsUri(AUTHORITY), null, null, null, null)) {
            assertTrue(roots.moveToFirst());
            assertEquals("Cloud storage", roots.getString(roots.getColumnIndex("title")));
        }
        List<String> accounts = new ArrayList<>();
        try (Cursor children = app.getContentResolver().query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "root"), null, null, null, null)) {
            while (children.moveToNext()) accounts.add(children.getString(children.getColumnIndex("_display_name")));
        }
        assertTrue(accounts.toString(), accounts.contains("pan user"));

        CloudFsSignInActivity signIn = Robolectric.buildActivity(CloudFsSignInActivity.class,
                new Intent(app, CloudFsSignInActivity.class).putExtra("cloud_fs", "Baidu_NetDisk")).setup().get();
        assertFalse(signIn.isFinishing());
        String page = shadowOf(signIn.binding.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://openapi.baidu.com/oauth/2.0/authorize?response_type=code"));

        shadowOf(signIn.binding.webView).getWebViewClient().onPageStarted(signIn.binding.webView,
                "https://localhost/redirect/baidu_netdisk?error=access_denied", null);
        assertTrue(signIn.isFinishing());
    }
}
