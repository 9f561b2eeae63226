/*
 * Checks the actions on a single document from end to end under Robolectric. Documents are placed
 * through TestPhone, Home opens their folder, and rows are then tapped, long-pressed or opened
 * through their more icon. Each test then checks what followed: the intent the app started, the
 * dialog it showed, the file on disk, or the toast and list that came after.
 */
package obrimex.doc.manager;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier lets the RecyclerView lay out every row as a child view; TestPhone
 * reads rows with getChildAt, so rows off screen could not be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FileActionsTest {

    @Before
    public void setUp() {
        TestPhone.reset();
    }

    private static View row(Home home, String namePrefix) {
        // Keeps the last row whose name starts with the prefix. A prefix is used because the
        // provider may add a suffix to a stored name.
        int index = -1;
        List<String> names = TestPhone.column(home, R.id.txtFileName);
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).startsWith(namePrefix)) {
                index = i;
            }
        }
        return TestPhone.row(home, index);
    }

    private static AlertDialog latestDialog() {
        // Idles the main looper first so that posted work, such as showing a dialog or running a
        // button handler, has finished before the latest dialog is read.
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the file menu of the row by a long press and chooses an item from it.
     */
    private static AlertDialog choose(Home home, String namePrefix, String item) {
        row(home, namePrefix).performLongClick();
        AlertDialog menu = latestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        int position = 0;
        // Matches the menu label by its exact text, so a caller passes the label as shown, for
        // example "Delete".
        while (!items.getItem(position).toString().equals(item)) {
            position++;
        }
        // The click is passed with a null view, and the position doubles as the row id.
        menu.getListView().performItemClick(null, position, position);
        // For Delete, Rename and Info this is the dialog the choice opened; for Read and Share,
        // which start an activity, callers ignore the value.
        return latestDialog();
    }

    private static void assertViewIntent(Intent intent, File file, String type) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A viewer app receives a content URI from the app's FileProvider authority, never a raw
        // file path. The read grant flag checked below is what lets that app open the URI.
        assertEquals("obrimex.doc.manager.provider", intent.getData().getAuthority());
        // Only the end of the path is compared, because FileProvider maps the file's folder to its
        // own path segment.
        assertTrue(intent.getData().getPath().endsWith(file.getName()));
        assertEquals(type, intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void tapSendsViewIntentWithContentUriAndType() throws Exception {
        File pdf = TestPhone.addDocument("Documents", "report.pdf", 10);
        File ppt = TestPhone.addDocument("Documents", "slides.ppt", 10);
        Home home = TestPhone.openFolder("Documents");
        // A plain tap opens the document directly: "report.pdf" is sent as application/pdf and
        // "slides.ppt" as application/vnd.ms-powerpoint.
        row(home, "report").performClick();
        assertViewIntent(shadowOf(home).getNextStartedActivity(), pdf, "application/pdf");
        row(home, "slides").performClick();
        assertViewIntent(shadowOf(home).getNextStartedActivity(), ppt, "application/vnd.ms-powerpoint");
    }

    @Test
    public void noViewerShowsDialogThatLeadsToPlayStore() throws Exception {
        TestPhone.addDocument("Documents", "notes.txt", 10);
        Home home = TestPhone.openFolder("Documents");
        // With activity checking on, Robolectric finds no app for the view intent, so the start
        // fails and the app shows its "No Application Found" dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(home, "notes").performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("No Application Found", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Checking is turned off again so that the store intent started by the positive button is
        // recorded rather than failing too.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market", market.getData().getScheme());
    }

    @Test
    public void menuOffersTheActionsAndReadOpensTheFile() throws Exception {
        File zip = TestPhone.addDocument("Documents", "archive.zip", 10);
        Home home = TestPhone.openFolder("Documents");
        // The more icon opens the same five-item menu as a long press, in the order Read, Delete,
        // Rename, Share, Info.
        row(home, "archive").findViewById(R.id.ivMore).performClick();
        ListAdapter items = latestDialog().getListView().getAdapter();
        assertEquals(5, items.getCount());
        assertEquals("Read Delete Rename Share Info", items.getItem(0) + " " + items.getItem(1) + " " + items.getItem(2) + " " + items.getItem(3) + " " + items.getItem(4));
        choose(home, "archive", "Read");
        // A zip file lies outside the spinner's five types, yet Read still sends it with the
        // application/zip type.
        assertViewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), zip, "application/zip");
    }

    @Test
    public void deleteRemovesTheFileOnlyAfterConfirmation() throws Exception {
        File report = TestPhone.addDocument("Documents", "report.pdf", 10);
        TestPhone.addDocument("Documents", "keep.pdf", 10);
        Home home = TestPhone.openFolder("Documents");
        AlertDialog confirm = choose(home, "report", "Delete");
        assertEquals("Confirm Delete", ((TextView) confirm.findViewById(R.id.alertTitle)).getText().toString());
        // Cancelling must leave the file in place; the menu is then opened again for the real
        // delete.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(report.exists());
        choose(home, "report", "Delete").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(report.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        // After the delete only "keep" remains in the list, so the list is rebuilt without the
        // removed row.
        assertEquals(1, TestPhone.column(home, R.id.txtFileName).size());
        assertTrue(TestPhone.column(home, R.id.txtFileName).get(0).startsWith("keep"));
    }

    @Test
    public void renameRefusesBlankNameAndKeepsTheExtension() throws Exception {
        File report = TestPhone.addDocument("Documents", "report.pdf", 10);
        Home home = TestPhone.openFolder("Documents");
        AlertDialog dialog = choose(home, "report", "Rename");
        EditText input = dialog.findViewById(R.id.input);
        // The rename field starts with the name minus its ".pdf" extension.
        assertEquals(report.getName().replace(".pdf", ""), input.getText().toString());
        input.setText("");
        // A blank name sets an error on the field and the dialog stays open, so the positive
        // button does not dismiss the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter a valid file name.", input.getError().toString());
        assertTrue(dialog.isShowing());
        input.setText("mypdf");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(report.exists());
        // The stored extension is added back to the entered name: "mypdf" becomes "mypdf.pdf".
        assertTrue(new File(report.getParent(), "mypdf.pdf").exists());
        assertEquals("mypdf.pdf", TestPhone.column(home, R.id.txtFileName).get(0));
        File other = new File(report.getParent(), "other.pdf");
        assertTrue(other.createNewFile());
        dialog = choose(home, "mypdf", "Rename");
        input = dialog.findViewById(R.id.input);
        // Renaming onto an existing "other.pdf" is refused with an error, and "mypdf.pdf" remains.
        input.setText("other");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Could not rename the file.", input.getError().toString());
        assertTrue(new File(report.getParent(), "mypdf.pdf").exists());
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        File report = TestPhone.addDocument("Documents", "report.pdf", 10);
        Home home = TestPhone.openFolder("Documents");
        choose(home, "report", "Share");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent in a chooser. The file travels as the FileProvider URI
        // in EXTRA_STREAM, together with a read grant.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FileProvider.getUriForFile(home, "obrimex.doc.manager.provider", report), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void infoShowsTheDetailsWithSizeInKbOrBytes() throws Exception {
        File report = TestPhone.addDocument("Documents", "report.pdf", 1536);
        TestPhone.addDocument("Documents", "small.txt", 500);
        Home home = TestPhone.openFolder("Documents");
        AlertDialog info = choose(home, "report", "Info");
        assertEquals(report.getName(), ((TextView) info.findViewById(R.id.tv_info_full_name)).getText().toString());
        assertEquals(report.getPath(), ((TextView) info.findViewById(R.id.tv_info_path)).getText().toString());
        // The date is only checked to be non-empty, since its text depends on the clock and the
        // locale.
        assertFalse(((TextView) info.findViewById(R.id.tv_info_date)).getText().toString().isEmpty());
        // 1536 bytes is shown as " 1 kb", so the Info size drops the fraction of 1536 / 1024 =
        // 1.5. Sizes under a kilobyte, such as 500, are given in bytes.
        assertEquals(" 1 kb", ((TextView) info.findViewById(R.id.tv_info_size)).getText().toString());
        info = choose(home, "small", "Info");
        assertEquals(" 500 bytes", ((TextView) info.findViewById(R.id.tv_info_size)).getText().toString());
    }
}
