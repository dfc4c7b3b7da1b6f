/*
 * Handles clicks on list rows according to a kind number given at construction; only kind 5 does
 * anything. For kind 5, the holder is a transfer row. A click opens the transfer's first stored
 * file, or the receive folder when it has none, in another app through a URI from
 * AppInfoUriProvider. The MIME type is taken from the file extension.
 */
package handlers;

import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.transfer.ui.TransferAdapter;
import appinfo.AppInfoUriProvider;

import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.transfer.model.TransferInfo;

import java.io.File;

/**
 * Clicks on list rows, chosen by kind. Kind 5: "view" on a finished transfer opens its first
 * received file (or the receive folder).
 */
public final class ViewHolderClickListener implements View.OnClickListener {
    public final Object holder;
    public final int kind;

    public ViewHolderClickListener(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind != 5) return;
        TransferAdapter.TransferViewHolder viewHolder = (TransferAdapter.TransferViewHolder) holder;
        int position = viewHolder.getBindingAdapterPosition();
        // Ignores NO_POSITION (-1) and position 0, so transfer rows start at adapter position 1.
        if (position <= 0) return;
        TransferInfo info = ((TransferAdapter) viewHolder.getBindingAdapter()).getItem(position);
        File file = info.files.isEmpty() ? com.zenvevan.file.manager.service.TransferService.receiveFolder() : info.files.get(0);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = file.isDirectory() ? "resource/folder" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(((AppInfoUriProvider) AppInfoGlobals.config).toUri(file.getPath()), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            view.getContext().startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(view.getContext(), R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }
}
