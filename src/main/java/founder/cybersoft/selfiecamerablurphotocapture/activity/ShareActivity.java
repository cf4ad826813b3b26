/*
 * Displays the image file named by the intent's data URI above a Share button, in a vertical
 * layout where the image takes all the height the button leaves. The button sends the same file to
 * a chooser as an image/png ACTION_SEND with a file URI in EXTRA_STREAM.
 */
package founder.cybersoft.selfiecamerablurphotocapture.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows the image the editor saved (its path is the intent data) and shares it as a PNG.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the URI's path is kept, so the data must name a local file; a missing data URI
        // throws here.
        final File imageFile = new File(getIntent().getData().getPath());

        ImageView imageView = new ImageView(this);
        imageView.setImageURI(Uri.fromFile(imageFile));
        Button shareButton = new Button(this);
        shareButton.setText("Share");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the image fill whatever height remains after the button is
        // measured.
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(shareButton);
        setContentView(layout);
    }
}
