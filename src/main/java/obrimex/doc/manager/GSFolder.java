package obrimex.doc.manager;

import java.io.Serializable;

/**
 * One row of the folder list: a parent folder of documents, or the "ALL DOCUMENT FILES" entry
 * whose path is "KING007". It travels to Syn_FileViewFragment as the "array" argument.
 */
public class GSFolder implements Serializable {

    private String title;
    /**
     * Fixed at construction; only the title and the count can change afterwards. Every field is a
     * String or an int, so the whole row can be serialized as a fragment argument.
     */
    private final String path;
    private int numberOfFiles;

    public GSFolder(String title, String path, int numberOfFiles) {
        this.title = title;
        this.path = path;
        this.numberOfFiles = numberOfFiles;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public int getNumberOfFiles() {
        return numberOfFiles;
    }

    public void setNumberOfFiles(int numberOfFiles) {
        this.numberOfFiles = numberOfFiles;
    }
}
