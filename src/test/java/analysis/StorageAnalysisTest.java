/*
 * Writes small file trees into a temporary folder and adds AnalyzeFragment.StorageScanFragment to
 * a bare activity, with the folder as its "analyze_path" argument. The main looper is then polled
 * while the scan's BaseAnalyzer runs. The first test checks the total size, the content-hash
 * duplicate groups and the ad row. The second detaches and reattaches the fragment to recreate its
 * view, then checks the category list is not doubled.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.clean.AnalyzeFragment;
import app.model.AnalyzeGroup;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import holder.AdViewHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Storage analysis: the scan screen walks the folder, sums its size and groups files with
 * the same content as duplicates, leaving same-sized files with other content out; its ad row shows
 * the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageAnalysisTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Parent folders are created first so nested paths like "a/photo.jpg" can be written. Text is
     * stored as UTF-8 bytes.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(temp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void scanFindsDuplicatesAndTotals() throws Exception {
        // Sizes are 10 + 10 + 10 + 1 = 31 bytes, the expected selected total. other.jpg matches
        // the duplicates in size but not in content, so grouping must go by content.
        write("a/photo.jpg", "same bytes");
        write("b/copy.jpg", "same bytes");
        write("b/other.jpg", "diff bytes");
        write("notes.txt", "x");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AnalyzeFragment.StorageScanFragment scan = new AnalyzeFragment.StorageScanFragment();
        Bundle args = new Bundle();
        args.putString("analyze_path", temp.getRoot().getAbsolutePath());
        scan.setArguments(args);
        // commitNow runs the fragment's creation synchronously, so analyzerTask can be read on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scan).commitNow();
        BaseAnalyzer task = scan.analyzerTask;
        // Polls up to 500 rounds until the task's state reaches 3 and its result is set.
        for (int i = 0; i < 500 && (task.state != 3 || task.result == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(task.result);
        assertEquals(31, task.result.selected.size);
        // Exactly one hash bucket, holding only the two "same bytes" files.
        assertEquals(1, task.sorter.hashBuckets.size());
        List<AnalyzeGroup> duplicates = task.sorter.hashBuckets.values().iterator().next();
        assertEquals(2, duplicates.size());
        for (AnalyzeGroup file : duplicates) {
            assertTrue(file.getPath(), file.getPath().endsWith("photo.jpg") || file.getPath().endsWith("copy.jpg"));
        }

        // The ad row, second after the overview, shows the ad stand-in's placeholder.
        scan.recyclerView.scrollToPosition(1);
        // Advances the looper clock by one second so delayed work for the ad row runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdViewHolder adRow = (AdViewHolder) scan.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, adRow.container.getVisibility());
        assertTrue(adRow.container.getChildAt(0) instanceof MaxNativeAdView);
    }

    @Test
    public void rescanAfterViewIsRecreatedListsEachCategoryOnce() throws Exception {
        write("notes.txt", "x");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AnalyzeFragment.StorageScanFragment scan = new AnalyzeFragment.StorageScanFragment();
        Bundle args = new Bundle();
        args.putString("analyze_path", temp.getRoot().getAbsolutePath());
        scan.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scan).commitNow();
        for (int i = 0; i < 500 && scan.analyzeResult == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The view is recreated while the fragment stays, as on a return from the back stack.
        activity.getSupportFragmentManager().beginTransaction().detach(scan).commitNow();
        // Reattaching builds a new view while the fragment instance, and its fields, stay.
        activity.getSupportFragmentManager().beginTransaction().attach(scan).commitNow();
        BaseAnalyzer task = scan.analyzerTask;
        // Waits until the fragment holds the task's current result, which shows the rescan has
        // been delivered to the new view.
        for (int i = 0; i < 500 && scan.analyzeResult != task.result; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One list item per category; a count above this would mean the old items were kept and
        // the new ones appended.
        assertEquals(task.result.categories.size(), scan.items.size());
    }
}
