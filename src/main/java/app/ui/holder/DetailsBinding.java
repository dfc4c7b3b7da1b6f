/*
 * Bundles the views of the compress and extract setup dialog into final fields for the code that
 * drives it. The constructor only copies its arguments. inputView has no argument of its own and
 * is filled from fileNameText.
 */
package app.ui.holder;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the compress / extract dialog (layout fragment_compress_setup).
 */
public final class DetailsBinding {
    public final LinearLayout root;
    public final ConstraintLayout compressConfigLayout;
    public final AppCompatSpinner formatSpinner;
    public final TextView levelText;
    public final AppCompatSpinner levelSpinner;
    /** The archive name field; the keyboard is hidden from it when the dialog closes. */
    public final EditText fileNameText;
    /**
     * Not a separate view: the constructor points it at the same EditText as fileNameText, so text
     * or focus set through either field shows in the one widget.
     */
    public final EditText inputView;
    public final ImageView ivChooseDir;
    public final TextView outputPath;
    public final EditText passwordInput;
    public final LinearLayout passwordLayout;
    public final RadioButton radioChoosePath;
    public final CheckBox showPasswordCheckBox;
    public final LinearLayout uncompressLayout;

    /**
     * Order matters: fileNameText and passwordInput are both EditText, levelText and outputPath
     * both TextView, and the two spinners share a type, so a swap still compiles.
     */
    public DetailsBinding(LinearLayout root, ConstraintLayout compressConfigLayout, AppCompatSpinner formatSpinner,
            TextView levelText, AppCompatSpinner levelSpinner, EditText fileNameText, ImageView ivChooseDir,
            TextView outputPath, EditText passwordInput, LinearLayout passwordLayout, RadioButton radioChoosePath,
            CheckBox showPasswordCheckBox, LinearLayout uncompressLayout) {
        this.root = root;
        this.compressConfigLayout = compressConfigLayout;
        this.formatSpinner = formatSpinner;
        this.levelText = levelText;
        this.levelSpinner = levelSpinner;
        this.fileNameText = fileNameText;
        this.inputView = fileNameText;
        this.ivChooseDir = ivChooseDir;
        this.outputPath = outputPath;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.radioChoosePath = radioChoosePath;
        this.showPasswordCheckBox = showPasswordCheckBox;
        this.uncompressLayout = uncompressLayout;
    }
}
