/*
 * Resolves a playable stream URL for a cloud document on a background coroutine, then hands the
 * result back to the fragment on the main thread. The provider URI's document id is parsed to
 * check that its user name starts with Baidu_NetDisk. It is then parsed again to find the
 * CloudUser whose file system fetches the video URL for the file id. A null or blank result
 * launches InvalidSourceCoroutine and any other result launches OpenUriCoroutine, both in the
 * fragment's lifecycle scope on the main dispatcher.
 */
package video.baidu;

import android.net.Uri;
import android.provider.DocumentsContract;

import kotlin.ResultKt;

import baidu.netdisk.BaiduNetDisk;

import cloud.valvovik.cache.CloudUser;

import com.zenvevan.file.manager.provider.CloudStorageProvider;

import kotlin.coroutines.Continuation;

import kotlin.Unit;


import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineStart;

import external.ExternalAppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import text.LocaleUtils;

@DebugMetadata(c = "com.zenvevan.file.manager.video.PlayerFragment$getBaiduM3u8UrlAndPlay$1", f = "VideoPlayerActivity.kt", l = {}, m = "invokeSuspend")
public final class BaiduPlayCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Uri $providerUri;
    public final BaiduPlayerFragment this$0;

    // The fields hold the provider URI and the fragment so that create can copy them into each
    // fresh instance.
    public BaiduPlayCoroutine(Uri uri, BaiduPlayerFragment playerFragment, Continuation<? super BaiduPlayCoroutine> continuation) {
        super(2, (Continuation<Object>) (Continuation) continuation);
        this.$providerUri = uri;
        this.this$0 = playerFragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new BaiduPlayCoroutine(this.$providerUri, this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a new instance through create and runs its body at once with Unit as the
        // resumed result, so each launch works on its own copy.
        return ((BaiduPlayCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure, this rethrows it instead of running the
        // lookup.
        ResultKt.throwOnFailure(obj);
        CloudStorageProvider instance = CloudStorageProvider.instance;
        Uri uri = this.$providerUri;
        Objects.requireNonNull(instance);
        boolean z = false;
        // A URI outside the provider, or an id that parseDocumentId rejects with
        // FileNotFoundException, leaves z false, so no URL is fetched and str2 stays null.
        if (CloudStorageProvider.isProviderUri(uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            z = false;
            try {
                z = CloudStorageProvider.parseDocumentId(documentId).userName.startsWith("Baidu_NetDisk");
            } catch (FileNotFoundException ignored) {
                z = false;
            }
        }
        String str2 = null;
        if (z) {
            String documentId2 = DocumentsContract.getDocumentId(uri);
            try {
                CloudStorageProvider.DocumentRecord parseDocumentId = CloudStorageProvider.parseDocumentId(documentId2);
                CloudUser cloudUser = instance.getCloudUser(parseDocumentId);
                // The cast relies on the user-name prefix check above. An IOException from parsing
                // or from the URL lookup falls back to null, which closes the player below.
                str2 = ((BaiduNetDisk) cloudUser.getFileSystem()).getVideoUrl(cloudUser, parseDocumentId.fileId);
            } catch (IOException iOException) {
                str2 = null;
            }
        }
        // Without a stream URL the player is closed; otherwise playback starts on the main thread.
        if (str2 == null || LocaleUtils.isBlank(str2)) {
            BuildersKt.launch(ExternalAppUtils.getLifecycleScope(this.this$0), Dispatchers.getMain(), CoroutineStart.DEFAULT, new InvalidSourceCoroutine(this.this$0, null));
        } else {
            BuildersKt.launch(ExternalAppUtils.getLifecycleScope(this.this$0), Dispatchers.getMain(), CoroutineStart.DEFAULT, new OpenUriCoroutine(str2, this.this$0, null));
        }
        return Unit.INSTANCE;
    }
}
