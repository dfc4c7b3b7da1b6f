/*
 * Builds the dialog that sets up either compressing files or extracting an archive, depending on a
 * flag in the fragment arguments. onCreateDialog inflates the layout, checks that each required
 * child view exists, wraps the views in a DetailsBinding, attaches listeners that live in separate
 * classes, and fills the fields from the lazily read CompressArgs. updateViews then shows or hides
 * the password and level controls for the current mode and format. The format, output-path and
 * binding state sit in public fields that those listener classes read and change. Any use of
 * binding before onCreateDialog has assigned it throws, because every read checks it for null.
 */
package app.clean;

import android.app.Activity;
import kotlin.text.StringsKt;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SelectionOrProperty;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.AlertDialogBuilder;
import app.base.BaseDialogFragment;
import archive.CompressFormat;
import archive.CompressLevel;
import app.dialogs.ConfirmClickListener;
import app.filemanager.util.StoragePaths;
import app.runner.ChooserDismissListener;
import stats.AdStatistics;
import app.ui.holder.DetailsBinding;

import com.zenvevan.file.manager.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import player.controls.ClickHandler;

public final class CompressDialogFragment extends BaseDialogFragment {
    public static final int defaultMode;
    /**
     * Created on the first getArgs call and kept after that, so a Bundle passed to setArguments
     * later is not seen.
     */
    public final kotlin.Lazy argsLazy = kotlin.LazyKt.lazy(new ArgsInitializer());
    /**
     * Null until onCreateDialog assigns it; updateViews and the listener classes all reach the
     * views through this field.
     */
    public DetailsBinding binding;
    public OnCompressListener callback;
    /**
     * Current archive format; updateViews reads its supportsPassword and supportsLevel flags to
     * decide which controls to show.
     */
    public CompressFormat format = CompressFormat.Zip;
    public CompressLevel level = CompressLevel.STANDARD;
    /**
     * Output path text captured when the choose-path option is unchecked and restored when it is
     * checked again; null until the first uncheck.
     */
    public String savedPath;

    public interface OnCompressListener {
    }

    /**
     * Typed view over a Bundle holding the dialog's inputs: whether it compresses, whether several
     * files are involved, whether the archive is encrypted, the file name and the input path.
     */
    public static final class CompressArgs {
        /**
         * Property references in a fixed order: 0 isCompress, 1 isMultiFile, 2 isEncryptedFile, 3
         * fileName, 4 inPath. The getValue calls in these classes pick their reference by index,
         * so reordering this array changes which value each caller receives.
         */
        public static final KProperty<Object>[] properties;
        public final Bundle bundle;
        public final SelectionOrProperty compress;
        public final SelectionOrProperty encrypted;
        public final SelectionOrProperty fileName;
        public final SelectionOrProperty inPath;
        public final SelectionOrProperty multiFile;

        static {
            KProperty<Object> reference = new kotlin.jvm.internal.MutablePropertyReference1Impl(CompressArgs.class, "isCompress", "isCompress()Z", 0);
            Reflection.class.getClass();
            properties = new KProperty[]{reference, new kotlin.jvm.internal.MutablePropertyReference1Impl(CompressArgs.class, "isMultiFile", "isMultiFile()Z", 0), new kotlin.jvm.internal.MutablePropertyReference1Impl(CompressArgs.class, "isEncryptedFile", "isEncryptedFile()Z", 0), new kotlin.jvm.internal.MutablePropertyReference1Impl(CompressArgs.class, "fileName", "getFileName()Ljava/lang/String;", 0), new kotlin.jvm.internal.MutablePropertyReference1Impl(CompressArgs.class, "inPath", "getInPath()Ljava/lang/String;", 0)};
        }

        public CompressArgs() {
            this(new Bundle());
        }

        /**
         * Requires a non-null Bundle; every delegate below is given that same Bundle.
         */
        public CompressArgs(Bundle bundle2) {
            Intrinsics.checkNotNullParameter(bundle2, "bundle");
            this.bundle = bundle2;
            // One delegate object with a false default is assigned to all three flag fields.
            SelectionOrProperty flagDelegate = new SelectionOrProperty(bundle2, Boolean.FALSE);
            this.compress = flagDelegate;
            this.multiFile = flagDelegate;
            this.encrypted = flagDelegate;
            this.fileName = new SelectionOrProperty(bundle2, "");
            // The input path default is the external storage root from StoragePaths, checked for
            // null before it is used.
            String str = StoragePaths.rootPath;
            Intrinsics.checkNotNullExpressionValue(str, "EXTERNAL_STORAGE_ROOT");
            this.inPath = new SelectionOrProperty(bundle2, str);
        }

