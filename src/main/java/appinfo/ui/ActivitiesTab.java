/*
 * Builds the Activities tab of an app-info screen: a tab object holding a list of ActivityItem
 * wrappers around ActivityInfo, and a lazily created fragment whose RecyclerView shows one
 * expandable card per activity. The fragment reads the list through its holder field, which must
 * point back at the tab and have items filled before binding; if either is null, the adapter
 * reports zero rows. Each card shows the class name and, when expanded, the label, permission,
 * task affinity, decoded soft-input mode, orientation and launch mode. Tapping a detail row opens
 * an explanatory dialog, long-pressing copies its text, and the launch button starts the activity
 * by explicit component.
 */
package appinfo.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.support.SupportUtils;
import appinfo.AppInfoUriProvider;
import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;
import app.base.BaseDialogFragment;
import theme.ColorUtils;

import java.util.ArrayList;

public final class ActivitiesTab implements InfoTab {
    /**
     * Rows shown by the fragment; the adapter indexes this list directly by position, so its order
     * is the display order and changes need an adapter notification to appear.
     */
    public ArrayList<ActivityItem> items;

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ActivitiesFragment();
        }
        return fragment;
    }

    @Override
    public String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_appdata_activity);
    }

    /**
     * Wraps one ActivityInfo with its ComponentName and the row's expanded flag; the flag lives
     * here rather than in the view holder so expansion survives view recycling.
     */
    public static final class ActivityItem implements Comparable<ActivityItem> {
        public final ActivityInfo activityInfo;
        public final ComponentName componentName;
        public boolean expanded = false;

        public ActivityItem(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
            // Built once from the package and class name; the launch button uses it as the
            // explicit intent target.
            componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
        }

        @Override
        public int compareTo(ActivityItem another) {
            return another != null ? activityInfo.name.compareToIgnoreCase(another.activityInfo.name) : 0;
        }
    }

    /**
     * The creator must set holder before the list is bound; context is captured in onAttach for
     * the adapter, the decoration and the dialogs.
     */
    public static class ActivitiesFragment extends Fragment {
        public ActivitiesTab holder;
        public Context context;
        public RecyclerView recyclerView;
        public ActivitiesAdapter adapter;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        // UI
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Builds the list only once and returns the same RecyclerView on later calls, so the
            // adapter and decoration are not duplicated when the view is requested again.
            if (recyclerView == null) {
                recyclerView = (RecyclerView) inflater.inflate(R.layout.appi_appinfo_activities, container, false);
                // The cast assumes AppInfoGlobals.config is an AppInfoUriProvider; any other type
                // throws ClassCastException here.
                ColorUtils.applyColors(recyclerView, ((AppInfoUriProvider) AppInfoGlobals.config).helper);
                adapter = new ActivitiesAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // Read once from the theme attribute when the decoration is created.
                    private final int padding = SupportUtils.getAttrDimension(R.attr.appi_content_padding, context);

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Gives each card full horizontal padding and half padding above and
                        // below, so two neighbours meet with one full gap; the first card gets a
                        // full top and the last a full bottom. With padding 16, inner gaps are
                        // 8+8=16 and the outer edges are 16.
                        int position = parent.getChildAdapterPosition(view);
                        outRect.left = padding;
                        outRect.right = padding;
                        outRect.top = padding / 2;
                        outRect.bottom = padding / 2;
                        if (position == 0) {
                            outRect.top = padding;
                        } else if (position == adapter.getItemCount() - 1) {
                            outRect.bottom = padding;
                        }
                    }
                });
            }
            return recyclerView;
        }

        // adapter
        public final class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ActivityViewHolder> {
            public LayoutInflater inflater;
            public PackageManager packageManager;

            /**
             * Needs the fragment's context, which is only set once onAttach has run.
             */
            public ActivitiesAdapter() {
                inflater = LayoutInflater.from(context);
                packageManager = context.getPackageManager();
            }

            @NonNull
            @Override
            public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.appi_item_appinfo_activity, parent, false);
                return new ActivityViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ActivityViewHolder holder, int position) {
                // The parameter named holder is the view holder, so the tab is reached through
                // ActivitiesFragment.this.holder; items is not null-checked here because
                // getItemCount returns zero when it is null.
                ActivityItem item = ActivitiesFragment.this.holder.items.get(position);
                ActivityInfo activityInfo = item.activityInfo;
                holder.activityClass.setText(activityInfo.name);
                // The label is resolved through the package manager on every bind.
                holder.label.setText(activityInfo.loadLabel(packageManager));
                // A null or empty permission shows N/A.
                holder.permission.setText(TextUtils.isEmpty(activityInfo.permission) ? "N/A" : activityInfo.permission);
                holder.taskAffinity.setText(activityInfo.taskAffinity);
                int softInputMode = activityInfo.softInputMode;
                StringBuilder modes = new StringBuilder();
                // softInputMode packs an adjust field and a state field; each is isolated with its
                // mask and compared with every constant, so at most one adjust label and one state
                // label are appended. Example: ADJUST_RESIZE | STATE_HIDDEN yields "Adjust resize,
                // Hidden, ", which the trim below turns into "Adjust resize, Hidden".
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
                    modes.append("Adjust nothing, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                    modes.append("Adjust pan, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                    modes.append("Adjust resize, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {
                    modes.append("Adjust unspecified, ");
                }
                // State labels are appended after the adjust label, so the text always reads
                // adjust first, then state.
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
                    modes.append("Always hidden, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) {
                    modes.append("Always visible, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    modes.append("Hidden, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    modes.append("Visible, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
                    modes.append("Unchanged, ");
                }
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    modes.append("Unspecified, ");
                }
                // drop the trailing ", "
                if (modes.length() > 2) {
                    modes.delete(modes.length() - 2, modes.length());
                }
                String softInputText = modes.toString();
                // Falls back to N/A when no label was appended.
                holder.softInputMode.setText(softInputText.equals("") ? "N/A" : softInputText);
                // Maps the orientation constant to fixed English text; any value not listed shows
                // N/A.
                holder.orientation.setText(switch (activityInfo.screenOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED -> "Unspecified";
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> "Landscape";
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> "Portrait";
                    case ActivityInfo.SCREEN_ORIENTATION_USER -> "User";
                    case ActivityInfo.SCREEN_ORIENTATION_BEHIND -> "Behind";
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR -> "Sensor";
                    case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR -> "No sensor";
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> "Sensor landscape";
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> "Sensor portrait";
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> "Reverse landscape";
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> "Reverse portrait";
                    case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> "Full sensor";
                    case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> "User landscape";
                    case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT -> "User portrait";
                    case ActivityInfo.SCREEN_ORIENTATION_FULL_USER -> "Full user";
                    case ActivityInfo.SCREEN_ORIENTATION_LOCKED -> "Locked";
                    default -> "N/A";
                });
                // Only the four standard launch modes have names; any other value shows N/A.
                holder.launchMode.setText(switch (activityInfo.launchMode) {
                    case ActivityInfo.LAUNCH_MULTIPLE -> "Multiple";
                    case ActivityInfo.LAUNCH_SINGLE_TOP -> "Single top";
                    case ActivityInfo.LAUNCH_SINGLE_TASK -> "Single task";
                    case ActivityInfo.LAUNCH_SINGLE_INSTANCE -> "Single instance";
                    default -> "N/A";
                });
                // The launch button is enabled only when the activity is both enabled and
                // exported.
                holder.launchButton.setEnabled(activityInfo.isEnabled() && activityInfo.exported);
                // Restores the expanded state from the item, since a recycled holder may still
                // show another item's state.
                holder.detailsContainer.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                // Zero when the tab link or its list is missing, which keeps onBindViewHolder from
                // reading a null list.
                return holder != null && holder.items != null ? holder.items.size() : 0;
            }

            /**
             * Wires click and long-click on the header and on each detail row; each row is taken
             * as the direct parent of its value TextView, so the layout must keep every value
             * inside its own row container.
             */
            public final class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
                public View detailsContainer;
                public View headContainer;
                public ImageView arrow;
                public TextView activityClass;
                public TextView label;
                public View labelRow;
                public TextView permission;
                public View permissionRow;
                public TextView taskAffinity;
                public View taskAffinityRow;
                public TextView softInputMode;
                public View softInputModeRow;
                public TextView orientation;
                public View orientationRow;
                public TextView launchMode;
                public View launchModeRow;
                public View launchButton;

                public ActivityViewHolder(View itemView) {
                    super(itemView);
                    detailsContainer = itemView.findViewById(R.id.details_container);
                    headContainer = itemView.findViewById(R.id.head_container);
                    arrow = itemView.findViewById(R.id.arrow);
                    headContainer.setOnClickListener(this);
                    headContainer.setOnLongClickListener(this);
                    activityClass = itemView.findViewById(R.id.activity_class);
                    label = itemView.findViewById(R.id.label);
                    labelRow = (View) label.getParent();
                    labelRow.setOnClickListener(this);
                    labelRow.setOnLongClickListener(this);
                    permission = itemView.findViewById(R.id.permission);
                    permissionRow = (View) permission.getParent();
                    permissionRow.setOnClickListener(this);
                    permissionRow.setOnLongClickListener(this);
                    taskAffinity = itemView.findViewById(R.id.task_affinity);
                    taskAffinityRow = (View) taskAffinity.getParent();
                    taskAffinityRow.setOnClickListener(this);
                    taskAffinityRow.setOnLongClickListener(this);
                    softInputMode = itemView.findViewById(R.id.soft_input_mode);
                    softInputModeRow = (View) softInputMode.getParent();
                    softInputModeRow.setOnClickListener(this);
                    softInputModeRow.setOnLongClickListener(this);
                    orientation = itemView.findViewById(R.id.orientation);
                    orientationRow = (View) orientation.getParent();
                    orientationRow.setOnClickListener(this);
                    orientationRow.setOnLongClickListener(this);
                    launchMode = itemView.findViewById(R.id.launch_mode);
                    launchModeRow = (View) launchMode.getParent();
                    launchModeRow.setOnClickListener(this);
                    launchModeRow.setOnLongClickListener(this);
                    // The launch button gets only a click listener, so long-pressing it copies
                    // nothing.
                    launchButton = itemView.findViewById(R.id.launch);
                    launchButton.setOnClickListener(this);
                }

                /**
                 * Shows an explanation from a string resource, titled with the caller's label and
                 * current value; the theme is applied to the dialog after show returns.
                 */
                public void showDescriptionDialog(int resid, String title) {
                    AlertDialog ad = new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(resid)
                            .setNegativeButton(android.R.string.ok, null)
                            .show();
                    BaseDialogFragment.applyDialogTheme(ad);
                }

                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder has no current adapter position, so the click
                    // is ignored rather than indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Here holder is the fragment's tab field, since this view holder has no field
                    // of that name.
                    ActivityItem item = holder.items.get(position);
                    if (v == launchButton) {
                        // Starts the activity by explicit component with no extras; any exception
                        // from startActivity, such as a missing or non-exported activity, becomes
                        // a toast instead of a crash.
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(item.componentName);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.appi_unable_to_start, Toast.LENGTH_SHORT).show();
                        }
                    } else if (v == headContainer) {
                        // Rotates the arrow to 180 when opening and back to 0 when closing; both
                        // this and the visibility read the old flag before it is flipped, so the
                        // three steps must stay in this order.
                        arrow.animate().rotation(item.expanded ? 0 : 180).start();
                        detailsContainer.setVisibility(item.expanded ? View.GONE : View.VISIBLE);
                        item.expanded = !item.expanded;
                    } else if (v == labelRow) {
                        // Each detail row pairs its description resource with the value currently
                        // shown in that row.
                        showDescriptionDialog(R.string.appi_activity_label_description,
                                context.getString(R.string.appi_label) + ": " + label.getText());
                    } else if (v == permissionRow) {
                        showDescriptionDialog(R.string.appi_activity_permission_description,
                                context.getString(R.string.appi_permission) + ": " + permission.getText());
                    } else if (v == taskAffinityRow) {
                        showDescriptionDialog(R.string.appi_activity_task_affinity_description,
                                context.getString(R.string.appi_task_affinity) + ": " + taskAffinity.getText());
                    } else if (v == softInputModeRow) {
                        showDescriptionDialog(R.string.appi_activity_soft_input_mode_description,
                                context.getString(R.string.appi_soft_input_mode) + ": " + softInputMode.getText());
                    } else if (v == orientationRow) {
                        showDescriptionDialog(R.string.appi_activity_orientation_description,
                                context.getString(R.string.appi_orientation) + ": " + orientation.getText());
                    } else if (v == launchModeRow) {
                        showDescriptionDialog(R.string.appi_activity_launch_mode_description,
                                context.getString(R.string.appi_launch_mode) + ": " + launchMode.getText());
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    // A long press passes the matching TextView to TextHelper.copyText and returns
                    // true to consume the event, so no click follows; any other view returns
                    // false.
                    if (v == headContainer) {
                        android.support.v4.media.TextHelper.copyText(activityClass, context);
                    } else if (v == labelRow) {
                        android.support.v4.media.TextHelper.copyText(label, context);
                    } else if (v == permissionRow) {
                        android.support.v4.media.TextHelper.copyText(permission, context);
                    } else if (v == taskAffinityRow) {
                        android.support.v4.media.TextHelper.copyText(taskAffinity, context);
                    } else if (v == softInputModeRow) {
                        android.support.v4.media.TextHelper.copyText(softInputMode, context);
                    } else if (v == orientationRow) {
                        android.support.v4.media.TextHelper.copyText(orientation, context);
                    } else if (v == launchModeRow) {
                        android.support.v4.media.TextHelper.copyText(launchMode, context);
                    } else {
                        return false;
                    }
                    return true;
                }
            }
        }
    }

    /**
     * Cached by createFragment; null until its first call.
     */
    public ActivitiesFragment fragment;
}
