/*
 * Shows a dialog with the MD5 and SHA-1 values of one document and can offer to save them. The
 * dialog binds its two text views, then starts ChecksumCoroutine in the fragment's lifecycle scope
 * with this dialog as its owner. The cancellation signal held here is cancelled when the fragment
 * is destroyed. SaveChecksumTask writes a text into a new document created under a given
 * document's URI and reports the outcome with a toast.
 */
package app.clean;

import androidx.core.os.CancellationSignal;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

import app.base.AlertDialogBuilder;
import app.base.BaseDialogFragment;
import app.dialogs.DialogClickListener;
import kotlin.jvm.internal.Intrinsics;
import model.DocumentInfo;
import documents.DocumentUris;
import app.files.BackgroundTask;
import app.filemanager.util.ClipboardHelper;

/**
 * 计算文件签名
 */
public final class CheckSumDialog extends BaseDialogFragment {

    public static final int DEFAULT_FLAG = 0;

    public DocumentInfo mDocInfo;
    /**
     * Cancelled in onDestroy; anything holding this signal sees the cancellation once the dialog
     * is gone.
     */
    public final CancellationSignal helper = new CancellationSignal();
    public TextView md5Text;
    public TextView sha1Text;
    /**
     * Both results start as empty strings rather than null.
     */
    public String md5Result = "";
    public String sha1Result = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing extra_doc becomes an empty DocumentInfo, so mDocInfo is set whenever
            // arguments exist. With no arguments it stays unset, and onCreateDialog throws.
            DocumentInfo doc = args.getParcelable("extra_doc");
            if (doc == null) {
                doc = new DocumentInfo();
            }
            mDocInfo = doc;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View view = inflater.inflate(R.layout.fragment_check_sum, null);
        Intrinsics.checkNotNullExpressionValue(view, "from(requireContext()).i…fragment_check_sum, null)");
        View md5ValueView = view.findViewById(R.id.md5_value);
        Intrinsics.checkNotNullExpressionValue(md5ValueView, "view.findViewById(R.id.md5_value)");
        md5Text = (TextView) md5ValueView;
        View sha1ValueView = view.findViewById(R.id.sha1_value);
        Intrinsics.checkNotNullExpressionValue(sha1ValueView, "view.findViewById(R.id.sha1_value)");
        sha1Text = (TextView) sha1ValueView;
        // Both text views are bound before the coroutine is launched. The lifecycle scope cancels
        // the coroutine when the fragment's lifecycle is destroyed.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new ChecksumCoroutine(this, null));

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.customView = view;
        builder.setTitle(R.string.file_check_sum);
        DocumentInfo docInfo = this.mDocInfo;
        // Reaching here without arguments throws the uninitialized-property exception for
        // mDocInfo.
        if (docInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDocInfo");
            throw null;
        }
        // Only documents with bit 0x40000 set in their flags get a save button wired to
        // DialogClickListener code 1. All others get a plain button labelled cancel that just
        // dismisses the dialog.
        if ((docInfo.flags & 0x40000) != 0) {
            builder.setPositiveButton(R.string.save, new DialogClickListener(this, 1));
        } else {
            builder.setPositiveButton(R.string.cancel, null);
        }
        Dialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "CommonDialogBuilder(requ…  }\n            .create()");
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.cancel();
    }

    /**
     * Writes content as UTF-8 into a new document named displayName under docInfo's derived URI,
     * then tells the user whether it worked. The params passed to execute are ignored.
     */
    public static final class SaveChecksumTask extends BackgroundTask<String, Void, Boolean> {

        public final DocumentsActivity activity;
        public final DocumentInfo docInfo;
        public final String mimeType;
        public final String displayName;
        public final String content;

        public SaveChecksumTask(DocumentsActivity activity, DocumentInfo docInfo,
                                String mDisplayName, String mContent) {
            Intrinsics.checkNotNullParameter(mDisplayName, "mDisplayName");
            Intrinsics.checkNotNullParameter(mContent, "mContent");
            this.activity = activity;
            this.docInfo = docInfo;
            // The new document is always created with an empty MIME type.
            String mimeType = "";
            this.mimeType = mimeType;
            this.displayName = mDisplayName;
            this.content = mContent;
        }

        @Override
        public Boolean doInBackground(String... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            ContentResolver resolver = activity.getContentResolver();
            boolean result = true;
            // Any Exception, including a failed create or open, turns into false. A null URI or a
            // null stream also yields false.
            try {
                Uri uri = DocumentUris.createDocument(resolver,
                        docInfo.derivedUri,
                        mimeType,
                        displayName);
                if (uri != null) {
                    OutputStream outputStream = resolver.openOutputStream(uri);
                    if (outputStream != null) {
                        // The buffered stream is closed by closeFinally, which keeps the original
                        // failure when both the write and the close throw.
                        OutputStream output = (OutputStream) (new BufferedOutputStream(outputStream));
                        Throwable failure = null;

                        try {
                            byte[] bytes = content.getBytes(kotlin.text.Charsets.UTF_8);

                            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                            output.write(bytes);
                            kotlin.Unit unit = kotlin.Unit.INSTANCE;
                        } catch (Throwable e) {
                            failure = e;
                            // The failure is recorded for closeFinally, then rethrown so the outer
                            // catch can turn it into false.
                            throw e;
                        } finally {
                            kotlin.io.CloseableKt.closeFinally(output, failure);
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }

            return result;
        }

        @Override
        public void onPostExecute(Boolean o) {
            boolean success = o;
            // Both the toast and the refresh are skipped when the activity is already gone.
            if (!ClipboardHelper.isActivityGone(activity)) {
                if (!success) {
                    Context context = activity;
                    Toast.makeText(context, context.getString(R.string.file_check_sum_save_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Context context = activity;
                    // The success message includes the new file's display name.
                    Toast.makeText(context, context.getString(R.string.file_check_sum_save_success, displayName), Toast.LENGTH_SHORT).show();
                }

                activity.refreshCurrentFragment();
            }
        }

        @Override
        public void onCancelled(Boolean result) {
            // On cancellation only the refresh runs; no toast is shown.
            activity.refreshCurrentFragment();
        }
    }
}