        /**
         * Reads the flag through the compress delegate with reference 0; both onCreateDialog and
         * updateViews branch on it.
         */
        public final boolean isCompress() {
            return ((Boolean) this.compress.getValue(properties[0])).booleanValue();
        }
    }

    /**
     * Supplies the value of argsLazy: the fragment's arguments wrapped in CompressArgs.
     */
    private final class ArgsInitializer extends Lambda implements Function0 {
        ArgsInitializer() {
            super(0);
        }

        @Override
        public final Object invoke() {
            Bundle arguments = CompressDialogFragment.this.getArguments();
            // getArguments is null when no arguments were set; an empty Bundle stands in, so
            // CompressArgs always gets a Bundle.
            if (arguments == null) {
                arguments = new Bundle();
            }
            return new CompressArgs(arguments);
        }
    }

    static {
        defaultMode = 0;
    }

    /**
     * Applies the current mode and format to the visibility of the option panels. In compress mode
     * the password row follows format.supportsPassword, and the level label and spinner both
     * follow format.supportsLevel. The compress and extract panels are left as the layout defines
     * them. In extract mode the compress panel is removed, the extract panel is shown, and the
     * password row follows the encrypted flag. For example, in compress mode with a format whose
     * supportsLevel is false, i stays 8 and both level controls disappear.
     */
    public final void updateViews() {
        boolean z = false;
        // Starts at 8 (gone) and drops to 0 (visible) only when the relevant flag is true; the
        // same value then drives more than one view.
        int i = 8;
        if (getArgs().isCompress()) {
            DetailsBinding detailsBinding = this.binding;
            if (detailsBinding != null) {
                View view = detailsBinding.passwordLayout;
                if (this.format.supportsPassword) {
                    z = true;
                }
                view.setVisibility(z ? 0 : 8);
                DetailsBinding detailsBinding2 = this.binding;
                if (detailsBinding2 != null) {
                    TextView textView = detailsBinding2.levelText;
                    if (this.format.supportsLevel) {
                        i = 0;
                    }
                    textView.setVisibility(i);
                    DetailsBinding detailsBinding3 = this.binding;
                    if (detailsBinding3 != null) {
                        AppCompatSpinner appCompatSpinner = detailsBinding3.levelSpinner;
                        // Same value as the label, so in this method the level spinner is never
                        // shown without its label.
                        appCompatSpinner.setVisibility(i);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            DetailsBinding detailsBinding4 = this.binding;
            if (detailsBinding4 != null) {
                // GONE removes the compress panel from the layout rather than leaving empty space.
                detailsBinding4.compressConfigLayout.setVisibility(View.GONE);
                DetailsBinding detailsBinding5 = this.binding;
                if (detailsBinding5 != null) {
                    View view2 = detailsBinding5.uncompressLayout;
                    Intrinsics.checkNotNullExpressionValue(view2, "binding.uncompressLayout");
                    view2.setVisibility(View.VISIBLE);
                    DetailsBinding detailsBinding6 = this.binding;
                    if (detailsBinding6 != null) {
                        View view3 = detailsBinding6.passwordLayout;
                        // Reference 2 is isEncryptedFile.
                        if (((Boolean) getArgs().encrypted.getValue(CompressArgs.properties[2])).booleanValue()) {
                            i = 0;
                        }
                        view3.setVisibility(i);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result of the directory picker started from the choose-dir button.
        if (resultCode == Activity.RESULT_OK && requestCode == 234 && intent != null) {
            // A missing or blank extra leaves the output path as it was; any other result code,
            // any other request code, or a null intent is ignored.
            String stringExtra = intent.getStringExtra("key.picked_dir");
            if (stringExtra != null && !StringsKt.isBlank(stringExtra)) {
                DetailsBinding detailsBinding = this.binding;
                if (detailsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Text written here is what ChooseDirToggleListener stores in savedPath if the
                // choose-path option is later unchecked.
                detailsBinding.outputPath.setText(stringExtra);
            }
        }
    }

    /**
     * Inflates fragment_compress_setup, binds its views, fills them from the arguments and returns
     * an AlertDialog built around them. Each required child is looked up in turn, and i is set to
     * the ID being sought before each lookup, so when a lookup yields null the final throw names
     * exactly that ID. The compress_format, file_name, radio_current_path and scroller views are
     * only checked for presence and are not kept in the binding.
     */
    public final Dialog onCreateDialog(Bundle bundle) {
        // Inflated with no parent and attachToRoot false; the root later becomes the dialog's
        // custom view.
        View inflate = getLayoutInflater().inflate(R.layout.fragment_compress_setup, null, false);
        int i = R.id.compress_config_layout;
        ConstraintLayout constraintLayout = (ConstraintLayout) AdStatistics.findChildView(R.id.compress_config_layout, inflate);
        if (constraintLayout != null) {
            i = R.id.compress_format;
            if (((TextView) AdStatistics.findChildView(R.id.compress_format, inflate)) != null) {
                i = R.id.compress_format_spinner;
                AppCompatSpinner appCompatSpinner = (AppCompatSpinner) AdStatistics.findChildView(R.id.compress_format_spinner, inflate);
                if (appCompatSpinner != null) {
                    i = R.id.compress_level;
                    TextView textView = (TextView) AdStatistics.findChildView(R.id.compress_level, inflate);
                    if (textView != null) {
                        i = R.id.compress_level_spinner;
                        AppCompatSpinner appCompatSpinner2 = (AppCompatSpinner) AdStatistics.findChildView(R.id.compress_level_spinner, inflate);
                        if (appCompatSpinner2 != null) {
                            i = R.id.file_name;
                            if (((TextView) AdStatistics.findChildView(R.id.file_name, inflate)) != null) {
                                i = R.id.file_name_input;
                                EditText editText = (EditText) AdStatistics.findChildView(R.id.file_name_input, inflate);
                                if (editText != null) {
                                    i = R.id.iv_choose_dir;
                                    ImageView imageView = (ImageView) AdStatistics.findChildView(R.id.iv_choose_dir, inflate);
                                    if (imageView != null) {
                                        i = R.id.output_path;
                                        TextView textView2 = (TextView) AdStatistics.findChildView(R.id.output_path, inflate);
                                        if (textView2 != null) {
                                            i = R.id.password_input;
                                            EditText editText2 = (EditText) AdStatistics.findChildView(R.id.password_input, inflate);
                                            if (editText2 != null) {
                                                i = R.id.password_layout;
                                                LinearLayout linearLayout = (LinearLayout) AdStatistics.findChildView(R.id.password_layout, inflate);
                                                if (linearLayout != null) {
                                                    i = R.id.radio_choose_path;
                                                    RadioButton radioButton = (RadioButton) AdStatistics.findChildView(R.id.radio_choose_path, inflate);
                                                    if (radioButton != null) {
                                                        i = R.id.radio_current_path;
                                                        if (((RadioButton) AdStatistics.findChildView(R.id.radio_current_path, inflate)) != null) {
                                                            i = R.id.scroller;
                                                            if (((HorizontalScrollView) AdStatistics.findChildView(R.id.scroller, inflate)) != null) {
                                                                i = R.id.show_password_check_box;
                                                                CheckBox checkBox = (CheckBox) AdStatistics.findChildView(R.id.show_password_check_box, inflate);
                                                                if (checkBox != null) {
                                                                    i = R.id.uncompress_layout;
                                                                    LinearLayout linearLayout2 = (LinearLayout) AdStatistics.findChildView(R.id.uncompress_layout, inflate);
                                                                    if (linearLayout2 != null) {
                                                                        // binding is assigned here, before any listener or
                                                                        // updateViews runs, because each of them reads it
                                                                        // and would throw while it is null.
                                                                        this.binding = new DetailsBinding((LinearLayout) inflate, constraintLayout, appCompatSpinner, textView, appCompatSpinner2, editText, imageView, textView2, editText2, linearLayout, radioButton, checkBox, linearLayout2);
                                                                        // The password field starts masked;
                                                                        // VisibilityToggleListener swaps this transformation
                                                                        // when the show-password box changes.
                                                                        editText2.setTransformationMethod(new PasswordTransformationMethod());
                                                                        DetailsBinding detailsBinding = this.binding;
                                                                        if (detailsBinding != null) {
                                                                            // Kind 0 makes VisibilityToggleListener treat its
                                                                            // target as this fragment and toggle this dialog's
                                                                            // password field.
                                                                            detailsBinding.showPasswordCheckBox.setOnCheckedChangeListener(new VisibilityToggleListener(this, 0));
                                                                            DetailsBinding detailsBinding2 = this.binding;
                                                                            if (detailsBinding2 != null) {
                                                                                detailsBinding2.formatSpinner.setOnItemSelectedListener(new FormatSelectedListener(this));
                                                                                DetailsBinding detailsBinding3 = this.binding;
                                                                                if (detailsBinding3 != null) {
                                                                                    // The level spinner starts at position 2, set before
                                                                                    // its listener is attached on the next step.
                                                                                    detailsBinding3.levelSpinner.setSelection(2);
                                                                                    DetailsBinding detailsBinding4 = this.binding;
                                                                                    if (detailsBinding4 != null) {
                                                                                        detailsBinding4.levelSpinner.setOnItemSelectedListener(new LevelSelectedListener(this));
                                                                                        DetailsBinding detailsBinding5 = this.binding;
                                                                                        if (detailsBinding5 != null) {
                                                                                            TextView textView3 = detailsBinding5.fileNameText;
                                                                                            KProperty[] props = CompressArgs.properties;
                                                                                            // Reference 3 is fileName.
                                                                                            textView3.setText((String) getArgs().fileName.getValue(props[3]));
                                                                                            // Multi-file operations get the
                                                                                            // compress_formats_without_gz string array instead
                                                                                            // of compress_formats; reference 1 is isMultiFile. A
                                                                                            // given spinner position can therefore name a
                                                                                            // different entry depending on that flag.
                                                                                            ArrayAdapter arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, requireContext().getResources().getStringArray(((Boolean) getArgs().multiFile.getValue(props[1])).booleanValue() ? R.array.compress_formats_without_gz : R.array.compress_formats));
                                                                                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                            DetailsBinding detailsBinding6 = this.binding;
                                                                                            if (detailsBinding6 != null) {
                                                                                                detailsBinding6.formatSpinner.setAdapter(arrayAdapter);
                                                                                                DetailsBinding detailsBinding7 = this.binding;
                                                                                                if (detailsBinding7 != null) {
                                                                                                    // ChooseDirToggleListener swaps outputPath between
                                                                                                    // savedPath and inPath whenever this radio button
                                                                                                    // changes.
                                                                                                    detailsBinding7.radioChoosePath.setOnCheckedChangeListener(new ChooseDirToggleListener(this));
                                                                                                    DetailsBinding detailsBinding8 = this.binding;
                                                                                                    if (detailsBinding8 != null) {
                                                                                                        // The output path starts as the input path
                                                                                                        // (reference 4), which is also what unchecking the
                                                                                                        // choose-path option puts back.
                                                                                                        detailsBinding8.outputPath.setText((String) getArgs().inPath.getValue(props[4]));
                                                                                                        DetailsBinding detailsBinding9 = this.binding;
                                                                                                        if (detailsBinding9 != null) {
                                                                                                            detailsBinding9.ivChooseDir.setOnClickListener(new ClickHandler(this, 3));
                                                                                                            // Runs after every view is bound and the format
                                                                                                            // adapter is set, so the first layout already
                                                                                                            // matches the mode and the default format.
                                                                                                            updateViews();
                                                                                                            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext());
                                                                                                            DetailsBinding detailsBinding10 = this.binding;
                                                                                                            if (detailsBinding10 != null) {
                                                                                                                alertDialogBuilder.customView = detailsBinding10.root;
                                                                                                                // Title and positive button text both depend on the
                                                                                                                // compress flag; positive clicks go to
                                                                                                                // ConfirmClickListener with this fragment.
                                                                                                                alertDialogBuilder.setTitle(getArgs().isCompress() ? R.string.compress_to_current_path : R.string.uncompress_to);
                                                                                                                alertDialogBuilder.setPositiveButton(getArgs().isCompress() ? R.string.menu_compress : R.string.menu_uncompress, new ConfirmClickListener(this, 3));
                                                                                                                alertDialogBuilder.dismissListener = new ChooserDismissListener(this, 1);
                                                                                                                // Cancel has no listener of its own.
                                                                                                                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                                                                                                                Dialog create = alertDialogBuilder.create();
                                                                                                                Intrinsics.checkNotNullExpressionValue(create, "CommonDialogBuilder(requ…ll)\n            .create()");
                                                                                                                return create;
                                                                                                            }
                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                            throw null;
                                                                                                        }
                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                        throw null;
                                                                                                    }
                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                throw null;
                                                                                            }
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above yielded null; i then holds that view's ID, so the
        // message names its resource, for example the password_input entry if that child is
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Every read of the dialog's inputs goes through here; the first call creates CompressArgs
     * through ArgsInitializer.
     */
    public final CompressArgs getArgs() {
        return (CompressArgs) this.argsLazy.getValue();
    }
}
