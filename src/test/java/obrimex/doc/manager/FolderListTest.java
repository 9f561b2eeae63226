/*
 * Checks the folder list that Home opens on: the "ALL DOCUMENT FILES" row with its total, one row
 * per folder holding documents, a refresh, the storage permission flow and the banner. TestPhone
 * places documents and starts Home with or without the storage permissions. Permission answers are
 * fed back through the request intent that Home started.
 */
package obrimex.doc.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FolderListTest {

    @Before
    public void setUp() {
        TestPhone.reset();
    }

    private static List<String> rows(Home home) {
        List<String> titles = TestPhone.column(home, R.id.txtFolderTitle);
        // The second text of a folder row holds its count, for example "2 Files", so each row
        // reads as "Documents: 2 Files".
        List<String> counts = TestPhone.column(home, R.id.txtFolderPath);
        for (int i = 0; i < titles.size(); i++) {
            titles.set(i, titles.get(i) + ": " + counts.get(i));
        }
        return titles;
    }

    /**
     * Answers the permission request that Home made, as the system does. With the app's target
     * SDK, a grant covers the whole storage group.
     */
    private static void answerPermissionRequest(Home home, int result) {
        // Activity.requestPermissions starts an activity for result with the request intent, and
        // its extras list the permissions asked for.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is made before the result arrives, so any permission check the app makes
            // on receipt already sees it.
            shadowOf(home.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog deniedDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permisssion Denied", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void startShowsTheFolderList() throws Exception {
        TestPhone.addDocument("Documents", "report.pdf", 10);
        Home home = TestPhone.startHome(true);
        assertEquals("Document Manager", home.getSupportActionBar().getTitle().toString());
        // The combined row is always first, and here it counts the single document.
        assertEquals("ALL DOCUMENT FILES: 1 Files", rows(home).get(0));
    }

    @Test
    public void listsEachFolderOfDocumentsWithItsCount() throws Exception {
        TestPhone.addDocument("Documents", "a.pdf", 10);
        TestPhone.addDocument("Documents", "B.DOCX", 10);
        TestPhone.addDocument("Documents", "photo.png", 10);
        TestPhone.addDocument("Download", "notes.txt", 10);
        // "photo.png" is not a document, and "gone.pdf" has a MediaStore row but no file.
        // Upper-case "B.DOCX" still counts, so the list has three rows: the total of 3 and the two
        // folders.
        TestPhone.addDocument("Download", "gone.pdf", 10).delete();
        List<String> rows = rows(TestPhone.startHome(true));
        assertEquals(3, rows.size());
        assertEquals("ALL DOCUMENT FILES: 3 Files", rows.get(0));
        assertTrue(rows.contains("Documents: 2 Files"));
        assertTrue(rows.contains("Download: 1 Files"));
    }

    @Test
    public void refreshListsANewDocumentAndNothingTwice() throws Exception {
        TestPhone.addDocument("Documents", "a.pdf", 10);
        Home home = TestPhone.startHome(true);
        TestPhone.addDocument("Download", "b.txt", 10);
        ((Syn_FolderViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment)).onRefresh();
        List<String> rows = rows(home);
        assertEquals(3, rows.size());
        assertEquals("ALL DOCUMENT FILES: 2 Files", rows.get(0));
        assertTrue(rows.contains("Download: 1 Files"));
    }

    @Test
    public void denialIsExplainedAndAllowAsksAgainUntilGranted() throws Exception {
        TestPhone.addDocument("Documents", "a.pdf", 10);
        Home home = TestPhone.startHome(false);
        // Without the permission no rows are shown until the request is answered.
        assertTrue(rows(home).isEmpty());
        answerPermissionRequest(home, PackageManager.PERMISSION_DENIED);
        // Allow on the denial dialog asks again, and the grant that follows fills the list while
        // Home stays open.
        deniedDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        answerPermissionRequest(home, PackageManager.PERMISSION_GRANTED);
        assertEquals("ALL DOCUMENT FILES: 1 Files", rows(home).get(0));
        assertFalse(home.isFinishing());
    }

    @Test
    public void cancelOnTheDenialFinishesHome() {
        Home home = TestPhone.startHome(false);
        answerPermissionRequest(home, PackageManager.PERMISSION_DENIED);
        // The negative button on the denial dialog finishes Home.
        deniedDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerIsLoadedOnlyWhenAdsAreOn() {
        // With ads on, the banner is shown. With the flag off it stays gone; TestPhone.reset turns
        // the flag back on for the next test.
        assertEquals(View.VISIBLE, TestPhone.startHome(true).findViewById(R.id.adView).getVisibility());
        Obrimex_Const.isActive_adMob = false;
        assertEquals(View.GONE, TestPhone.startHome(true).findViewById(R.id.adView).getVisibility());
    }
}
