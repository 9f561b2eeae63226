/*
 * Checks the file list that opens when a folder row is tapped. The tests cover which documents it
 * shows and how each row looks, the type spinner, the floating sort buttons, the search action,
 * hiding of the controls for short lists, and the return to the folder list. Rows are compared by
 * the first letter of each file name, so a suffix the provider adds never changes the result.
 */
package obrimex.doc.manager;

import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen makes the RecyclerView lay out all rows, which TestPhone.row and column read as
 * child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FileListTest {

    @Before
    public void setUp() {
        TestPhone.reset();
    }

    /**
     * Five documents in "Documents", one of each type the spinner knows, as name prefixes a to e;
     * sizes and dates put them in other orders than their names.
     */
    private static void addFiveDocuments() throws Exception {
        String[] names = {"b.pdf", "a.docx", "c.txt", "d.xlsx", "e.ppt"};
        int[] sizes = {300, 100, 200, 500, 400};
        long[] days = {3, 4, 1, 5, 2};
        for (int i = 0; i < names.length; i++) {
            File file = TestPhone.addDocument("Documents", names[i], sizes[i]);
            // Day n after the epoch in milliseconds, for example 3 * 86,400,000 = 259,200,000 for
            // "b". The long suffix keeps the product in long. Date order is therefore c(1) e(2)
            // b(3) a(4) d(5).
            file.setLastModified(days[i] * 86_400_000L);
        }
    }

    /**
     * The first letter of each listed file's name.
     */
    private static String listed(Home home) {
        StringBuilder letters = new StringBuilder();
        for (String name : TestPhone.column(home, R.id.txtFileName)) {
            letters.append(name.charAt(0));
        }
        return letters.toString();
    }

    private static MenuItem searchItem(Home home) {
        // The search item is read from the toolbar's menu, where Home inflates it.
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
    }

    @Test
    public void tappedFolderListsItsDocuments() throws Exception {
        addFiveDocuments();
        TestPhone.addDocument("Download", "other.pdf", 10);
        Home home = TestPhone.openFolder("Documents");
        assertEquals("Documents", home.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, Home.spinner_navigation.getVisibility());
        assertEquals(5, listed(home).length());
        // The "other.pdf" document in "Download" must not appear in the "Documents" list.
        assertFalse(listed(home).contains("o"));
        int pdfRow = listed(home).indexOf('b');
        View row = TestPhone.row(home, pdfRow);
        // Row sizes use units: 300 bytes shows as "Size : 300 B".
        assertEquals("Size : 300 B", TestPhone.column(home, R.id.txtFileSize).get(pdfRow));
        assertEquals(R.mipmap.pdf, shadowOf(((ImageView) row.findViewById(R.id.imgFile)).getDrawable()).getCreatedFromResId());
        // With the path preference unset, the path line is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tvPath).getVisibility());
    }

    @Test
    public void allDocumentsShowPathsWhenThePreferenceIsOn() throws Exception {
        File report = TestPhone.addDocument("Documents", "report.pdf", 1536);
        TestPhone.addDocument("Download", "notes.txt", 10);
        // The preference is committed synchronously before Home starts, so the list reads it
        // already turned on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("setting_filepath", true).commit();
        Home home = TestPhone.openFolder("ALL DOCUMENT FILES");
        List<String> paths = TestPhone.column(home, R.id.tvPath);
        assertEquals(2, paths.size());
        // Rows are found by their path because the order of documents from two folders is not
        // fixed.
        int row = paths.indexOf(report.getPath());
        // In the list, 1536 bytes keeps one decimal, "1.5 KB", unlike the Info dialog.
        assertEquals("Size : 1.5 KB", TestPhone.column(home, R.id.txtFileSize).get(row));
        View pathView = TestPhone.row(home, row).findViewById(R.id.tvPath);
        assertEquals(View.VISIBLE, pathView.getVisibility());
    }

    @Test
    public void folderWithNoDocumentsLeftGivesToast() throws Exception {
        File report = TestPhone.addDocument("Documents", "report.pdf", 10);
        Home home = TestPhone.startHome(true);
        report.delete();
        // Row 1 is the "Documents" folder, since "ALL DOCUMENT FILES" is row 0. Its only file was
        // deleted after the folder list was built, so the list comes out empty and a toast
        // explains why.
        TestPhone.row(home, 1).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(TestPhone.column(home, R.id.txtFileName).isEmpty());
        assertEquals("No any documents found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinnerFiltersByType() throws Exception {
        addFiveDocuments();
        Home home = TestPhone.openFolder("Documents");
        String[] expected = {"abcde", "b", "a", "c", "d", "e"};
        // Positions map to All, PDF, DOC, TXT, XLS and PPT; "docx" and "xlsx" count as DOC and
        // XLS. The loop runs down from 5 so that position 0 is a real change of selection. The
        // letters are sorted because filtering need not keep the order.
        for (int position = 5; position >= 0; position--) {
            Home.spinner_navigation.setSelection(position);
            char[] letters = listed(home).toCharArray();
            Arrays.sort(letters);
            assertEquals(expected[position], new String(letters));
        }
    }

    @Test
    public void floatingMenuSortsByNameSizeAndDate() throws Exception {
        addFiveDocuments();
        Home home = TestPhone.openFolder("Documents");
        int[] buttons = {R.id.fabnameasc, R.id.fabnamedesc, R.id.fabsizeasc, R.id.fabsizedesc, R.id.fabdateasc, R.id.fabdatedesc};
        String[] expected = {"abcde", "edcba", "acbed", "debca", "cebad", "dabec"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button reorders the current list. By size (a100 c200 b300 e400 d500) ascending
            // gives "acbed"; by the days set above, descending gives "dabec".
            home.findViewById(buttons[i]).performClick();
            assertEquals(expected[i], listed(home));
        }
    }

    @Test
    public void searchNarrowsByNameIgnoringCase() throws Exception {
        addFiveDocuments();
        Home home = TestPhone.openFolder("Documents");
        assertTrue(searchItem(home).isVisible());
        SearchView search = (SearchView) searchItem(home).getActionView();
        // "XLS" matches "d.xlsx" although its case differs. A query matching nothing empties the
        // list and shows a toast, and an empty query brings all five back.
        search.setQuery("XLS", false);
        assertEquals("d", listed(home));
        search.setQuery("nothing", false);
        assertEquals("", listed(home));
        assertEquals("No relevant document file exists.", ShadowToast.getTextOfLatestToast());
        search.setQuery("", false);
        assertEquals(5, listed(home).length());
    }

    @Test
    public void fewerThanFourDocumentsHideSearchSortAndFilter() throws Exception {
        TestPhone.addDocument("Documents", "a.pdf", 10);
        // A single document is under the threshold of four, so search, the floating sort menu and
        // the type spinner are all hidden.
        Home home = TestPhone.openFolder("Documents");
        assertFalse(searchItem(home).isVisible());
        assertEquals(View.GONE, home.findViewById(R.id.menu_main).getVisibility());
        assertEquals(View.GONE, Home.spinner_navigation.getVisibility());
    }

    @Test
    public void backReturnsToTheFolderListWhereItWas() throws Exception {
        // Forty folders plus the "ALL DOCUMENT FILES" row are enough to scroll, so the saved
        // position is not simply the top.
        for (int i = 0; i < 40; i++) {
            TestPhone.addDocument("Folder" + i, "f.pdf", 10);
        }
        Home home = TestPhone.startHome(true);
        RecyclerView list = home.findViewById(R.id.recyclerview_list);
        list.scrollToPosition(35);
        shadowOf(getMainLooper()).idle();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        // Back is sent as a down and up pair, as a key press arrives. It must pop the file list
        // rather than finish Home.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertEquals("Document Manager", home.getSupportActionBar().getTitle().toString());
        list = home.findViewById(R.id.recyclerview_list);
        // The first visible row matches the one before the folder was opened, which
        // Home.folderListState restores.
        assertEquals(first, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
