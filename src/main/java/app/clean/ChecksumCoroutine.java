/*
 * Runs as a coroutine body that hashes a document in one pass with MD5 and SHA-1 and posts both
 * digests back to the dialog. invokeSuspend puts placeholder text in place, reads on a
 * ThreadHelper worker, then writes results and labels on the main thread. The dialog's helper is
 * the shared cancel signal, checked on both threads. The hex helper turns digest bytes into the
 * shown text.
 */
package app.clean;

import android.net.Uri;

import com.zenvevan.file.manager.R;

import java.io.InputStream;
import java.security.MessageDigest;

import concurrent.ThreadHelper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Body of the checksum dialog's coroutine: reads the document once on a worker thread, feeding
 * MD5 and SHA-1 together, and shows both digests (lower-case hex) when done. Closing the dialog
 * cancels its signal, which stops the reading.
 */
public final class ChecksumCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CheckSumDialog dialog;

    public ChecksumCoroutine(CheckSumDialog dialog, Continuation<? super Unit> completion) {
        super(2, (Continuation) completion);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Each invoke builds a fresh instance through create and runs it at once, as the
        // SuspendLambda contract expects.
        return ((ChecksumCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ChecksumCoroutine(dialog, (Continuation) completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // The placeholder text stays until the main-thread post replaces it, and it is never
        // replaced if the work is canceled.
        dialog.md5Text.setText(R.string.calulating);
        dialog.sha1Text.setText(R.string.calulating);
        final Uri uri = dialog.mDocInfo.derivedUri;
        // The resolver is taken from the application context before the worker starts, so the
        // worker never calls requireContext, which throws once the dialog is detached.
        final android.content.ContentResolver resolver = dialog.requireContext().getApplicationContext().getContentResolver();
        // invokeSuspend never suspends: it hands the work to a thread and returns Unit at once, so
        // the coroutine ends while hashing goes on.
        ThreadHelper.execute(() -> {
            String md5 = "";
            String sha1 = "";
            try (InputStream in = resolver.openInputStream(uri)) {
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
                // One 64 KiB buffer feeds both digests, so the document is read only once.
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancel is checked per chunk, and a canceled run returns without posting
                    // anything.
                    if (dialog.helper.isCanceled()) return;
                    md5Digest.update(buffer, 0, read);
                    sha1Digest.update(buffer, 0, read);
                }
                md5 = hex(md5Digest.digest());
                sha1 = hex(sha1Digest.digest());
            } catch (Exception ignored) {
                // Unreadable document: both digests stay empty.
            }
            final String md5Result = md5;
            final String sha1Result = sha1;
            ThreadHelper.runOnMain(() -> {
                // Checked again because the dialog may close between the end of hashing and this
                // post running.
                if (dialog.helper.isCanceled()) return;
                dialog.md5Result = md5Result;
                dialog.sha1Result = sha1Result;
                dialog.md5Text.setText(md5Result);
                dialog.sha1Text.setText(sha1Result);
            });
        });
        return Unit.INSTANCE;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads to two digits:
        // byte -1 gives "ff" and 10 gives "0a", so MD5 yields 32 characters and SHA-1 yields 40.
        for (byte b : bytes) text.append(String.format("%02x", b & 0xff));
        return text.toString();
    }
}
