package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public class ToolItemProvider {

    /** The editor's tools, in the order ImageEditingActivity.onBottomItemSelected expects. */
    public static ArrayList<String> getToolItems() {
        return new ArrayList<>(Arrays.asList("Effect", "Crop", "Art", "Adjust", "Text", "Sticker",
                "Frame", "Blur", "HDR", "Vignette", "Overlay", "Brush"));
    }
}
