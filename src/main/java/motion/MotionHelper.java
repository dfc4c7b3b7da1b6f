package motion;

import androidx.constraintlayout.widget.ConstraintHelper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import resources.Styleable;

/**
 * Helper that reads flip and reverse flags from XML and stores a progress value; onShow and onHide
 * do nothing.
 */
public final class MotionHelper extends ConstraintHelper implements MotionContainer.Listener
{
	public boolean isFlipped;
	public boolean isReverse;
	public float progress;
	public View[] views;

	protected MotionHelper()
	{
		super(null);
	}

	public float getProgress()
	{
		return this.progress;
	}
	
	@Override
	public final void init(AttributeSet attrs)
	{
		super.init(attrs);
		if(attrs != null)
		{
			// The typed array must be recycled once read, which happens after the loop.
			TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.motionHelperAttrs);
			int indexCount = a.getIndexCount();
			for(int i = 0; i < indexCount; i = i + 1)
			{
				int attr = a.getIndex(i);
				// Indices are positions in Styleable.motionHelperAttrs: 1 sets isFlipped and 0
				// sets isReverse, with current values as defaults. Other indices are ignored.
				if(attr == 1)
				{
					this.isFlipped = a.getBoolean(attr, this.isFlipped);
				}
				else if(attr == 0)
				{
					this.isReverse = a.getBoolean(attr, this.isReverse);
				}
			}
			a.recycle();
		}
	}

	@Override
	public final void onHide()
	{}

	@Override
	public final void onShow()
	{}

	public void setProgress(float progress)
	{
		// Stored first, so getProgress reflects the new value even if the parent cast below
		// throws.
		this.progress = progress;
		int i = 0;
		if(this.mCount > 0)
		{
			// resolve the referenced ids to views of the parent layout
			ConstraintLayout parent = (ConstraintLayout) getParent();
			// The parent must be a ConstraintLayout. The view array is reallocated only when it is missing or
			// its length differs from the id count, so it is reused across calls.
			if(this.views == null || this.views.length != this.mCount)
			{
				this.views = new View[this.mCount];
			}
			for(int j = 0; j < this.mCount; j = j + 1)
			{
				int id = this.mIds[j];
				this.views[j] = parent.getViewById(id);
			}
			while(i < this.mCount)
			{
				View view = this.views[i];
				i = i + 1;
			}
		}
		else
		{
			ViewGroup parent1 = (ViewGroup) getParent();
			for(int k = 0, cc = parent1.getChildCount(); k < cc; k = k + 1)
			{
				View child = parent1.getChildAt(k);
				boolean isHelper = child instanceof MotionHelper;
			}
		}
	}
}
