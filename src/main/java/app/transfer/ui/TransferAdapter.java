/*
 * Feeds a RecyclerView whose position 0 is a header row for this device, while every later
 * position shows one TransferInfo from items, shifted down by one. onCreateViewHolder picks the
 * header or row layout by view type, looks up each required child view and wraps them in a
 * binding, throwing when one is absent. onBindViewHolder fills the header with the device model
 * and running state, or fills a row by transfer direction and mapped status. The payload overload
 * refreshes only size and progress through TransferViewHolder.bind. Holders install click handlers
 * that point back to this adapter.
 */
package app.transfer.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.holder.DialogButtonsHolder;
import app.ui.holder.ItemTransferBinding;

import theme.ColorUtils;

import com.google.android.material.button.MaterialButton;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.transfer.model.TransferInfo;
import com.zenvevan.file.manager.ui.CircleImage;

import graphics.TintUtils;

import handlers.ViewHolderClickListener;

import app.ui.listeners.ActionClickListener;

import app.nsd.NetworkUtils;

import app.prefs.AppSettings;

import resources.ColorResources;

import format.FileSizeFormatter;

import app.status.DownloadStatusMapper;

import app.support.SupportUtils;

import stats.AdStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Supplies strings, colors and resources for every bind and for holder setup.
	 */
	public final Context context;
	/**
	 * May be null; ItemClickListener checks it before doing anything on a click.
	 */
	public TransferListener listener;
	/**
	 * Index i in this list is shown at adapter position i + 1, because the header takes position
	 * 0.
	 */
	public final ArrayList<TransferInfo> items = new ArrayList<>();
	/**
	 * Payload value that, when it arrives first in a notify call, limits the bind to size and
	 * progress; it is autoboxed and compared with Objects.equals.
	 */
	public final int updatePayload = 1;

	public TransferAdapter(@NonNull FragmentActivity mContext) {
		super();
		this.context = mContext;
	}

	/**
	 * Subtracts one to skip the header, so position 3 reads items.get(2); position 0 would ask for
	 * index -1 and throw.
	 */
	public final TransferInfo getItem(int position) {
		return items.get(position - 1);
	}

	@Override
	public final int getItemCount() {
		// ArrayList size + 1 for the header
		return items.size() + 1;
	}

	/**
	 * The header always reports id 0; rows report their TransferInfo id.
	 */
	@Override
	public final long getItemId(int position) {
		return position == 0 ? 0 : getItem(position).id;
	}

	/**
	 * Type 0 is the header and 1 a transfer row; onCreateViewHolder builds a row for any type
	 * other than 0.
	 */
	@Override
	public final int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TransferViewHolder) {
			TransferViewHolder vh = (TransferViewHolder) holder;

			final TransferInfo transferStatus = getItem(position);
			// Sets summary, progress and state text first; the status switch below then overwrites
			// state, and summary as well for a finished transfer.
			vh.bind(position);

			// Direction 1 counts as a download; any other value is shown as an upload, with the
			// same icon turned 180 degrees.
			final boolean isDownload = transferStatus.direction == 1;

			final ItemTransferBinding binding = vh.binding;
			binding.iconMime.setImageResource(R.drawable.ic_stat_download);
			binding.iconMime.setRotation(isDownload ? 0 : 180);

			binding.iconMimeBackground.setVisibility(View.VISIBLE);
			binding.iconMimeBackground.setBackgroundColor(ColorResources.getColor(context, R.color.item_transfer));

			if (isDownload) {
				binding.fromDevice.setText(context.getString(R.string.transfer_from) + ": " + transferStatus.deviceName);
			} else {
				binding.fromDevice.setText(context.getString(R.string.transfer_to) + ": " + transferStatus.deviceName);
			}

			final int itemCount = transferStatus.itemCount;
			// Shows the plural item count; the connecting case below replaces it.
			binding.title.setText(context.getResources().getQuantityString(R.plurals.item_count, itemCount, itemCount));

			// Made visible again on every full bind because a recycled holder may still have it
			// hidden from a finished transfer.
			vh.binding.progress.setVisibility(View.VISIBLE);

			// 0 and 1: in progress, 2: failed, 3: succeeded
			switch (DownloadStatusMapper.map(transferStatus.status)) {
				case 0:
				case 1:

					// Tests the raw status, not the mapped one: raw 1 shows connecting in both
					// state and title, and other in-progress values show the percentage.
					if (transferStatus.status == 1) {
						binding.state.setText(R.string.adapter_transfer_connecting);
						binding.title.setText(R.string.adapter_transfer_connecting);
					} else {
						binding.state.setText(context.getString(R.string.adapter_transfer_transferring, transferStatus.progress));
					}
					binding.state.setTextColor(ColorResources.getColor(context,
							android.R.color.darker_gray
					));

					binding.button.setEnabled(true);
					// Stop button passes action code 2, this adapter and the item to
					// ActionClickListener.
					binding.button.setOnClickListener(new ActionClickListener(2, this, transferStatus));
					binding.button.setText(R.string.adapter_transfer_stop);
					binding.button.setTextColor(AppSettings.getPrimaryColor());
					break;
				// Failed: the error message and the button label share the red color, and the
				// button is disabled so it takes no clicks.
				case 2:
					int color = ColorResources.getColor(context, R.color.md_red_500);
					binding.state.setText(transferStatus.errorMessage);
					binding.state.setTextColor(color);
					binding.button.setText(R.string.failed);
					binding.button.setTextColor(color);
					binding.button.setEnabled(false);
					break;
				// Succeeded: the progress bar is hidden and the summary shows only the total size
				// instead of done-of-total.
				case 3:
					binding.state.setText(R.string.adapter_transfer_succeeded);
					binding.state.setTextColor(ColorResources.getColor(context,
							R.color.md_green_500
					));
					binding.button.setEnabled(true);
					binding.button.setText(R.string.action_view);
					binding.button.setTextColor(AppSettings.getPrimaryColor());

					// View button passes this holder and code 5 to ViewHolderClickListener.
					binding.button.setOnClickListener(new ViewHolderClickListener(vh, 5));

					binding.progress.setVisibility(View.GONE);
					binding.summary.setText(FileSizeFormatter.formatSize(transferStatus.totalBytes));
					break;
			}
		} else if (holder instanceof HeaderViewHolder) {
			HeaderViewHolder vh = (HeaderViewHolder) holder;
			// The header shows the device model from Build.MODEL as its primary text.
			vh.binding.primaryText.setText(Build.MODEL);

			// The boolean returned here is used directly as the running flag.
			boolean status = NetworkUtils.getIpAddress(FileApp.instance.getApplicationContext());
			vh.setRunning(status);
		}
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		// A partial bind runs only for a row holder when the first payload equals updatePayload;
		// anything else goes to super, which performs the full two-argument bind.
		if (!payloads.isEmpty() && Objects.equals(payloads.get(0), updatePayload)
				&& holder instanceof TransferViewHolder) {
			TransferViewHolder vh = (TransferViewHolder) holder;
			vh.bind(position);
		} else {
			// full bind update
			super.onBindViewHolder(holder, position, payloads);
		}
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// missingId starts at the action button's id, so a missing button ends in an exception
		// naming it.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// id of the view reported when a required child view is missing
		int missingId = R.id.action;
		if (viewType == 0) {
			// Each nested lookup needs the one before it to succeed, and every else branch records
			// the first id that was not found.
			View headerView = inflater.inflate(R.layout.item_transfer_header, parent, false);
			MaterialButton button = (MaterialButton) AdStatistics.findChildViewById(R.id.action, headerView);
			if (button != null) {
				// The header layout's root must be a LinearLayout, or this cast throws
				// ClassCastException.
				LinearLayout root = (LinearLayout) headerView;
				TextView deviceName = (TextView) AdStatistics.findChildViewById(R.id.device_name, headerView);
				if (deviceName != null) {
					// The icon and its background are checked for presence only and are not kept
					// in the holder.
					if ((ImageView) AdStatistics.findChildViewById(android.R.id.icon, headerView) != null) {
						if ((CircleImage) AdStatistics.findChildViewById(R.id.icon_mime_background, headerView) != null) {
							TextView status = (TextView) AdStatistics.findChildViewById(R.id.status, headerView);
							if (status != null) {
								DialogButtonsHolder dialogButtonsHolder = new DialogButtonsHolder(root, button, deviceName, status);
								return new HeaderViewHolder(dialogButtonsHolder);
							}
							missingId = R.id.status;
						} else {
							missingId = R.id.icon_mime_background;
						}
					} else {
						missingId = android.R.id.icon;
					}
				} else {
					missingId = R.id.device_name;
				}
			}
			// Reached only when a lookup failed; the message carries the full resource name of
			// missingId.
			String resourceName = headerView.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		// Any view type other than 0 inflates a transfer row.
		View itemView = inflater.inflate(R.layout.item_transfer, parent, false);
		MaterialButton button = (MaterialButton) AdStatistics.findChildViewById(R.id.action, itemView);
		if (button != null) {
			TextView fromDevice = (TextView) AdStatistics.findChildViewById(R.id.from_device, itemView);
			if (fromDevice != null) {
				FrameLayout icon = (FrameLayout) AdStatistics.findChildViewById(com.zenvevan.file.manager.R.id.icon, itemView);
				if (icon != null) {
					ImageView iconMime = (ImageView) AdStatistics.findChildViewById(R.id.icon_mime, itemView);
					if (iconMime != null) {
						CircleImage iconMimeBackground = (CircleImage) AdStatistics.findChildViewById(R.id.icon_mime_background, itemView);
						if (iconMimeBackground != null) {
							// From here on missingId is set before each lookup rather than in else
							// branches, so a null progress, state, summary or title falls through
							// with its own id already recorded.
							missingId = R.id.progress;
							ProgressBar progress = (ProgressBar) AdStatistics.findChildViewById(R.id.progress, itemView);
							if (progress != null) {
								missingId = R.id.state;
								TextView state = (TextView) AdStatistics.findChildViewById(R.id.state, itemView);
								if (state != null) {
									missingId = R.id.summary;
									TextView summary = (TextView) AdStatistics.findChildViewById(R.id.summary, itemView);
									if (summary != null) {
										missingId = com.zenvevan.file.manager.R.id.title;
										TextView title = (TextView) AdStatistics.findChildViewById(com.zenvevan.file.manager.R.id.title, itemView);
										if (title != null) {
											// The row layout's root must be a FrameLayout, or this
											// cast throws.
											ItemTransferBinding binding = new ItemTransferBinding((FrameLayout) itemView, button, fromDevice,
													icon, iconMime, iconMimeBackground, progress, state, summary, title);
											return new TransferViewHolder(binding);
										}
									}
								}
							}
						} else {
							missingId = R.id.icon_mime_background;
						}
					} else {
						missingId = R.id.icon_mime;
					}
				} else {
					missingId = com.zenvevan.file.manager.R.id.icon;
				}
			} else {
				missingId = R.id.from_device;
			}
		}
		String resourceName = itemView.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Declares no methods; the adapter only checks whether one is set.
	 */
	public interface TransferListener {
	}

	/**
	 * Inner class, so it can reach the adapter's context and pass the enclosing adapter to its
	 * click handler.
	 */
	public final class HeaderViewHolder extends RecyclerView.ViewHolder {

		public final DialogButtonsHolder binding;

		public HeaderViewHolder(DialogButtonsHolder binding) {
			super(binding.root);
			this.binding = binding;
			// The button is tinted with the primary color once, at creation; setRunning changes
			// only texts and the status color.
			binding.button.setBackground(TintUtils.tint(binding.button.getBackground(), AppSettings.getPrimaryColor()));
			// Hands code 0, the enclosing adapter and this holder to ListItem.
			binding.button.setOnClickListener(new ListItem(0, TransferAdapter.this, this));
		}

		/**
		 * Running shows the accent color, the running status and a stop label; otherwise it shows
		 * the secondary text color, the not-running status and a start label.
		 */
		public final void setRunning(boolean running) {
			if (running) {
				binding.secondaryText.setTextColor(AppSettings.getAccentColor());
				binding.secondaryText.setText(R.string.ftp_status_running);
				binding.button.setText(R.string.stop_ftp);
			} else {
				binding.secondaryText.setTextColor(SupportUtils.getSecondaryTextColor(context));
				binding.secondaryText.setText(R.string.ftp_status_not_running);
				binding.button.setText(R.string.start_ftp);
			}
		}
	}

	public final class TransferViewHolder extends RecyclerView.ViewHolder {

		public static final int defaultType = 0;

		public final ItemTransferBinding binding;

		/**
		 * Each holder gets one ItemClickListener for its whole row; the position is read at click
		 * time, so it stays correct after recycling.
		 */
		public TransferViewHolder(ItemTransferBinding binding) {
			super(binding.root);
			this.binding = binding;

			binding.root.setOnClickListener(new ItemClickListener(TransferAdapter.this, this));

			// Button background tint and ripple come from the primary color, and the text color is
			// chosen from the primary color together with colorOnSurface.
			@ColorInt int primaryColor = AppSettings.getPrimaryColor();
			binding.button.setBackgroundTintList(ColorUtils.getTintList(primaryColor));
			binding.button.setRippleColor(ColorUtils.getRippleColor(primaryColor, context));
			@ColorInt final int textColor = SupportUtils.getAttrColor(R.attr.colorOnSurface, context);
			binding.button.setTextColor(ColorUtils.getTextColor(primaryColor, textColor));
		}

		/**
		 * Shared by the full and the partial bind; it uses getItem, so position is the adapter
		 * position, header included.
		 */
		public final void bind(int position) {
			final TransferInfo transferInfo = getItem(position);

			final String sizeText;
			// Total 0 shows the unknown text; otherwise, for example, bytesDone 512 and totalBytes
			// 2048 are both formatted into the done-of-total string.
			if (transferInfo.totalBytes == 0) {
				sizeText = context.getString(R.string.adapter_transfer_unknown);
			} else {
				sizeText = context.getString(R.string.adapter_transfer_bytes,
						FileSizeFormatter.formatBytes(transferInfo.bytesDone),
						FileSizeFormatter.formatBytes(transferInfo.totalBytes)
				);
			}

			binding.summary.setText(sizeText);

			// The same progress value drives the bar and the state text; in a partial bind this is
			// the only update the state line gets.
			binding.progress.setProgress(transferInfo.progress);
			binding.state.setText(context.getString(R.string.adapter_transfer_transferring, transferInfo.progress));
		}
	}

}
