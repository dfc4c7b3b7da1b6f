/*
 * Animates a row's scale when its focus changes. The row grows to 1.05 on focus and returns to 1.0
 * when focus leaves, with X and Y animated together. After starting the animation, it asks the
 * parent ViewGroup to lay out and redraw.
 */
package documents.list;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final FileItemHolder owner;
    
    public FocusScaleListener(FileItemHolder file) {
        super();
        owner = file;
    }

    @Override
    public void onFocusChange(final View view, final boolean focused) {
        this.owner.getClass();
       if(focused){
            // Each animation starts from a fixed value, not from the current scale, so a quick
            // focus change jumps to 1.0 or 1.05 before it animates.
            ObjectAnimator s1 = ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0f, 1.05f });
            ObjectAnimator s2 = ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0f, 1.05f });
            AnimatorSet set = new AnimatorSet();
            set.play(s1).with(s2);
            set.start();
       }else{
            ObjectAnimator s1 = ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.05f, 1.0f });
            ObjectAnimator s2 = ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.05f, 1.0f });
            AnimatorSet set = new AnimatorSet();
            set.play(s1).with(s2);
            set.start();
       }
       final ViewGroup v =  (ViewGroup)view.getParent();
       if(v != null){
           v.requestLayout();
           v.postInvalidate();
       }
    }
}
