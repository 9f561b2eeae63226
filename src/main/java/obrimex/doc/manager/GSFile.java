/*
 * Holds the values of one MediaStore document row in plain fields, and instances are what
 * MusicPreferance.arrayListAllFiles collects. Each field is filled through a setter; title,
 * display name, path and size can also be read back.
 */
package obrimex.doc.manager;

/**
 * One document row from MediaStore.
 */
public class GSFile {

    private int id;
    private String title;
    private String display_name;
    private String path;
    private String mimeType;
    private long size;
    private long date_added;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }
}
