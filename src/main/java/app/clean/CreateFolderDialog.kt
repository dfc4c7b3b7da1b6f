/*
 * Collects a folder name in a dialog, validates it and creates the folder asynchronously in the
 * activity's current document. onCreateDialog builds the themed text field and the OK and Cancel
 * buttons. onStart then swaps the OK button's click listener, which keeps the dialog open until
 * dismiss() is called explicitly, so an invalid name leaves it showing. createFolder checks the
 * name, starts CreateFolderTask on an executor picked by the target's authority and dismisses
 * right away. The task reports success or failure by toast and refreshes the activity's current
 * fragment.
 */
package app.clean

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.base.AlertDialogBuilder
import app.base.BaseDialogFragment
import app.base.DialogBuilder
import app.dialogs.ConfirmClickListener
import player.controls.DispatchingClickListener
import model.DocumentInfo
import documents.DocumentUris
import app.files.FileTask
import app.files.FileUtils
import app.files.ProviderExecutor
import graphics.TintUtils
import app.prefs.AppSettings
import theme.ColorUtils
import com.zenvevan.file.manager.DocumentsActivity as BaseDocActivity
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.databinding.DialogCreateFolderBinding
import com.zenvevan.file.manager.ui.CommonFrameLayout

class CreateFolderDialog : BaseDialogFragment() {
    /**
     * Set in onCreateDialog, and createFolder reads the typed name from it, so createFolder must
     * run only after the dialog was created.
     */
    private lateinit var binding: DialogCreateFolderBinding
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        binding = DialogCreateFolderBinding.inflate(layoutInflater)
        val editText = binding.editText
        val accentColor = AppSettings.getAccentColor()
        editText.background = TintUtils.tint(editText.background, accentColor)
        // Posted so the caret moves to the end of the text after the field is laid out.
        editText.post { editText.setSelection(editText.text.length) }
        ColorUtils.tint(AppSettings.getPrimaryColor(), editText)
        editText.setHint(R.string.folder_name)
        val builder: DialogBuilder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.menu_create_dir)
        // The layout's root must be a CommonFrameLayout, or this cast throws.
        builder.customView = binding.root as CommonFrameLayout
        builder.setPositiveButton(android.R.string.ok, ConfirmClickListener(this, 4))
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        (this.dialog as AlertDialog?)?.run {
            // -1 is the positive (OK) button. It only exists once the dialog is shown, which is
            // why this runs in onStart rather than onCreateDialog.
            getButton(-1)?.run {
                setText(android.R.string.ok)
                setOnClickListener(DispatchingClickListener(this@CreateFolderDialog, 5))
            }
        }
    }

    fun createFolder() {
        val name: String = binding.editText.text.toString()
        // Each failed check shows a toast and returns without dismissing, so the user can correct
        // the name.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(requireContext(), R.string.please_input_file_name, Toast.LENGTH_SHORT)
                .show()
            return
        }
        if (FileUtils.isSpecialName(name)) {
            Toast.makeText(requireContext(), R.string.invalid_file_name, Toast.LENGTH_SHORT).show()
            return
        }
        if (FileUtils.hasInvalidChars(name)) {
            Toast.makeText(
                requireContext(),
                requireContext().getString(R.string.file_name_cant_contains_some, "\" * / : < > ? \\ |"),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val docActivity: BaseDocActivity = requireActivity() as BaseDocActivity
        val currentDocument: DocumentInfo? = docActivity.getCurrentDocument()
        // With no current document the method returns silently and the dialog stays open.
        if (currentDocument == null) {
            return
        } else {
            CreateFolderTask(docActivity, currentDocument, name)
                .executeOnExecutor(ProviderExecutor.forAuthority(currentDocument.authority))
            // Dismissed as soon as the task starts; the outcome is reported later through the
            // activity the task holds.
            dismiss()
            return
        }
    }

    private class CreateFolderTask(
        val activity: BaseDocActivity,
        val root: DocumentInfo,
        val name: String
    ) : FileTask() {
        override fun doInBackground(vararg params: Any?): Any? {
            // Creates a directory (the documents provider directory MIME type) named name under
            // root. The result is the new Uri, or null when creation fails.
            return DocumentUris.createDocument(
                activity.contentResolver,
                root.derivedUri,
                "vnd.android.document/directory",
                name
            )
        }

        override fun onPostExecute(result: Any?) {
            val doc = result as Uri?
            activity.let {
                // Skips the toasts and the refresh if the activity was destroyed while the task
                // ran.
                if (!it.isDestroyed()) {
                    if (doc == null) {
                        activity.let {
                            Toast.makeText(it, it.getString(R.string.create_some_failed, name), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        activity.let {
                            Toast.makeText(it, it.getString(R.string.create_some_successful, name), Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Refreshes on both success and failure, so the list reflects whatever the
                    // provider now holds.
                    activity.refreshCurrentFragment()
                }
            }
        }

        override fun onCancelled() {
            // A cancelled task still refreshes, though it shows no toast.
            activity.refreshCurrentFragment()
        }
    }

    companion object {
        const val initialValue = 0
        const val INIT = initialValue
    }
}
