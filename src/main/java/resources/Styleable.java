/*
 * Points at ConstraintLayout's MotionHelper attribute array, so the app's views can read those
 * attributes without importing the library's R.
 */
package resources;

/** The styleable attribute arrays that the app's own views read, taken from the libraries' R. */
public final class Styleable {
    /** onHide (index 0) and onShow (index 1) of ConstraintLayout's MotionHelper. */
    public static final int[] motionHelperAttrs = androidx.constraintlayout.widget.R.styleable.MotionHelper;

    /**
     * Private, since this class only holds constants.
     */
    private Styleable() {
    }
}
