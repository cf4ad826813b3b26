package unnamed;

public class ImageDisplayType {

    public enum FitMode {
        FIT_IF_BIGGER
    }
}
