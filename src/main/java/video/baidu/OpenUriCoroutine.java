/*
 * Starts playback of a resolved stream URL on the main dispatcher. BaiduPlayCoroutine launches it
 * once the lookup returns a non-blank string. The string is parsed into a Uri and passed to the
 * fragment's playVideo, with true as the first argument.
 */
package video.baidu;

import android.net.Uri;

import kotlin.ResultKt;

import app.player.VideoPlayerFragment;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.zenvevan.file.manager.video.PlayerFragment$getBaiduM3u8UrlAndPlay$1$3", f = "VideoPlayerActivity.kt", l = {}, m = "invokeSuspend")
public final class OpenUriCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $url;
    public final BaiduPlayerFragment this$0;

    // The fields hold the URL and the fragment so that create can carry them into each fresh
    // instance it makes.
    public OpenUriCoroutine(String url, BaiduPlayerFragment playerFragment, Continuation<? super OpenUriCoroutine> continuation) {
        super(2, (Continuation<Object>) (Continuation) continuation);
        this.$url = url;
        this.this$0 = playerFragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new OpenUriCoroutine(this.$url, this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation runs a new copy built by create and resumes it with Unit.
        return ((OpenUriCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown before playback is attempted.
        ResultKt.throwOnFailure(obj);
        Uri uri = Uri.parse(this.$url);
        VideoPlayerFragment playerFragment = this.this$0;
        int companion = BaiduPlayerFragment.COMPANION;
        playerFragment.playVideo(true, uri);
        return Unit.INSTANCE;
    }
}
