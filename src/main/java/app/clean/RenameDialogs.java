/*
 * Validates and launches single-file and batch renames from a dialog, and builds the batch form
 * whose inputs decide each new name. RenameForm looks up the dialog's views, tints its radio
 * buttons and wires its inputs, spinners and radio groups so that changes rerun updatePreview,
 * which shows buildNewName applied to the form's own file at index zero. confirmBatchRename checks
 * the extension field and whichever text field the selected rename type writes into the name, then
 * hands the activity, the checked documents and the form to a runnable on ThreadHelper and closes
 * the dialog. renameFile rejects empty, special or invalid names, closes the dialog when the name
 * is unchanged, and otherwise refreshes the current fragment and starts a RenameRunnable.
 */
package app.clean;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.files.FileUtils;
import app.filemanager.util.EmptyItemSelectedListener;
import app.filemanager.util.EmptyTextWatcher;
import app.filemanager.util.FilePathUtils;
import app.prefs.AppSettings;
import app.support.SupportUtils;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import concurrent.ThreadHelper;
import model.DocumentInfo;
import tasks.RenameRunnable;
import theme.ColorUtils;

import java.util.List;

public final class RenameDialogs {

    /**
     * Either failed check shows a toast and returns with the dialog still open so the user can
     * correct the input; the work is queued and the dialog dismissed only after both checks pass.
     */
    public static void confirmBatchRename(final DocumentsActivity activity,DialogInterface dialog, final List<DocumentInfo> checked,RenameForm form) {
        // check ext field
        final boolean checkExt = FileUtils.hasInvalidChars(form.extensionInput.getText().toString());
        if (checkExt) {
            Toast.makeText(activity, activity.getString(R.string.file_name_cant_contains_some, "\" * / : < > ? \\ |"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // check other inputs
        {
            boolean invalid = false;
            // Only the field the selected rename type inserts into the name is checked (0 replace,
            // 1 append, 2 format); the replace-from text is left unchecked because it is only
            // searched for, never written into the name.
            if (form.renameTypeSpinner.getSelectedItemPosition() == 0) {
                invalid = FileUtils.hasInvalidChars(form.replaceToInput.getText().toString());
            } else if (form.renameTypeSpinner.getSelectedItemPosition() == 1) {
                invalid = FileUtils.hasInvalidChars(form.appendTextInput.getText().toString());
            } else if (form.renameTypeSpinner.getSelectedItemPosition() == 2) {
                invalid = FileUtils.hasInvalidChars(form.customFormatInput.getText().toString());
            }
            if (invalid) {
                Toast.makeText(activity, activity.getString(R.string.file_name_cant_contains_some, "\" * / : < > ? \\ |"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ThreadHelper.execute(new androidx.emoji2.text.TwoArgumentRunnable(activity, checked, form, 6));
        dialog.dismiss();
    }

    /**
     * Checks run in order: empty name, unchanged name, special name, invalid characters; each
     * failure shows a toast and keeps the dialog open, except an unchanged name, which closes the
     * dialog without renaming anything.
     */
    public static void renameFile(DocumentsActivity activity, DialogInterface f,DocumentInfo fileItem,String newName) {
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(activity, R.string.please_input_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and case-sensitive, so changing "a.txt" to "A.txt" is not
        // treated as the same name and goes on to be renamed.
        if (TextUtils.equals(newName, fileItem.displayName)) {
            // same one
            f.dismiss();
            return;
        }
        if (FileUtils.isSpecialName(newName)) {
            Toast.makeText(activity, R.string.invalid_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (FileUtils.hasInvalidChars(newName)) {
            Toast.makeText(activity, activity.getString(R.string.file_name_cant_contains_some, "\" * / : < > ? \\ |"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        activity.refreshCurrentFragment();
        ThreadHelper.execute(new RenameRunnable(activity,fileItem,newName,5));
        f.dismiss();
    }

    /**
     * Holds the batch rename dialog's views; fileItem is the document whose name drives the live
     * preview, while buildNewName can be applied to any document in the batch.
     */
    public static final class RenameForm {

        public final View rootView;
        public final EditText extensionInput;

        public final EditText replaceFromInput;
        public final EditText replaceToInput;
        public final EditText appendTextInput;
        public final EditText customFormatInput;
        public final EditText formatNumberInput;

        public final RadioGroup appendPosGroup;
        public final RadioGroup formatPosGroup;

        public final Spinner renameTypeSpinner;
        public final Spinner formatTypeSpinner;

        public final DocumentInfo fileItem;

        public final View replaceContainer;
        public final View appendContainer;
        public final View formatContainer;
        public final TextView previewText;

        public RenameForm(View rootView, DocumentInfo fileItem) {
            this.rootView = rootView;
            this.fileItem = fileItem;

            replaceContainer = rootView.findViewById(R.id.replace_text_container);
            appendContainer = rootView.findViewById(R.id.append_text_container);
            formatContainer = rootView.findViewById(R.id.format_container);

            previewText = rootView.findViewById(R.id.tv_example);

            renameTypeSpinner = rootView.findViewById(R.id.spinner_rename_type);
            formatTypeSpinner = rootView.findViewById(R.id.spinner_format_type);

            replaceFromInput = rootView.findViewById(R.id.input_replace_from);
            replaceToInput = rootView.findViewById(R.id.input_replace_to);

            appendPosGroup = rootView.findViewById(R.id.rg_append_pos);
            // Each child is cast to RadioButton, so every child of the group must be a RadioButton
            // or the cast throws ClassCastException.
            for (int i = 0; i < appendPosGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) appendPosGroup.getChildAt(i);
                int accentColor = AppSettings.getAccentColor();
                // tint the radio button with the accent color
                rb.setButtonTintList(new ColorStateList(new int[][]{{0}}, new int[]{accentColor}));
            }

            formatPosGroup = rootView.findViewById(R.id.rg_format_pos);
            for (int i = 0; i < formatPosGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) formatPosGroup.getChildAt(i);
                int accentColor = AppSettings.getAccentColor();
                // tint the radio button with the accent color
                rb.setButtonTintList(new ColorStateList(new int[][]{{0}}, new int[]{accentColor}));
            }

            appendTextInput = rootView.findViewById(R.id.input_append_text);
            customFormatInput = rootView.findViewById(R.id.input_custom_format);

            formatNumberInput = rootView.findViewById(R.id.input_format_number);

            extensionInput = rootView.findViewById(R.id.input_extension);
            extensionInput.setHint(R.string.string_default);
            // One shared watcher is attached to all six text inputs, so an edit in any of them
            // rebuilds the preview.
            EmptyTextWatcher textWatcher = new EmptyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updatePreview();
                }
            };
            extensionInput.addTextChangedListener(textWatcher);
            replaceFromInput.addTextChangedListener(textWatcher);
            appendTextInput.addTextChangedListener(textWatcher);
            replaceToInput.addTextChangedListener(textWatcher);
            customFormatInput.addTextChangedListener(textWatcher);
            formatNumberInput.addTextChangedListener(textWatcher);

            ColorUtils.addListeners(AppSettings.getPrimaryColor(),extensionInput,appendTextInput,replaceFromInput,replaceToInput,customFormatInput,formatNumberInput);
            // The preview starts as the unchanged display name; the updatePreview call at the end
            // of the constructor replaces it with the computed name.
            previewText.setText(fileItem.displayName);
            // The position chosen here also selects the branch in buildNewName and the field
            // checked in confirmBatchRename, so the spinner must offer exactly these three entries
            // in this order; any other position throws.
            renameTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: {
                            // replace
                            replaceContainer.setVisibility(View.VISIBLE);
                            appendContainer.setVisibility(View.GONE);
                            formatContainer.setVisibility(View.GONE);
                            break;
                        }
                        case 1: {
                            // append
                            replaceContainer.setVisibility(View.GONE);
                            formatContainer.setVisibility(View.GONE);
                            appendContainer.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            // format
                            replaceContainer.setVisibility(View.GONE);
                            appendContainer.setVisibility(View.GONE);
                            formatContainer.setVisibility(View.VISIBLE);
                            break;
                        }
                        default: {
                            throw new IllegalStateException("unknown pos: " + position);
                        }
                    }
                    SupportUtils.hideKeyboard(RenameForm.this.rootView);
                    updatePreview();
                }
            });
            formatTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    updatePreview();
                }
            });
            appendPosGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
            formatPosGroup.setOnCheckedChangeListener(new RadioCheckListenerAlt(this));
            // Runs only after every view is found and every listener is attached, because
            // buildNewName reads the spinners, radio groups and inputs.
            updatePreview();
        }

        /**
         * Returns the extension with a leading dot, preferring the extension field over the file's
         * own extension; if both are empty the result is empty and the name gets no extension. For
         * example, with the field set to "png" or ".png" the result is ".png" either way, since a
         * dot is added only when the field lacks one.
         */
        public final String getExtensionSuffix(String fileOrigin) {
            String to = FilePathUtils.getExtension(fileOrigin);
            if (!TextUtils.isEmpty(to)) {
                to = "." + to;
            }
            String input = extensionInput.getText().toString();
            if (!TextUtils.isEmpty(input)) {
                if (input.startsWith(".")) {
                    to = input;
                } else {
                    to = "." + input;
                }
            }
            return to;
        }

        /**
         * Every mode works on the name without its extension and then appends getExtensionSuffix,
         * so the extension field applies in all three modes; index is the document's position in
         * the batch and only the format mode uses it.
         */
        public final String buildNewName(DocumentInfo file, int index) {
            String newName;
            switch (renameTypeSpinner.getSelectedItemPosition()) {
                case 0: {
                    // replace
                    String from = replaceFromInput.getText().toString();
                    String to = replaceToInput.getText().toString();
                    String fileOrigin = file.displayName;
                    String fileBase = FileUtils.stripExtension(fileOrigin);

                    String suffix = getExtensionSuffix(fileOrigin);
                    // Empty search text leaves the base unchanged; otherwise every occurrence is
                    // replaced literally, since String.replace takes no regex, so "a_b_c" with "_"
                    // to "-" becomes "a-b-c".
                    if (!TextUtils.isEmpty(from)) {
                        fileBase = fileBase.replace(from, to);
                    }
                    newName = fileBase + suffix;
                    break;
                }
                case 1: {
                    // append
                    String textToAppend = appendTextInput.getText().toString();
                    int position = appendPosGroup.getCheckedRadioButtonId();

                    String fileOrigin = file.displayName;
                    String fileBase = FileUtils.stripExtension(fileOrigin);

                    String suffix = getExtensionSuffix(fileOrigin);

                    // getCheckedRadioButtonId returns -1 when nothing is checked, which matches
                    // neither id and ends in the exception below.
                    if (position == R.id.rb_append_start) {
                        newName = textToAppend + fileBase + suffix;
                    } else if (position == R.id.rb_append_end) {
                        newName = fileBase + textToAppend + suffix;
                    } else {
                        throw new IllegalArgumentException("unknown where: " + position);
                    }
                    break;
                }
                case 2: {
                    // format number
                    String numberText = formatNumberInput.getText().toString();
                    String textToFormat = customFormatInput.getText().toString();
                    int formatType = formatTypeSpinner.getSelectedItemPosition();
                    int where = formatPosGroup.getCheckedRadioButtonId();

                    String fileOrigin = file.displayName;
                    String fileBase = FileUtils.stripExtension(fileOrigin);

                    String suffix = getExtensionSuffix(fileOrigin);
                    long number;
                    // An empty start number counts from 0; text that Long.parseLong rejects, such
                    // as letters or a value beyond the long range, makes the method return the
                    // original name unchanged instead of throwing.
                    if (TextUtils.isEmpty(numberText)) {
                        number = 0;
                    } else {
                        try {
                            number = Long.parseLong(numberText);
                        } catch (NumberFormatException e) {
                            return fileOrigin;
                        }
                    }
                    // The batch index is added to the start number, so a start of "10" gives 10,
                    // 11 and 12 for indexes 0, 1 and 2.
                    number += index;
                    // With no custom text, the file's own base name is kept and only the number is
                    // added to it.
                    if (TextUtils.isEmpty(textToFormat)) {
                        textToFormat = fileBase;
                    }
                    String formatStr = null;
                    switch (formatType) {
                        case 0: {
                            // normal format
                            formatStr = "%d";
                            break;
                        }
                        default: {
                            throw new IllegalArgumentException("unknown format type: " + formatType);
                        }
                    }
                    // Example: start 1, index 2, text "img" and extension ".jpg" give "3img.jpg"
                    // at the start position and "img3.jpg" at the end position.
                    if (where == R.id.rb_format_start) {
                        newName = formatStr.replaceAll("%d", String.valueOf(number)) + textToFormat + suffix;
                    } else if (where == R.id.rb_format_end) {
                        newName = textToFormat + formatStr.replaceAll("%d", String.valueOf(number)) + suffix;
                    } else {
                        throw new IllegalArgumentException("unknown where: " + where);
                    }
                    break;
                }
                default: {
                    throw new IllegalStateException("unknown type: " + renameTypeSpinner.getSelectedItemPosition());
                }
            }
            return newName;
        }

        /**
         * Uses index 0, so the preview shows the name the form's file would get with the start
         * number unchanged.
         */
        public final void updatePreview() {
            previewText.setText(buildNewName(fileItem, 0));
        }
    }

}
