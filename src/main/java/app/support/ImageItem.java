package app.support;

/**
 * One image of the picker: its media id, file path and whether it is picked.
 */
public class ImageItem {
    private final long id;
    private final String path;
    private boolean selected;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
