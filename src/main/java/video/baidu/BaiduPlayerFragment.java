/*
 * Decides from the ARGS_URI argument whether playback may start immediately. A URI under the local
 * bdmedia prefix is mapped back through FileServer.fileUris to the provider URI registered for it.
 * If that document's user name starts with Baidu_NetDisk, BaiduPlayCoroutine is launched on the IO
 * dispatcher and auto-play is refused, because that coroutine starts playback itself once the URL
 * is known.
 */
package video.baidu;

import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import app.player.VideoPlayerFragment;

import com.zenvevan.file.manager.provider.CloudStorageProvider;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import external.ExternalAppUtils;

import java.io.FileNotFoundException;
import java.util.HashMap;

import media.server.FileServer;

import kotlinx.coroutines.Dispatchers;

public final class BaiduPlayerFragment extends VideoPlayerFragment {
    public static final int COMPANION;

    static {
        COMPANION = 0;
    }

    @Override
    public final boolean shouldAutoPlay() {
        Uri uri = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            uri = (Uri) arguments.getParcelable("ARGS_URI");
        }
        // Without a URI argument there is nothing to play, so auto-play is off.
        if (uri == null) {
            return false;
        }
        String uri2 = uri.toString();
        FileServer fileServer = FileServer.instance;
        boolean startsWith = uri2 == null ? false : uri2.startsWith("http://127.0.0.1:20429/bdmedia/");
        if (startsWith) {
            String uri3 = uri.toString();
            String uriString = null;
            if (uri3 != null) {
                String queryParameter = Uri.parse(uri3).getQueryParameter("file");
                HashMap<String, String> hashMap = FileServer.fileUris;
                // The shared static map is read under its own lock. A file parameter that was
                // never registered yields null and skips the provider check.
                synchronized (hashMap) {
                    uriString = hashMap.get(queryParameter);
                }
            }
            if (uriString != null) {
                Uri providerUri = Uri.parse(uriString);
                boolean z = false;
                if (CloudStorageProvider.isProviderUri(providerUri)) {
                    String documentId = DocumentsContract.getDocumentId(providerUri);
                    z = false;
                    try {
                        z = CloudStorageProvider.parseDocumentId(documentId).userName.startsWith("Baidu_NetDisk");
                    } catch (FileNotFoundException unused) {
                        z = false;
                    }
                }
                if (z) {
                    // Baidu streams need their playable URL resolved first; playback starts once it is known.
                    BuildersKt.launch(ExternalAppUtils.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new BaiduPlayCoroutine(providerUri, this, null));
                    // Auto-play stays off here, and playback begins only when OpenUriCoroutine
                    // later calls playVideo.
                    return false;
                }
            }
        }
        // Every other URI plays as given, including local ones that are unmapped or not owned by a
        // Baidu_NetDisk user.
        return true;
    }
}
