package obrimex.doc.manager;

import java.util.ArrayList;

/**
 * Documents found by the last MediaStore query, shared by the folder and file lists.
 */
public class MusicPreferance {

    /**
     * Static, so it outlives any one activity; TestPhone.reset clears it between tests.
     */
    public static ArrayList<GSFile> arrayListAllFiles = new ArrayList<>();
}
