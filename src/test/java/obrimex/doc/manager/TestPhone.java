package obrimex.doc.manager;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test device: documents put on it as MediaStore rows with their files, and Home started on
 * it as the launcher starts it.
 */
final class TestPhone {

    private TestPhone() {
    }

    /**
     * Clears what the app and the support library keep in static fields from an earlier test.
     */
    static void reset() {
        MusicPreferance.arrayListAllFiles.clear();
        Home.folderListState = null;
        Obrimex_Const.isActive_adMob = true;
        // FileProvider caches its roots, which lie under each test's own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Adds a document to the MediaStore; the provider may add a suffix to the name, so the file
     * that it placed is returned.
     */
    static File addDocument(String folder, String name, int bytes) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // A relative path names a folder and ends with a slash.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.MediaColumns.SIZE, bytes);
        Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        File file;
        // The DATA column holds the absolute path the provider chose, suffix included.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The provider only records a row. The folder and a file of `bytes` zero bytes are written
        // here, so the file's length matches its SIZE column.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Starts Home through the launcher intent, with or without the storage permissions.
     */
    static Home startHome(boolean storageGranted) {
        Context context = RuntimeEnvironment.getApplication();
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes Home through create, start and resume, as a launch would.
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        // Idles so the work Home posts on start, such as the folder query, has run.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /**
     * Starts Home with the storage permissions and taps the folder row with the given title.
     */
    static Home openFolder(String title) {
        Home home = startHome(true);
        // A title that is not listed gives index -1, and so a null row.
        row(home, column(home, R.id.txtFolderTitle).indexOf(title)).performClick();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /**
     * The row shown at the given index of the current list.
     */
    static View row(Home home, int index) {
        // The index counts rows attached on screen, not adapter positions.
        return ((RecyclerView) home.findViewById(R.id.recyclerview_list)).getChildAt(index);
    }

    /**
     * The texts of one TextView in each row shown by the current list.
     */
    static List<String> column(Home home, int textViewId) {
        // Idles first so pending list updates are laid out before the texts are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recyclerview_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        }
        return texts;
    }
}
