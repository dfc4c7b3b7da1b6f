/*
 * Holds the header row's six text views, found once when the holder is created, together with the
 * row's context. The views cover total apps, user and system apps, enabled and disabled apps, and
 * total size, so binding only has to write text into them.
 */
package items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;

/**
 * The app analyzer's header row: app count, user/system and enabled/disabled counts, total size.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final TextView appCountText;
    public final TextView userAppText;
    public final TextView systemAppText;
    public final TextView enabledAppText;
    public final TextView disabledAppText;
    public final TextView sizeText;

    public HeaderViewHolder(View view) {
        super(view);
        // The context comes from the inflated view, so it carries that view's theme and
        // configuration.
        context = view.getContext();
        appCountText = view.findViewById(R.id.tv_app_count);
        userAppText = view.findViewById(R.id.tv_user_apps);
        systemAppText = view.findViewById(R.id.tv_system_apps);
        enabledAppText = view.findViewById(R.id.tv_enabled_apps);
        disabledAppText = view.findViewById(R.id.tv_disabled_apps);
        sizeText = view.findViewById(R.id.tv_size);
    }
}
