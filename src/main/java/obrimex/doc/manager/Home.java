package obrimex.doc.manager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.Spinner;

/**
 * Launcher activity: a toolbar holding the file type spinner and the search action, above the
 * container R.id.fragment, which opens on the folder list.
 */
public class Home extends AppCompatActivity {

    /**
     * File type filter shown by Syn_FileViewFragment and hidden by Syn_FolderViewFragment; its
     * positions are All, PDF, DOC, TXT, XLS and PPT.
     */
    public static Spinner spinner_navigation;
    /**
     * Scroll state of the folder list, saved when a folder is opened and restored on return.
     */
    public static Parcelable folderListState;
    /**
     * Set each time a document is handed to a viewer app.
     */
    public static boolean isRawClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Kept in a static field so the fragments can show or hide it; it belongs to this
        // activity's layout.
        spinner_navigation = findViewById(R.id.spinner_navigation);
        // Only on a fresh start. After a recreation, the fragment manager restores the fragment
        // already in R.id.fragment, and replacing it would throw that fragment away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new Syn_FolderViewFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu holds the search action that the file list shows or hides.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }
}
