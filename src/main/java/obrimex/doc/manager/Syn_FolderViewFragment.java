/*
 * Lists folders that hold document files on shared storage. A MediaStore query matches files by
 * their extension, and the results go into the shared MusicPreferance.arrayListAllFiles list.
 * displayData then groups them by parent directory into GSFolder rows for the RecyclerView, with
 * an extra first row that counts every file. Tapping a row saves the scroll state in
 * Home.folderListState and opens Syn_FileViewFragment for that folder. The scan runs only after
 * the storage permission checks pass, and pull-to-refresh clears and redoes it.
 */
package obrimex.doc.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Syn_FolderViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Wraps the same list object as arrayListFolderDetail, so changes to that list show up after
     * notifyDataSetChanged.
     */
    FolderAdapter folder_Adapter;
    /**
     * Kept in upper case because the query compares UPPER() of the path's tail against these
     * values. The array is also passed as the selection arguments, so its order and count must
     * match the placeholders built in searchDocument.
     */
    String[] fileExtensions = {".PDF", ".TXT", ".DOC", ".DOCX", ".ODT", ".RTF", ".XPS", ".XLS", ".XLSX", ".CSV", ".ODS", ".XLR", ".PPT", ".PPTX", ".PPSX", ".PPS", ".ODP", ".ZIP", ".RAR"};

    /*general require variable*/
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler_View;
    /**
     * Request codes that only tell the two permission requests apart when their results come back.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * Runs parallel to arrayListPath: index i in both lists refers to the same folder, which is
     * how displayData finds a folder's row from its path.
     */
    private ArrayList<GSFolder> arrayListFolderDetail;
    ArrayList<String> arrayListPath = new ArrayList<>();
    private AdView mAdView;

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This callback runs after onCreateView, so recycler_View is already set. The saved state
        // comes from the row click handler, which brings back the scroll position when the user
        // returns from a folder.
        if (Home.folderListState != null) {
            recycler_View.getLayoutManager().onRestoreInstanceState(Home.folderListState);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folder, container, false);
        // The banner is looked up and loaded only while the flag in Obrimex_Const is on; otherwise
        // mAdView stays null.
        if (Obrimex_Const.isActive_adMob) {
            mAdView = v.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        setHasOptionsMenu(true);
        // setupView must run before initViews, because initViews may call displayData, which uses
        // the adapter and swipeRefreshLayout created here.
        setupView(v, savedInstanceState);
        getActivity().setTitle("Document Manager");
        getActivity().setTitleColor(Color.parseColor("#ffffff"));
        Home.spinner_navigation.setVisibility(View.GONE);
        initViews();
        return v;
    }

    private void setupView(View v, Bundle savedInstanceState) {
        // Fresh lists on each view creation, so rows from an earlier view are not added twice when
        // displayData runs again.
        arrayListFolderDetail = new ArrayList<>();
        arrayListPath = new ArrayList<>();
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recycler_View = v.findViewById(R.id.recyclerview_list);

        recycler_View.setLayoutManager(new LinearLayoutManager(getActivity()));
        folder_Adapter = new FolderAdapter(getContext(), arrayListFolderDetail);
        recycler_View.setAdapter(folder_Adapter);


        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is turned off after the layout has been attached, not during
        // inflation.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
        );
    }

    private void displayData(ArrayList<GSFile> fileList) {
        // The first row always stands for all documents, and its count is the full list size. Its
        // path entry is added at the same time so both lists keep index 0 in step.
        arrayListFolderDetail.add(new GSFolder("ALL DOCUMENT FILES", "KING007", fileList.size()));
        arrayListPath.add("KING007");
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                try {
                    File file = new File(fileList.get(i).getPath());
                    // Takes the last path segment of the parent directory as the folder name, e.g.
                    // parent "/storage/emulated/0/Download" gives "Download".
                    String dir = file.getParent().substring(file.getParent().lastIndexOf(File.separator) + 1);
                    // A path already seen only adds one to that folder's count. For example, two
                    // PDFs in Download give one "Download" row showing 2.
                    if (arrayListPath.contains(file.getParent())) {
                        int currentFoldernumber = arrayListPath.indexOf(file.getParent());
                        GSFolder folderDetail = arrayListFolderDetail.get(currentFoldernumber);
                        folderDetail.setNumberOfFiles(folderDetail.getNumberOfFiles() + 1);
                        arrayListFolderDetail.set(currentFoldernumber, folderDetail);
                    } else {
                        GSFolder folderDetail = new GSFolder(dir, file.getParent(), 1);
                        // The top-level external storage directory gets a readable title instead
                        // of its last segment "0".
                        if (file.getParent().equals("/storage/emulated/0")) {
                            folderDetail.setTitle("Internal Storage");
                        }

                        folderDetail.setTitle(capitalizeFirstLetter(folderDetail.getTitle()));
                        arrayListFolderDetail.add(folderDetail);
                        // Appended right after the folder row so the index of this path matches
                        // the index of its GSFolder.
                        arrayListPath.add(file.getParent());
                    }
                } catch (Exception e) {
                }
            }
        }
        folder_Adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // searchDocument clears the shared list and queries again, so a refresh always reflects
        // the current MediaStore content.
        searchDocument();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void searchDocument() {

        // Clears the static list too, so later calls to initViews see it empty until this scan
        // fills it again.
        MusicPreferance.arrayListAllFiles.clear();
        arrayListFolderDetail.clear();
        arrayListPath.clear();
        folder_Adapter.notifyDataSetChanged();
        int _ID, _DATA, _DATE_ADDED, _MIME_TYPE, _SIZE;
        long DATE_ADDED;
        int ID;
        long SIZE;
        String selection = "";
        String DATA, MIME_TYPE;
        File file;
        Cursor documents = null;
        try {
            // Builds one OR-joined condition per extension. For ".PDF" (length 4) the start is
            // LENGTH(_data) - 3, so SQLite's 1-based substr returns the last four characters. For
            // "/a/b.pdf" (length 8) that is position 5 onward, ".pdf", which becomes ".PDF" under
            // UPPER.
            for (int i = 0; i < fileExtensions.length; i++) {
                {
                    if (i == 0)
                        selection = "UPPER(substr(_data,LENGTH(_data) - " + (fileExtensions[i].length() - 1) + ",LENGTH(_data))) = ?";
                    else
                        selection = selection + " OR UPPER(substr(_data,LENGTH(_data) - " + (fileExtensions[i].length() - 1) + ",LENGTH(_data))) = ?";
                }
            }

            // Queries the external files table with the 19 extensions as bound arguments, newest
            // first by date_added. The shared list therefore keeps that order.
            documents = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE}, selection, fileExtensions, "date_added DESC");

            // With no matches, displayData still runs on the empty list, so the screen shows only
            // the all-documents row with a count of 0.
            if (documents == null || documents.getCount() < 1) {
                Log.d("RETURN", "Eror");
                displayData(MusicPreferance.arrayListAllFiles);
                return;
            }
            // Column indexes are read once before the loop instead of being looked up again for
            // each row.
            _ID = documents.getColumnIndex(MediaStore.Files.FileColumns._ID);
            _DATA = documents.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            _DATE_ADDED = documents.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            _MIME_TYPE = documents.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            _SIZE = documents.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

            while (documents.moveToNext()) {
                ID = documents.getInt(_ID);
                DATA = documents.getString(_DATA);
                DATE_ADDED = documents.getLong(_DATE_ADDED);
                MIME_TYPE = documents.getString(_MIME_TYPE);
                SIZE = documents.getLong(_SIZE);
                file = new File(DATA);
                // Only files still present on disk are listed. For a MediaStore row whose file is
                // gone, the media scanner is asked to rescan that path.
                if (file.exists()) {
                    GSFile gsFile = new GSFile();
                    gsFile.setId(ID);
                    gsFile.setTitle(file.getName());
                    gsFile.setDisplay_name(file.getName());
                    gsFile.setPath(DATA);
                    gsFile.setMimeType(MIME_TYPE);
                    gsFile.setSize(SIZE);
                    gsFile.setDate_added(DATE_ADDED);
                    MusicPreferance.arrayListAllFiles.add(gsFile);
                } else {
                    MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null, null);
                }
            }

            // Grouping runs only after the cursor has been fully read, so folder counts cover
            // every existing match.
            displayData(MusicPreferance.arrayListAllFiles);

        } catch (Exception ex) {
            Log.d("ERROR ", "" + ex.getMessage());

        } finally {
            // Closed in finally, so the cursor is released on the empty-result return and when an
            // exception occurs.
            if (documents != null) {
                documents.close();
            }
        }

    }

    /**
     * Returns null or empty input unchanged; otherwise upper-cases only the first character, e.g.
     * "download" becomes "Download".
     */
    public String capitalizeFirstLetter(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu must contain menu_search, because the result of findItem is used without a null
        // check.
        menu.findItem(R.id.menu_search).setVisible(false);
    }

    private void initViews() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);

            } else {

                // When the shared list already holds files from an earlier scan, they are
                // regrouped without querying MediaStore again.
                if (MusicPreferance.arrayListAllFiles.size() == 0) {
                    searchDocument();
                } else {
                    displayData(MusicPreferance.arrayListAllFiles);
                }
            }

        }
    }

    /**
     * Binds GSFolder rows to item_folder views. Each row shows the folder title and its file
     * count.
     */
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MasterViewHolder> {

        ArrayList<GSFolder> arrayAdapter;
        private final int VIEW_FOLDER = 1;
        private final int VIEW_TEMP = 0;
        private Context mContext;

        public FolderAdapter(Context context, ArrayList<GSFolder> arrayAdapter) {

            this.mContext = context;
            this.arrayAdapter = arrayAdapter;


        }

        @Override
        public int getItemViewType(int position) {
            // The switch is on the constant VIEW_FOLDER, not on the position, so every row gets
            // the folder view type.
            switch (VIEW_FOLDER) {
                case VIEW_FOLDER:
                    return VIEW_FOLDER;
                case VIEW_TEMP:
                    return VIEW_TEMP;
                default:
                    return -1;
            }
        }

        @Override
        public MasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any view type other than the two handled here.
            MasterViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (viewType) {
                case VIEW_FOLDER:
                    holder = new FolderViewHeader(inflater.inflate(R.layout.item_folder, parent, false));
                    break;
                case VIEW_TEMP:
                    holder = new TempViewHeader(inflater.inflate(R.layout.item_temp, parent, false));
                    break;
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MasterViewHolder holder, int position) {
            // Only folder holders are bound; a holder of another type keeps its layout's default
            // content.
            switch (holder.getItemViewType()) {
                case VIEW_FOLDER:
                    GSFolder folder = arrayAdapter.get(position);
                    FolderViewHeader mholder = (FolderViewHeader) holder;
                    mholder.txtFolderTitle.setText(folder.getTitle());
                    // The second text view shows the file count, e.g. "3 Files", not a path.
                    mholder.txtFolderPath.setText(folder.getNumberOfFiles() + " Files");
                    break;

            }

        }


        @Override
        public int getItemCount() {
            return arrayAdapter.size();
        }

        public class MasterViewHolder extends RecyclerView.ViewHolder {
            public MasterViewHolder(View v) {
                super(v);
            }
        }

        public class FolderViewHeader extends MasterViewHolder {
            TextView txtFolderTitle, txtFolderPath;
            LinearLayout llClickable;

            public FolderViewHeader(View view) {
                super(view);
                txtFolderTitle = view.findViewById(R.id.txtFolderTitle);
                txtFolderPath = view.findViewById(R.id.txtFolderPath);
                llClickable = view.findViewById(R.id.llClickable);
                llClickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the list's scroll state before the fragment is replaced, so
                        // onViewStateRestored can bring it back.
                        Home.folderListState = recycler_View.getLayoutManager().onSaveInstanceState();
                        // getLayoutPosition indexes the fragment's folder list, which is the same
                        // list the adapter displays.
                        GSFolder folder = arrayListFolderDetail.get(getLayoutPosition());
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Syn_FileViewFragment fileViewFragment = new Syn_FileViewFragment();
                        Bundle args = new Bundle();
                        // The GSFolder travels to the file list as a Serializable argument under
                        // the key "array".
                        args.putSerializable("array", folder);
                        fileViewFragment.setArguments(args);
                        // Swaps the R.id.fragment container to the file view without adding to the
                        // back stack.
                        fragmentTransaction.replace(R.id.fragment, fileViewFragment);
                        fragmentTransaction.commit();
                    }
                });
            }
        }

        public class TempViewHeader extends MasterViewHolder {
            public TempViewHeader(View v) {
                super(v);
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for one of the two storage request codes runs the permission
        // checks again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
                initViews();
            }

            if (requestCode == REQUEST_STORAGE_WRITE_ACCESS_PERMISSION) {
                initViews();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION: {
                // Only the first grant result is checked, since each request in this fragment asks
                // for a single permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Permisssion Denied");
                    // The dialog cannot be dismissed by touching outside it, so the user must
                    // choose. "Allow" runs initViews again, which re-checks and re-requests the
                    // permission, and "Cancel" closes the host activity.
                    builder.setMessage("Permission is required to access this app. please allow it.").setCancelable(false).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    initViews();
                                }
                            }
                    ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;

            }
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION: {
                // Handled the same way as the read request: granted continues to initViews, and
                // denied shows the same blocking dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Permisssion Denied");
                    builder.setMessage("Permission is required to access this app. please allow it.").setCancelable(false).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    initViews();
                                }
                            }
                    ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            }
            default:
                // Request codes not issued here go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
