/*
 * Takes the picked documents from its arguments, removes duplicates by documentId, and queues each
 * one for size measuring. Its views are built in code. updateTarget shows the target and the total
 * size, and updateViews then enables paste. Paste refuses a folder going into itself, starts a
 * CopyMoveTask on a worker for the ticked documents, then clears and removes the panel. Cancel
 * clears and removes without copying.
 */
package app.clean;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.files.FileUtils;
import app.filetask.CopyMoveQueue;
import app.filetask.CopyMoveTask;
import concurrent.ThreadHelper;
import format.FileSizeFormatter;
import items.ListItem;
import model.DocumentInfo;
import ui.move.MoveAdapter;

/**
 * The copy/move panel at the bottom of the main screen: lists the documents picked for copying
 * (or moving, deleteAfter), follows the folder the user browses to as the target, and pastes the
 * still-ticked documents there.
 */
public class MoveFragment extends Fragment {
    public DocumentInfo currentDoc;
    public boolean deleteAfter;
    /**
     * The adapter is given this same list, so its rows and the ticked state are shared with paste.
     */
    public final ArrayList<ListItem<DocumentInfo>> items = new ArrayList<>();
    /**
     * Document ids already listed, so a document picked twice appears only once.
     */
    public final HashSet<String> docIds = new HashSet<>();
    /**
     * Documents whose sizes were queued; clear hands them to CacheUpdateTask.
     */
    public final ArrayList<DocumentInfo> pendingDocs = new ArrayList<>();
    public MoveAdapter adapter;
    /** Measures the picked documents in the background, so the panel can show their total size. */
    public final CopyMoveQueue sizes = new CopyMoveQueue();
    public TextView targetView;
    public Button pasteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        deleteAfter = args.getBoolean("delete_after");
        ArrayList<DocumentInfo> docs = args.getParcelableArrayList("doc_list");
        // The isEmpty check stops the documents being added a second time when onCreate runs again
        // on the same instance.
        if (docs != null && items.isEmpty()) {
            for (DocumentInfo doc : docs) {
                if (docIds.add(doc.documentId)) {
                    items.add(new ListItem<>(doc));
                    pendingDocs.add(doc);
                    sizes.enqueue(doc);
                }
            }
        }
        if (getActivity() instanceof DocumentsActivity) {
            // The target starts as the activity's current folder when the panel opens.
            currentDoc = ((DocumentsActivity) getActivity()).getCurrentDocument();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFF5F5F5);
        targetView = new TextView(inflater.getContext());
        targetView.setPadding(32, 16, 32, 8);
        panel.addView(targetView);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MoveAdapter(new androidx.activity.b_2(this, 25));
        adapter.items = items;
        list.setAdapter(adapter);
        panel.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (160 * inflater.getContext().getResources().getDisplayMetrics().density)));
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(inflater.getContext());
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> {
            clear(false);
            remove();
        });
        pasteButton = new Button(inflater.getContext());
        pasteButton.setText(android.R.string.paste);
        pasteButton.setOnClickListener(v -> paste());
        buttons.addView(cancel);
        buttons.addView(pasteButton);
        panel.addView(buttons);
        // Runs after pasteButton exists, so the button's enabled state is set right away.
        updateTarget();
        return panel;
    }

    /** Shows the folder the documents would go to; pasting needs a folder that takes new files. */
    public void updateTarget() {
        if (targetView == null) return;
        // The fallback order is display path, then path, then display name; with no current folder
        // the target text is empty.
        String where = currentDoc == null ? ""
                : !TextUtils.isEmpty(currentDoc.displayPath) ? currentDoc.displayPath
                : !TextUtils.isEmpty(currentDoc.path) ? currentDoc.path : currentDoc.displayName;
        long total = 0;
        for (DocumentInfo doc : pendingDocs) {
            // Documents not yet measured have no entry and add nothing. For example, one measured
            // 3 MB document plus one unmeasured shows only 3 MB.
            FileUtils.FilesAttr attr = (FileUtils.FilesAttr) sizes.runningById.get(doc.documentId);
            if (attr != null) total += attr.totalLength;
        }
        String text = getString(deleteAfter ? R.string.cut_to : R.string.copy_to, where);
        // The size is added only when the total is above zero.
        targetView.setText(total > 0 ? text + " (" + FileSizeFormatter.formatSize(total) + ")" : text);
        updateViews();
    }

    /** Paste is possible while some document is ticked and the target takes new documents (flag 8). */
    public void updateViews() {
        if (pasteButton == null) return;
        boolean anySelected = false;
        for (ListItem<DocumentInfo> item : items) anySelected |= item.selected;
        pasteButton.setEnabled(anySelected && currentDoc != null && (currentDoc.flags & 8) != 0);
    }

    public void paste() {
        ArrayList<DocumentInfo> sources = new ArrayList<>();
        for (ListItem<DocumentInfo> item : items) {
            DocumentInfo doc = item.data;
            // A folder cannot go into itself or below itself.
            if (doc.isDirectory() && doc.path != null && currentDoc.path != null
                    && (currentDoc.path + "/").startsWith(doc.path + "/")) {
                Toast.makeText(requireContext(), R.string.cant_copy_move_to_sub_directory, Toast.LENGTH_SHORT).show();
                // The check runs on every listed document before anything is started, so a refusal
                // pastes nothing.
                return;
            }
            if (item.selected) sources.add(doc);
        }
        ThreadHelper.execute(new CopyMoveTask(new CopyMoveTask.CopyMoveParams(currentDoc, sources, deleteAfter)));
        // No redraw is needed because the panel is removed right after.
        clear(false);
        remove();
    }

    /** Forgets the documents; with notify the list is redrawn empty. */
    public void clear(boolean notify) {
        // A copy is passed because the task runs later on another thread, while pendingDocs is
        // cleared on the next lines.
        ThreadHelper.execute(new CacheUpdateTask(sizes, new ArrayList<>(pendingDocs)));
        items.clear();
        docIds.clear();
        pendingDocs.clear();
        if (notify && adapter != null) adapter.notifyDataSetChanged();
    }

    /** Closes the panel. */
    public void remove() {
        // commitAllowingStateLoss lets the panel close even after the activity has saved its
        // state, and isAdded skips a fragment that is already gone.
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
