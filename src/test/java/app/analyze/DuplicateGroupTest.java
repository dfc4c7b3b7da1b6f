/*
 * Builds a DuplicateGroup from three 10-byte file nodes and a parallel list of check flags. It
 * then checks the summed size, the child rows, how checking rows affects the group, and how reset
 * rebuilds the group after a file is removed from the shared list.
 */
package app.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.model.AnalyzeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Duplicate files in the storage analysis: a group row and its file rows share one checked
 * list, the group's size is the sum of its files, and after a delete the group is reset to the files
 * left.
 */
@RunWith(RobolectricTestRunner.class)
public class DuplicateGroupTest {
    private static AnalyzeGroup file(String path, long size) {
        // The display name is the text after the last '/', e.g. "c.jpg". Path and size are set
        // directly on the node.
        AnalyzeGroup node = new AnalyzeGroup(false, path.substring(path.lastIndexOf('/') + 1), null);
        node.path = path;
        node.size = size;
        return node;
    }

    @Test
    public void groupAndFileRowsShareSelectionAndShrinkAfterDelete() {
        String root = "/storage/emulated/0";
        List<AnalyzeGroup> files = new ArrayList<>(Arrays.asList(file(root + "/DCIM/a.jpg", 10),
                file(root + "/Android/data/x/b.jpg", 10), file(root + "/Download/c.jpg", 10)));
        List<Boolean> checked = new ArrayList<>(Arrays.asList(false, false, false));
        // files and checked are handed over as live lists, so the test can later change files and
        // the group sees it on reset.
        DuplicateFinder.DuplicateGroup group = new DuplicateFinder.DuplicateGroup(-1, files, checked, new DuplicateFinder.FlagHolder(), "md5");

        // Three files of 10 bytes: 3 × 10 = 30.
        assertEquals(30, group.totalSize());
        List<DuplicateFinder.DuplicateGroup> rows = group.getChildren();
        assertEquals(3, rows.size());
        // Child rows follow the order of the files list.
        assertSame(files.get(2), rows.get(2).currentFile());

        rows.get(0).setChecked(true);
        rows.get(2).setChecked(true);
        // Two of the three rows checked is not all checked.
        assertFalse(group.isAllChecked());
        rows.get(1).setChecked(true);
        assertTrue(group.isAllChecked());

        // Removing from the list the group holds, then calling reset, shrinks checked to two
        // entries. The two left are not all checked, and the size becomes 2 × 10 = 20.
        files.remove(0);
        group.reset();
        assertEquals(2, checked.size());
        assertFalse(group.isAllChecked());
        assertEquals(20, group.totalSize());
        assertEquals(2, group.getChildren().size());
        // After the removal, the second row refers to the Download file, which was index 2 before.
        assertSame(files.get(1), group.getChildren().get(1).currentFile());
    }
}
