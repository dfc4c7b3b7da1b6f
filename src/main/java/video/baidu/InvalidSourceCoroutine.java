/*
 * Runs on the main dispatcher after the stream URL lookup yields nothing usable. It closes the
 * player's activity and shows the invalid-source message. BaiduPlayCoroutine launches it in the
 * fragment's lifecycle scope, and it holds only the fragment reference.
 */
package video.baidu;

import android.app.Activity;
import android.widget.Toast;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.zenvevan.file.manager.video.PlayerFragment$getBaiduM3u8UrlAndPlay$1$1", f = "VideoPlayerActivity.kt", l = {}, m = "invokeSuspend")
public final class InvalidSourceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaiduPlayerFragment this$0;

    // Arity 2 matches the scope and continuation that invoke receives, and create copies the
    // fragment into each new instance.
    public InvalidSourceCoroutine(BaiduPlayerFragment playerFragment, Continuation<? super InvalidSourceCoroutine> continuation) {
        super(2, (Continuation<Object>) (Continuation) continuation);
        this.this$0 = playerFragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InvalidSourceCoroutine(this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs a fresh instance built by create, with Unit as its resumed result.
        return ((InvalidSourceCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // getActivity returns null once the fragment is detached, and in that case nothing is
        // finished or shown.
        Activity activity = this.this$0.getActivity();
        if (activity != null) {
            activity.finish();
            Toast.makeText(activity, com.zenvevan.file.manager.R.string.video_player_invalid_source, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
