/*
 * Runs the storage analysis through the full app. analyze() starts DocumentsActivity with the
 * analyze action, finds the StorageScanFragment among the AnalyzeFragment's child fragments, and
 * returns it once it has a result. open() taps the card of a given item type and returns the
 * floating view it shows. The tests write files under StoragePaths.rootPath, then check category
 * sizes, deleting a large file, deleting one of two duplicates, and the screenshot preview.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvonor.lib.fileanalyzer.activity.PicPreviewActivity;
import com.velvonor.lib.fileanalyzer.view.LargeFileFloatingView;
import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import app.analyze.AnalyzeItem;
import app.filemanager.util.StoragePaths;
import app.prefs.Prefs;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Storage analysis, opened by the main screen's analyze action: the scan lists its
 * categories with their sizes, and the large-files card lets the user check a file and delete it;
 * deleting one of two duplicates leaves the other listed, with the card's size and buttons updated;
 * a screenshot's expand icon opens the picture preview showing it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeJobTest {
    /**
     * Each round advances the looper clock 500 ms and sleeps 100 ms of real time so background
     * threads can post results; idle(5) covers 2.5 s of looper time.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Opens the storage analysis from the main screen's analyze action and waits for its scan. */
    private static AnalyzeFragment.StorageScanFragment analyze() throws Exception {
        // Consent is set before the activity starts.
        Prefs.putBoolean("agree_privacy_policy", true);
        Intent intent = new Intent(DocumentsActivity.ACTION_STORAGE_ANALYZE)
                .setClass(RuntimeEnvironment.getApplication(), DocumentsActivity.class);
        DocumentsActivity main = (DocumentsActivity) AppStart.start(intent);
        AnalyzeFragment.StorageScanFragment scan = null;
        // Up to 60 rounds. Each round looks the scan fragment up by its tag in the
        // AnalyzeFragment's child manager, until it exists and has a result.
        for (int i = 0; i < 60 && (scan == null || scan.analyzeResult == null); i++) {
            idle(1);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AnalyzeFragment) {
                    scan = (AnalyzeFragment.StorageScanFragment) f.getChildFragmentManager().findFragmentByTag("StorageScanFragment");
                }
            }
        }
        // Extra rounds after the result, so the work it posts runs before the test reads the list.
        idle(5);
        return scan;
    }

    /** Taps the card of the given type and returns the view it opens. */
    private static View open(AnalyzeFragment.StorageScanFragment scan, int type) throws Exception {
        // The last index with a matching type wins. If none matches, card stays -1 and the later
        // lookup finds no view holder.
        int card = -1;
        for (int i = 0; i < scan.items.size(); i++) {
            card = scan.items.get(i).type == type ? i : card;
        }
        // Scrolling first makes sure the card has a bound view holder to click.
        scan.recyclerView.scrollToPosition(card);
        idle(1);
        scan.recyclerView.findViewHolderForAdapterPosition(card).itemView.performClick();
        idle(5);
        // The click shows a floating view, which the fragment keeps in floatingView.
        return scan.floatingView;
    }

    @Test
    public void screenshotExpandOpensThePicturePreview() throws Exception {
        // The app keeps the storage folder it met first in this JVM, so the files go where it looks.
        File shot = new File(StoragePaths.rootPath, "Screenshots/shot.png");
        shot.getParentFile().mkdirs();
        // Writes a real 48×32 PNG through ImageIO so the preview has an image it can decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", shot);
        AnalyzeFragment.StorageScanFragment scan = analyze();
        // Opens the card of type 7 and takes the grid inside its floating view; the first cell
        // holds the expand icon.
        RecyclerView grid = open(scan, 7).findViewById(R.id.recyclerview);
        grid.getChildAt(0).findViewById(R.id.iv_expand).performClick();
        // The preview is the activity started next from the scan's activity.
        Activity preview = AppStart.next(scan.requireActivity());
        // The image is loaded asynchronously, so the test waits up to 20 rounds for a drawable.
        for (int i = 0; i < 20 && ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable() == null; i++) {
            idle(1);
        }
        assertEquals(PicPreviewActivity.class, preview.getClass());
        assertTrue(((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void deletingOneOfTwoDuplicatesLeavesTheOtherShown() throws Exception {
        // The app keeps the storage folder it met first in this JVM, so the files go where it looks.
        File root = new File(StoragePaths.rootPath);
        new File(root, "Download").mkdirs();
        // Two files with the same 14 bytes in different folders form one duplicate group.
        Files.write(new File(root, "Download/a.bin").toPath(), "the same bytes".getBytes());
        Files.write(new File(root, "copy.bin").toPath(), "the same bytes".getBytes());
        AnalyzeFragment.StorageScanFragment scan = analyze();
        RepeatFileFloatingView view = (RepeatFileFloatingView) open(scan, 2);
        RecyclerView list = view.recyclerView;
        // The duplicates show once their contents are hashed; then the group is expanded and its
        // second file checked.
        for (int i = 0; i < 20 && list.getChildCount() == 0; i++) {
            idle(1);
        }
        // Clicking the group row expands it, so its file rows follow at positions 1 and 2.
        list.getChildAt(0).performClick();
        idle(1);
        list.scrollToPosition(2);
        idle(1);
        ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkbox)).setChecked(true);
        idle(1);
        // The row is fetched again after idling, because checking may have rebound it. Its name
        // and path texts identify the file to be deleted.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        String deleted = ((TextView) row.findViewById(R.id.name)).getText().toString();
        File file = new File(((TextView) row.findViewById(R.id.path)).getText().toString());
        view.clearButton.performClick();
        idle(5);
        // The checked file must be gone from disk.
        assertFalse(file.exists());
        list.scrollToPosition(0);
        idle(1);
        // Texts are collected from the whole activity after scrolling back to the group row.
        List<String> texts = AppStart.texts(scan.requireActivity());
        // The remaining count "1 items" must show, while the deleted name and the old "2 items"
        // must not.
        assertTrue(texts.toString(), texts.contains("1 items"));
        assertEquals("0 B", ((TextView) view.findViewById(R.id.tv_size)).getText().toString());
        assertFalse(texts.toString(), texts.contains(deleted) || texts.contains("2 items"));
        assertFalse(view.clearButton.isEnabled());
    }

    @Test
    public void scanListsCategoriesAndLargeFileIsDeleted() throws Exception {
        File root = new File(StoragePaths.rootPath);
        // Each copy is 14 bytes.
        byte[] data = "the same bytes".getBytes();
        new File(root, "Download").mkdirs();
        Files.write(new File(root, "Download/a.bin").toPath(), data);
        Files.write(new File(root, "copy.bin").toPath(), data);
        File movie = new File(root, "movie.mp4");
        try (RandomAccessFile big = new RandomAccessFile(movie, "rw")) {
            // 12 << 20 = 12,582,912 bytes, shown on the card as "12.00 MB". setLength sets the
            // size without writing any content.
            big.setLength(12L << 20);
        }

        AnalyzeFragment.StorageScanFragment scan = analyze();
        Map<Integer, String> sizes = new HashMap<>();
        int large = -1;
        for (int i = 0; i < scan.items.size(); i++) {
            AnalyzeItem item = scan.items.get(i);
            // Only items with a sizeProvider have a size; sizes are keyed by item type.
            if (item.sizeProvider != null) {
                sizes.put(item.type, item.sizeProvider.getSize().toString());
            }
            large = item.type == 3 ? i : large;
        }
        // The duplicate card shows 14 B, the size of one copy, not the 28 bytes of both files.
        assertEquals("14 B", sizes.get(2));
        assertEquals("12.00 MB", sizes.get(3));

        scan.recyclerView.scrollToPosition(large);
        idle(1);
        scan.recyclerView.findViewHolderForAdapterPosition(large).itemView.performClick();
        idle(5);
        LargeFileFloatingView view = (LargeFileFloatingView) scan.floatingView;
        List<String> texts = AppStart.texts(scan.requireActivity());
        assertTrue(texts.toString(), texts.contains("movie.mp4"));
        ((CheckBox) view.recyclerView.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        // Checking a row enables the clear button.
        assertTrue(view.clearButton.isEnabled());
        view.clearButton.performClick();
        // The delete runs asynchronously, so the test waits up to 20 rounds for the file to go.
        for (int i = 0; i < 20 && movie.exists(); i++) {
            idle(1);
        }
        assertFalse(movie.exists());
    }
}
