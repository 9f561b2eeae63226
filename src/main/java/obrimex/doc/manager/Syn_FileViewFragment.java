/*
 * Lists the document files of one folder, taken from the app-wide list in
 * MusicPreferance.arrayListAllFiles, and lets the user filter, search, sort, open, delete, rename,
 * share and inspect them. loadData rebuilds arrayFiles from that global list, using the folder
 * passed in the arguments and the type filter chosen in the shared Home spinner. The adapter holds
 * the same list object, so every rebuild, search or sort only needs notifyDataSetChanged
 * afterwards. A long press or the more icon opens listDialog, which stores the chosen entry in
 * file_ and file. The delete, rename and info actions, and CustomListener, all read those two
 * fields. Opening goes through openDoc and openFile, which pick a MIME type from the name and hand
 * a FileProvider URI to another app.
 */
package obrimex.doc.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Acts as its own swipe-refresh and click listener: a pull-down calls onRefresh, and each of the
 * six sort buttons routes to onClick, which tells them apart by view id.
 */
public class Syn_FileViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Entries currently shown. The adapter keeps a reference to this exact list, so it must be
     * cleared and refilled in place, never reassigned. loadData and the search add the very
     * objects held in MusicPreferance.arrayListAllFiles, so changing an entry here changes it in
     * the global list too.
     */
    ArrayList<GSFile> arrayFiles;
    /**
     * Disk file for the entry picked in listDialog. The read, delete, rename, share and info
     * actions and CustomListener all act on it, so it changes whenever another entry's dialog is
     * opened.
     */
    File file;
    private FloatingActionMenu menu_main;
    private FloatingActionButton fabnameasc, fabnamedesc, fabsizeasc, fabsizedesc, fabdateasc, fabdatedesc;
    private DataAdapter data_Adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Index of the type filter from the spinner. 0 shows every file, 1 to 5 each keep one family
     * of extensions in loadData, and any other value keeps nothing.
     */
    private int spinerPosition = 0;
    /**
     * Folder whose files are listed, read from the fragment arguments. Its path is compared as a
     * string with each file's parent directory.
     */
    GSFolder activeFolder;
    SessionManager sessionManager;
    /**
     * Entry chosen in listDialog; CustomListener updates its path and uses it to find matching
     * entries after a rename.
     */
    GSFile file_;
    /**
     * Scratch holder for the entry most recently tapped in the list, or the entry matched while
     * applying a rename.
     */
    private GSFile gsFile;
    private MenuItem menu_search;
    /**
     * Name field of the rename dialog that is currently open. CustomListener reads it and rewrites
     * it, so it has to be assigned before that listener runs.
     */
    EditText edt_rename;

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_file, container, false);
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());

        // The arguments must hold a GSFolder under the key array; without it the title line below
        // fails and the view is never built.
        activeFolder = (GSFolder) getArguments().getSerializable("array");

        getActivity().setTitle("" + activeFolder.getTitle());
        getActivity().setTitleColor(Color.parseColor("#ffffff"));
        // The spinner belongs to the hosting activity and is shared with other screens, so this
        // fragment makes it visible and attaches its own listener below.
        Home.spinner_navigation.setVisibility(View.VISIBLE);

        // setupView assigns the six sort buttons, so it must run before their click listeners are
        // set. It also performs the first loadData.
        setupView(v, savedInstanceState);
        fabsizedesc.setOnClickListener(this);
        fabsizeasc.setOnClickListener(this);
        fabdatedesc.setOnClickListener(this);
        fabdateasc.setOnClickListener(this);
        fabnamedesc.setOnClickListener(this);
        fabnameasc.setOnClickListener(this);

        // Puts the shared spinner back on its first entry, which matches the starting value 0 of
        // spinerPosition, so the list and the spinner agree when the fragment opens.
        if (Home.spinner_navigation.getSelectedItemPosition() != 0) {
            Home.spinner_navigation.setSelection(0);
        }

        // Every selection, including the first one fired after registration, rebuilds the list
        // with the new filter.
        Home.spinner_navigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                spinerPosition = position;
                loadData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return v;
    }

    /**
     * Shows the action menu for the entry at the given index of arrayFiles and saves that entry in
     * file_ and file for the actions to use. The index must be valid for arrayFiles at the moment
     * of the call.
     */
    private void listDialog(final int position) {
        file_ = arrayFiles.get(position);
        // Built from the stored path, so every action works on the disk location, whatever the
        // display name says.
        file = new File(file_.getPath());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(file_.getTitle());

        // Icons are picked by substring, and each later match replaces an earlier one. Matching is
        // case-sensitive, so an extension such as PDF, or one with none of these substrings,
        // leaves the dialog without an icon.
        final String ext = getFileExt(file_.getDisplay_name());
        if (ext.contains("pdf")) {
            builder.setIcon(R.mipmap.pdf);
        }
        if (ext.contains("ppt") || ext.contains("pptx")) {
            builder.setIcon(R.mipmap.ppt);
        }

        if (ext.contains("doc") || ext.contains("docx")) {
            builder.setIcon(R.mipmap.doc);
        }
        if (ext.contains("xls") || ext.contains("xlsx")) {
            builder.setIcon(R.mipmap.xls);
        }
        if (ext.contains("txt")) {
            builder.setIcon(R.mipmap.txt);
        }
        if (ext.contains("csv")) {
            builder.setIcon(R.mipmap.csv);
        }
        if (ext.contains("rar")) {
            builder.setIcon(R.mipmap.rar);
        }
        if (ext.contains("raw")) {
            builder.setIcon(R.mipmap.raw);
        }
        if (ext.contains("zip")) {
            builder.setIcon(R.mipmap.zip);
        }

        // The index of each label is the which value handled in the switch below, so labels and
        // cases must stay in the same order.
        builder.setItems(new CharSequence[]
                        {"Read", "Delete", "Rename", "Share", "Info"},
                new DialogInterface.OnClickListener() {
                    @SuppressLint("ResourceType")
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    // openFile guesses the MIME type from the path and reports its
                                    // own failures with a toast.
                                    openFile(getContext(), file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                // Deletion waits for a confirm dialog. The listener reads the
                                // shared file field, so it removes whatever file names when Ok is
                                // pressed.
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        getActivity());
                                alertDialog.setTitle("Confirm Delete");
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @SuppressLint("WrongConstant")
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // On success the media store is asked to rescan the
                                                // path so other apps stop listing it. The list is
                                                // reloaded either way, and loadData drops entries
                                                // whose file no longer exists.
                                                if (file.delete()) {
                                                    MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null, null);
                                                    Toast.makeText(getActivity(), "File Deleted", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "Sorry, This file can't delete at this time. please try again...", Toast.LENGTH_SHORT).show();
                                                }

                                                loadData();
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                alertDialog.create().show();
                                break;

                            case 2:
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                                builder2.setTitle("");
// Set up the input
                                View vw = getActivity().getLayoutInflater().inflate(R.layout.item_rename_files, null);
                                edt_rename = vw.findViewById(R.id.input);
                                edt_rename.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                // Prefills the name without its extension. replace removes every
                                // occurrence of the dotted extension, so a.pdf.pdf is shown as a.
                                edt_rename.setText(file.getName().replace("." + ext, ""));
                                builder2.setView(vw);

// Set up the buttons
                                builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder2.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog1 = builder2.create();
                                alertDialog1.setCanceledOnTouchOutside(true);
                                alertDialog1.show();

                                // The button is fetched only after show, once the dialog has built
                                // it. CustomListener replaces the default handler, which would
                                // dismiss on every click, so the dialog closes only when the
                                // rename succeeds.
                                Button b = alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new CustomListener(alertDialog1, position));

                                break;
                            case 3:
                                // The file is sent as a content URI from the app's FileProvider
                                // with a read grant, so the receiving app can open it through that
                                // URI. The authority string must match the provider the app
                                // declares, or getUriForFile throws.
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Share File using"));
                                break;
                            case 4:
                                AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                                View v2 = getActivity().getLayoutInflater().inflate(R.layout.item_file_details, null);
                                ad.setView(v2);

                                TextView tv_info_full_name = v2.findViewById(R.id.tv_info_full_name);
                                TextView tv_info_path = v2.findViewById(R.id.tv_info_path);
                                TextView tv_info_date = v2.findViewById(R.id.tv_info_date);
                                TextView tv_info_size = v2.findViewById(R.id.tv_info_size);
                                TextView tv_info_title = v2.findViewById(R.id.tv_info_title);

                                tv_info_title.setText(file_.getTitle());
                                tv_info_full_name.setText(file_.getDisplay_name());
                                tv_info_path.setText(file_.getPath());
                                // The date is read from the file on disk, not from the stored
                                // entry. A file that is gone reports 0, which shows as the epoch
                                // date.
                                tv_info_date.setText("" + new Date(file.lastModified()));
                                // Sizes from 1024 bytes up are shown as whole kilobytes, rounded
                                // down by integer division: 1536 gives 1 kb, while 1023 stays 1023
                                // bytes.
                                if (file_.getSize() >= 1024) {
                                    tv_info_size.setText(" " + (file_.getSize() / 1024) + " kb");
                                } else {
                                    tv_info_size.setText(" " + file_.getSize() + " bytes");
                                }
                                ad.create().show();
                                break;
                        }
                    }
                });
        builder.show();
    }


    /**
     * Binds the views and the adapter, then fills the list once. The adapter is given arrayFiles
     * itself, which is why loadData and the search clear and refill that list instead of replacing
     * it.
     */
    private void setupView(View v, Bundle savedInstanceState) {

        fabsizedesc = v.findViewById(R.id.fabsizedesc);
        fabsizeasc = v.findViewById(R.id.fabsizeasc);
        fabdatedesc = v.findViewById(R.id.fabdatedesc);
        fabdateasc = v.findViewById(R.id.fabdateasc);
        fabnamedesc = v.findViewById(R.id.fabnamedesc);
        fabnameasc = v.findViewById(R.id.fabnameasc);

        menu_main = v.findViewById(R.id.menu_main);
        menu_main.setClosedOnTouchOutside(true);

        // Created before the adapter so both refer to the same list for the life of the view.
        arrayFiles = new ArrayList<>();

        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = v.findViewById(R.id.recyclerview_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        data_Adapter = new DataAdapter(arrayFiles);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(data_Adapter);
        loadData();

    }

    @SuppressLint("WrongConstant")
    void loadData() {

        // Cleared in place because the adapter holds this list object.
        arrayFiles.clear();
        for (int i = 0; i < MusicPreferance.arrayListAllFiles.size(); i++) {
            GSFile file_ = MusicPreferance.arrayListAllFiles.get(i);

            File file = new File(file_.getPath());
            // ext is whatever follows the last dot of the display name, for example pdf for
            // a.b.pdf. The filters compare it exactly and case-sensitively, so report.PDF passes
            // only filter 0.
            String ext = getFileExt(file_.getDisplay_name());

            if (file.exists() == true) {
                // The parent must equal the folder path string exactly, so files in subfolders are
                // not listed.
                if (activeFolder.getPath().equals(file.getParent()) || activeFolder.getPath().equals("KING007")) {
                    switch (spinerPosition) {
                        case 0:
                            arrayFiles.add(file_);
                            break;
                        case 1:
                            if (ext.equals("pdf")) {
                                arrayFiles.add(file_);
                            }
                            break;
                        case 2:
                            if (ext.equals("doc") || ext.equals("docx")) {
                                arrayFiles.add(file_);
                            }
                            break;
                        case 3:
                            if (ext.equals("txt")) {
                                arrayFiles.add(file_);
                            }
                            break;
                        case 4:
                            if (ext.equals("xls") || ext.equals("xlsx")) {
                                arrayFiles.add(file_);
                            }
                            break;
                        case 5:
                            if (ext.equals("ppt") || ext.equals("pptx")) {
                                arrayFiles.add(file_);
                            }
                            break;
                    }
                }
            }
        }
        // Called once after the whole loop so the adapter sees the finished list.
        data_Adapter.notifyDataSetChanged();

        // An empty result shows a toast each time the list is rebuilt, even when only the filter
        // emptied it.
        if (arrayFiles.size() == 0) {
            Toast.makeText(getActivity(), "No any documents found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Binds each GSFile to a row of item_file. data is the fragment's arrayFiles, so its contents
     * change whenever the fragment rebuilds, searches or sorts.
     */
    class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        /**
         * Holds the row's views, found once when a row is inflated so that binding does not search
         * the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView txtFileName;
            private TextView txtFileSize;
            private LinearLayout llClickable;
            private ImageView imgFile, ivMore;
            private LinearLayout layoutlinear;
            private TextView txtFolderPath;
            private LinearLayout lin_doc;

            public ViewHolder(View view) {
                super(view);
                txtFileName = view.findViewById(R.id.txtFileName);
                txtFolderPath = view.findViewById(R.id.tvPath);
                txtFileSize = view.findViewById(R.id.txtFileSize);
                llClickable = view.findViewById(R.id.llClickable);
                imgFile = view.findViewById(R.id.imgFile);
                layoutlinear = view.findViewById(R.id.ll1);
                ivMore = view.findViewById(R.id.ivMore);
                lin_doc = view.findViewById(R.id.lin_doc);
            }
        }

        private ArrayList<GSFile> data;

        DataAdapter(ArrayList<GSFile> list) {
            this.data = list;
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_file, parent, false);

            return new DataAdapter.ViewHolder(itemView);
        }


        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder holder, final int position) {

            GSFile file_ = data.get(position);
            String ext = getFileExt(file_.getDisplay_name());

            holder.txtFileName.setText(file_.getTitle());
            holder.txtFileSize.setText("Size : " + readableFileSize(file_.getSize()));


            setImage(holder.imgFile, ext);
            spinerFilter(holder.llClickable, ext);
            holder.txtFolderPath.setText(file_.getPath());

            // A stored setting, read on every bind, decides whether the full path row is shown.
            // Hiding the path adds 20 pixels of top padding to the name block, and showing it
            // removes that padding.
            if (sessionManager.getBooleanPreferences("setting_filepath", false)) {
                holder.txtFolderPath.setVisibility(View.VISIBLE);
                holder.layoutlinear.setPadding(0, 0, 0, 0);
            } else {
                holder.txtFolderPath.setVisibility(View.GONE);
                holder.layoutlinear.setPadding(0, 20, 0, 0);
            }

            holder.lin_doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads from arrayFiles, the adapter's own data list, so this is the entry
                    // bound to this row.
                    gsFile = arrayFiles.get(position);
                    try {
                        openDoc(gsFile.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.lin_doc.setOnLongClickListener(new View.OnLongClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed, so the ordinary click on
                    // lin_doc can still follow when the finger lifts. The same dialog also opens
                    // from the more icon.
                    listDialog(position);
                    return false;
                }
            });

            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listDialog(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Formats a byte count with binary units. digitGroups is the whole part of the base-1024
         * logarithm: 1536 gives log10(1536)/log10(1024) ≈ 1.06, so 1 and 1.5 KB. 1000 gives 0 and
         * 1,000 B, because the pattern adds grouping and keeps at most one decimal. Zero and
         * negative sizes return 0 with no unit, which also keeps the logarithm away from
         * non-positive input.
         */
        public String readableFileSize(long size) {
            if (size <= 0) {
                return "0";
            }
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and focused to receive key events. The listener then
        // turns Back into a switch to the folder list.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts on key up only, so one Back press replaces the fragment once. Returning
                // true consumes the event, so the activity does not handle that Back as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    // Replaces this fragment in R.id.fragment without adding a back stack entry.
                    trans.replace(R.id.fragment, new Syn_FolderViewFragment());
                    trans.commit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        fabsizedesc.setOnClickListener(this);
        fabsizeasc.setOnClickListener(this);
        fabdatedesc.setOnClickListener(this);
        fabdateasc.setOnClickListener(this);
        fabnamedesc.setOnClickListener(this);
        fabnameasc.setOnClickListener(this);

        switch (view.getId()) {

            case R.id.fabdateasc:

                Collections.sort(arrayFiles, new Comparator<GSFile>() {
                    public int compare(GSFile s1, GSFile s2) {

                        // Modification time is read from disk on every comparison. A missing file
                        // reports 0 and so sorts first in ascending order.
                        Date d1 = new Date(new File(s1.getPath()).lastModified());
                        Date d2 = new Date(new File(s2.getPath()).lastModified());
                        return d1.compareTo(d2);
                    }
                });

                data_Adapter.notifyDataSetChanged();
                menu_main.close(true);
                break;
            case R.id.fabdatedesc:
                Collections.sort(arrayFiles, new Comparator<GSFile>() {
                    public int compare(GSFile s1, GSFile s2) {

                        Date d1 = new Date(new File(s1.getPath()).lastModified());
                        Date d2 = new Date(new File(s2.getPath()).lastModified());
                        return d1.compareTo(d2);
                    }
                });

                // Reversing after a stable sort also reverses the relative order of entries with
                // equal dates.
                Collections.reverse(arrayFiles);
                data_Adapter.notifyDataSetChanged();
                menu_main.close(true);
                break;

            case R.id.fabnameasc:
                Collections.sort(arrayFiles, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile arg0, GSFile arg1) {
                        // Both names are lower-cased and then compared ignoring case, so the order
                        // is case-insensitive. Every entry needs a non-null display name here.
                        return arg0.getDisplay_name().toLowerCase().compareToIgnoreCase(arg1.getDisplay_name().toLowerCase());
                    }
                });
                data_Adapter.notifyDataSetChanged();
                menu_main.close(true);
                break;
            case R.id.fabnamedesc:
                Collections.sort(arrayFiles, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile arg0, GSFile arg1) {
                        return arg0.getDisplay_name().toLowerCase().compareToIgnoreCase(arg1.getDisplay_name().toLowerCase());
                    }
                });
                Collections.reverse(arrayFiles);
                data_Adapter.notifyDataSetChanged();
                menu_main.close(true);
                break;
            case R.id.fabsizeasc:
                Collections.sort(arrayFiles, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile arg0, GSFile arg1) {
                        // Returns -1 when the first file is larger, so sorting alone gives largest
                        // first. For sizes 10, 30, 20 it gives 30, 20, 10, and the reverse below
                        // turns that into 10, 20, 30.
                        return arg0.getSize() > arg1.getSize() ? -1 : (arg0.getSize() < arg1.getSize()) ? 1 : 0;
                    }
                });
                Collections.reverse(arrayFiles);
                data_Adapter.notifyDataSetChanged();
                menu_main.close(true);
                break;
            case R.id.fabsizedesc:
                Collections.sort(arrayFiles, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile arg0, GSFile arg1) {
                        // Same comparator with no reverse, so the list stays largest first.
                        return arg0.getSize() > arg1.getSize() ? -1 : (arg0.getSize() < arg1.getSize()) ? 1 : 0;
                    }
                });
                data_Adapter.notifyDataSetChanged();
                menu_main.close(true);
                break;
        }

    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
     * comes back, for example README; a.b.pdf gives pdf. The catch only fires when the call
     * throws, as with a null name, and then NF is returned.
     */
    public static String getFileExt(String fileName) {
        String ext = "NF";
        try {
            ext = (fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length()));
        } catch (Exception e) {
        }
        return ext;
    }

    /**
     * Sets the row icon from the lower-cased extension. The nested conditionals map each known
     * extension to a case index, and pptx, xlsx and docx share the icon of their shorter form. An
     * unknown extension yields -1, matches no case and leaves the view's current image untouched.
     */
    void setImage(ImageView img, String ext) {

        switch ((ext.toLowerCase().equals("pdf")) ? 0 :
                        (ext.toLowerCase().equals("ppt")) ? 1 :
                                (ext.toLowerCase().equals("pptx")) ? 2 :
                                        (ext.toLowerCase().equals("xls")) ? 3 :
                                                (ext.toLowerCase().equals("xlsx")) ? 4 :
                                                        (ext.toLowerCase().equals("txt")) ? 5 :
                                                                (ext.toLowerCase().equals("doc")) ? 6 :
                                                                        (ext.toLowerCase().equals("docx")) ? 7 :
                                                                                (ext.toLowerCase().equals("csv")) ? 8 :
                                                                                        (ext.toLowerCase().equals("rar")) ? 9 :
                                                                                                (ext.toLowerCase().equals("raw")) ? 10 :
                                                                                                        (ext.toLowerCase().equals("zip")) ? 11 : -1) {
            case 0:
                img.setImageResource(R.mipmap.pdf);
                break;
            case 1:
                img.setImageResource(R.mipmap.ppt);
                break;
            case 2:
                img.setImageResource(R.mipmap.ppt);
                break;
            case 3:
                img.setImageResource(R.mipmap.xls);
                break;
            case 4:
                img.setImageResource(R.mipmap.xls);
                break;
            case 5:
                img.setImageResource(R.mipmap.txt);
                break;
            case 6:
                img.setImageResource(R.mipmap.doc);
                break;
            case 7:
                img.setImageResource(R.mipmap.doc);
                break;
            case 8:
                img.setImageResource(R.mipmap.csv);
                break;
            case 9:
                img.setImageResource(R.mipmap.rar);
                break;
            case 10:
                img.setImageResource(R.mipmap.raw);
                break;
            case 11:
                img.setImageResource(R.mipmap.zip);
                break;
        }
    }

    void spinerFilter(LinearLayout linearLayout, String ext) {
    }

    @SuppressLint("WrongConstant")
    private void openDoc(String file) {
        try {
            Log.d("Error", "Step 1 " + file);

            String url;
            File file1 = new File(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                url = "content://" + file;
            } else {
                url = "file://" + file;
            }
            Log.d("Error", "Step 2 " + url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The two grants let the chosen viewer read and write through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Each branch sets the shared flag Home.isRawClick before starting the viewer. It
            // catches ActivityNotFoundException to show a dialog whose button opens a store
            // listing through the market scheme.
            if (url.endsWith(".pdf")) {

                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/pdf");

                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".doc") || url.endsWith(".docx")) {
                Log.d("Error", "" + file1);

                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/msword");
                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".xls")) {
                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/vnd.ms-excel");

                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".xlsx")) {

                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/vnd.ms-excel");
                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".txt")) {
                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "text/plain");
                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".ppt")) {
                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/vnd.ms-powerpoint");
                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".pptx")) {

                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/vnd.ms-powerpoint");

                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".zip")) {

                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/zip");
                // setFlags replaces the flags added above with the same two grants.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.rarlab.rar"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (url.endsWith(".rar")) {
                intent.setDataAndType(
                        FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", file1), "application/x-rar-compressed");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    Home.isRawClick = true;
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage(R.string.app_not_found);
                    dialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse("market://details?id=com.rarlab.rar"));
                            startActivity(in);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else {
                // Any other ending falls back to openFile, which matches by substring anywhere in
                // the path instead.
                openFile(getActivity(), file1);
            }
        } catch (Exception e) {
            Log.d("Error", "" + e.getMessage());
        }


    }

    @SuppressLint("WrongConstant")
    public void openFile(Context context, File url) throws IOException {

        try {
            Uri uri = FileProvider.getUriForFile(getActivity(), "obrimex.doc.manager.provider", url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Branch order matters because the checks overlap: .docx already contains .doc, and
            // .mpeg contains .mpe.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {

                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {

                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {

                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {

                intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (url.toString().contains(".rtf")) {

                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {

                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {

                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {

                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {

                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {

                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }
            Home.isRawClick = true;
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ev) {
            Toast.makeText(context, "No application found.", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint({"WrongConstant", "ResourceAsColor"})
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu_search = menu.findItem(R.id.menu_search);

        if (menu_search != null && menu_main != null) {
            // Uses the current size of arrayFiles, so a filter or search that leaves 3 entries
            // hides these controls the next time the menu is prepared.
            if (arrayFiles.size() < 4) {
                menu_search.setVisible(false);
                menu_main.setVisibility(View.GONE);
                Home.spinner_navigation.setVisibility(View.GONE);
            } else {
                menu_search.setVisible(true);
                menu_main.setVisibility(View.VISIBLE);
                Home.spinner_navigation.setVisibility(View.VISIBLE);
            }
        }

        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setQueryHint("Search");
        search.setQueryRefinementEnabled(true);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submitted query to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s1) {
                // Each change rebuilds the list from the global list. It first keeps files that
                // exist and sit in the active folder, then those whose lower-cased display name
                // contains the lower-cased query. The spinner filter is not applied here; for the
                // query rep, both report.pdf and Prep.txt match.
                s1 = s1.toLowerCase();
                GSFile file;
                if (s1.length() > 0) {
                    ArrayList<GSFile> arrayTempList = new ArrayList<>();
                    for (int i = 0; i < MusicPreferance.arrayListAllFiles.size(); i++) {
                        file = MusicPreferance.arrayListAllFiles.get(i);
                        File filePath = new File(file.getPath());

                        if (filePath.exists()) {
                            if (activeFolder.getPath().equals(filePath.getParent()) || activeFolder.getPath().equals("KING007")) {
                                arrayTempList.add(file);
                            }
                        }
                    }

                    // The visible list is replaced only after the folder scan, and it is cleared
                    // in place because the adapter holds it.
                    arrayFiles.clear();
                    for (int i = 0; i < arrayTempList.size(); i++) {
                        file = arrayTempList.get(i);
                        // Entries with no display name are skipped rather than matched.
                        if (file.getDisplay_name() != null) {
                            if (file.getDisplay_name().toLowerCase().contains(s1)) {
                                arrayFiles.add(file);
                            }
                        }
                    }
                    if (arrayFiles.size() == 0) {
                        Toast.makeText(getActivity(), "No relevant document file exists.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Clearing the query restores the normal filtered list through loadData.
                    loadData();
                }
                data_Adapter.notifyDataSetChanged();
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });

    }

    /**
     * Handles the Ok button of the rename dialog. It works on the shared file, file_ and
     * edt_rename fields set by listDialog. pos is the row index at the moment the dialog was
     * opened.
     */
    class CustomListener implements View.OnClickListener {
        int pos = 0;
        private final Dialog dialog;

        public CustomListener(Dialog dialog, int p) {
            this.dialog = dialog;
            pos = p;
        }

        @Override
        public void onClick(View v) {
            // An empty name is rejected with an error on the field, and the dialog stays open.
            if (edt_rename.getText().toString().length() != 0) {
                File dir = new File(file.getPath());
                // Appends the old extension when the new name does not end with it. For example,
                // "report" and "report.pdf" both give "report.pdf", and "mypdf" gives "mypdf.pdf".
                if (!edt_rename.getText().toString().endsWith("." + getFileExt(file.getPath()))) {
                    edt_rename.setText(edt_rename.getText().toString() + "." + getFileExt(file.getPath()));
                }
                // to is the current file rebuilt from its parent and name, and toWithDoc is the
                // typed name joined to that same parent path.
                File to = new File(dir.getParent(), file.getName());
                File toWithDoc = new File(dir.getParent(), edt_rename.getText().toString());
                // renameTo replaces a file that already has the new name, so that name is refused.
                // The lists and the media scan are updated only once the rename succeeds on disk.
                if (!toWithDoc.equals(to) && toWithDoc.exists() || !to.renameTo(toWithDoc)) {
                    edt_rename.setError("Could not rename the file.");
                    return;
                }
                // file_ is an object shared with the global list, so this path change is already
                // seen there. That is why the loop below can find the entry by its new path.
                file_.setPath(toWithDoc.toString());
                arrayFiles.set(pos, file_);

                // Both the old and the new path are scanned, so the media index can drop the old
                // entry and record the new one.
                MediaScannerConnection.scanFile(getActivity(), new String[]{to.toString()}, null, null);
                MediaScannerConnection.scanFile(getActivity(), new String[]{toWithDoc.toString()}, null, null);
                new SingleMediaScanner(getActivity(), file);
                new SingleMediaScanner(getActivity(), toWithDoc);

                dialog.dismiss();

                // Matches on the new path set above, so a file with the same name in another
                // folder is not renamed.
                for (int i = 0; i < MusicPreferance.arrayListAllFiles.size(); i++) {
                    GSFile files = MusicPreferance.arrayListAllFiles.get(i);

                    // Only the global list's entry is renamed here; the arrayFiles loop below
                    // handles the visible list.
                    if (files.getPath().equals(file_.getPath())) {
                        // Display name and title both get the full new name with its extension,
                        // for example report.pdf.
                        files.setDisplay_name(edt_rename.getText().toString());
                        files.setTitle(edt_rename.getText().toString());
                        MusicPreferance.arrayListAllFiles.set(i, files);
                        break;
                    }
                }
                // Applies the new name to the matching visible entry. arrayFiles takes its entries
                // from the global list, so this can be the same object the loop above already
                // changed.
                for (int i = 0; i < arrayFiles.size(); i++) {

                    gsFile = arrayFiles.get(i);

                    if (gsFile.getPath().equals(file_.getPath())) {

                        gsFile.setDisplay_name(edt_rename.getText().toString());
                        gsFile.setTitle(edt_rename.getText().toString());
                        arrayFiles.set(i, gsFile);
                        break;
                    }

                }
                // The adapter refresh comes last so the row shows the new title at once.
                data_Adapter.notifyDataSetChanged();

            } else {
                edt_rename.setError("Please enter a valid file name.");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (data_Adapter != null) {
            data_Adapter.notifyDataSetChanged();
        }
    }

}
