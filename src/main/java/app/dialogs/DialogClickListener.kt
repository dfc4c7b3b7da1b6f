/*
 * Serves as one DialogInterface.OnClickListener for several dialogs, choosing the action by kind
 * and casting target to the type that action needs; a target of another type makes the cast throw
 * ClassCastException. The which argument is never read, so every button this listener is attached
 * to runs the same action.
 */
package app.dialogs

import android.content.DialogInterface
import android.webkit.PermissionRequest
import androidx.appcompat.widget.StringJoin
import app.clean.CheckSumDialog
import app.storage.permission.PermissionDialogFragment
import com.velvonor.lib.appinfo.AppInfoActivity
import com.zenvevan.file.manager.DocumentsActivity
import com.zenvevan.file.manager.splash.SplashActivity
import app.files.BackgroundTask as AsyncJob

class DialogClickListener(val target: Any?, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // Grants every resource the WebView permission request asked for, with no
                // filtering.
                val request = target as PermissionRequest
                request.grant(request.resources)
            }
            1 -> {
                val checkSumDialog = target as CheckSumDialog
                val flag = CheckSumDialog.DEFAULT_FLAG
                val activity = checkSumDialog.requireActivity()
                val documentsActivity = activity as DocumentsActivity
                val document = documentsActivity.currentDocument
                // With no current document the click does nothing and no file is written.
                if (document != null) {
                    // Saves a file named after the document with ".checksum" appended, e.g.
                    // "report.pdf.checksum", whose text reads "file: <path>", a blank line, "md5:
                    // <md5>", a blank line, then "sha1: <sha1>".
                    val task: AsyncJob<String, Void, Boolean> =
                        CheckSumDialog.SaveChecksumTask(
                            documentsActivity,
                            document,
                            StringJoin.append(
                                StringBuilder(),
                                checkSumDialog.mDocInfo.displayName,
                                ".checksum"
                            ),
                            StringBuilder("file: ").append(checkSumDialog.mDocInfo.path)
                                .append("\n\nmd5: ").append(checkSumDialog.md5Result).append("\n\nsha1: ")
                                .append(checkSumDialog.sha1Result).toString()
                        )
                    // The task gets an empty parameter array because all its data comes through
                    // the constructor.
                    val params = arrayOf<String>()
                    task.executeOnExecutor(AsyncJob.DEFAULT_EXECUTOR, *params)
                }
            }
            2 -> {
                val fragment = target as PermissionDialogFragment
                val flag = PermissionDialogFragment.DEFAULT_FLAG
                fragment.onConfirmed()
            }
            3 -> {
                val activity = target as SplashActivity
                val flag = SplashActivity.DEFAULT_FLAG
                activity.onPrivacyAgreed()
            }
            4 -> {
                val action = target as Runnable
                action.run()
            }
            else -> {
                // Every kind other than 0 to 4 lands here: it records the click on the DialogState
                // and dismisses the dialog itself, while the other branches do not call dismiss.
                val state = target as AppInfoActivity.DialogState
                state.clicked = true
                dialog.dismiss()
            }
        }
    }
}
