package unnamed;

/** A list entry: the thumbnail drawable shown in the list and the full drawable it applies. */
public class ThumbnailItem {
    private final int thumbId;
    private final int imageId;

    public ThumbnailItem(int thumbId) {
        this(thumbId, thumbId);
    }

    public ThumbnailItem(int thumbId, int imageId) {
        this.thumbId = thumbId;
        this.imageId = imageId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getImageId() {
        return imageId;
    }
}
