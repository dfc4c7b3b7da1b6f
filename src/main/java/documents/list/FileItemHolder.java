/*
 * Base view holder for a file row, whose layout id is chosen by the subclass constructor. The
 * constructor looks up the row's views and wires click, long-press and, on television, focus-scale
 * listeners. It also takes the thumbnail loader and the selection from the adapter host. Clicks
 * and long presses go to the ItemActionListener, which decides what a tap does. updateSelection
 * reads the host's selection for a position and shows it on the item view.
 */
package documents.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.RecyclerListFragment;
import app.files.IconLoader;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import model.DocumentInfo;

public abstract class FileItemHolder extends ItemHolder implements View.OnClickListener {

    public final Context context;
    public DocumentsAdapter.AdapterHost adapterHost;
    /**
     * Any of these views is null when the inflated layout lacks its id. The constructor checks
     * only tagTop and popupButton before using them.
     */
    public final ImageView icon;
    public final ImageView thumb;
    public final TextView title;
    public final TextView summary;
    public final TextView date;
    public final TextView size;
    public final View line1;
    public final View line2;
    public final View iconBackground;
    public final ImageView leadIcon;
    public final View androidIcon;
    public final View popupButton;

    public final ImageView appIndicator;
    public final ImageView tagTop;

    /**
     * The thumbnail loader, taken from the adapter host once at construction.
     */
    public IconLoader iconConfig;
    public DocumentInfo documentInfo;

    public FileItemHolder(Context context, ViewGroup parent, int itemLayoutId, RecyclerListFragment.RecyclerTouchListener.ItemActionListener listener, DocumentsAdapter.AdapterHost host) {
        // Inflates with attachToRoot false, so the RecyclerView attaches the view itself.
        super(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        this.context = context;
        icon = itemView.findViewById(R.id.icon_mime);
        thumb = itemView.findViewById(R.id.icon_thumb);
        iconBackground = itemView.findViewById(R.id.icon_mime_background);
        title = itemView.findViewById(android.R.id.title);
        leadIcon = itemView.findViewById(android.R.id.icon1);
        summary = itemView.findViewById(android.R.id.summary);
        date = itemView.findViewById(R.id.date);
        size = itemView.findViewById(R.id.size);
        popupButton = itemView.findViewById(R.id.button_popup);
        line1 = itemView.findViewById(R.id.line1);
        line2 = itemView.findViewById(R.id.line2);
        androidIcon = itemView.findViewById(android.R.id.icon);
        appIndicator = itemView.findViewById(R.id.app_indicator);
        tagTop = itemView.findViewById(R.id.tag_top);
        if (tagTop != null) {
            tagTop.setAlpha(0.8F);
        }
        // The popup button goes through onClick like the row itself. In compact UI it is INVISIBLE
        // rather than GONE, so it still takes up its space.
        if (popupButton != null) {
            popupButton.setOnClickListener(this);
            if(FileApp.isCompactUi()){
                popupButton.setVisibility(View.INVISIBLE);
            }else{
                popupButton.setVisibility(View.VISIBLE);
            }
        }
        // On television, a focus change scales the row through FocusScaleListener.
        if(FileApp.isTelevision){
            itemView.setOnFocusChangeListener(new FocusScaleListener(this));
        }
        adapterHost = host;
        // host must be non-null, because its thumbnail loader and selection are read straight
        // away.
        iconConfig = adapterHost.getThumbnailLoader();
        selection = adapterHost.getSelection();
        documentInfo = new DocumentInfo();
        itemActionListener = listener;
        // A tap on the row opens it (or toggles it while selecting); a long press starts a selection.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(v -> {
            if (itemActionListener != null) itemActionListener.onItemViewLongPress(v);
            // The long press is consumed only when a listener exists.
            return itemActionListener != null;
        });
    }

    /**
     * Sets enabled on a view and, for a ViewGroup, on its children from last to first. The
     * recursion stops at any view already in the requested state, so children under an unchanged
     * view are not visited. Example: enabling a disabled row whose child is already enabled leaves
     * that child's own children untouched.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        if (view == null){
            return;
        }
        if (view.isEnabled() == enabled){
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view;
            for (int i = -1 + parent.getChildCount(); i >= 0; --i){
                setEnabledRecursive(parent.getChildAt(i), enabled);
            }
        }
    }

    @Override
    public final void updateSelection(int position) {
        // With no selection from the host, the row keeps whatever checked look it already has.
        if(selection == null){
            return;
        }
        final boolean isChecked = selection.isItemChecked(position);
        // A Checkable item view takes the state directly; any other view shows it through its
        // activated and selected states.
        if (itemView instanceof Checkable) {
            ((Checkable) itemView).setChecked(isChecked);
        } else {
            itemView.setActivated(isChecked);
            itemView.setActivated(isChecked);
            itemView.setSelected(isChecked);
        }
    }

    @Override
    public final void onClick(View v) {
        // A listener that handles the touch itself (the picker checks or opens the row) takes it
        // before the click.
        if (itemActionListener != null && !itemActionListener.shouldInterceptTouch(getLayoutPosition(), v)) {
            itemActionListener.onItemClick(getLayoutPosition(), v);
        }
    }
}
