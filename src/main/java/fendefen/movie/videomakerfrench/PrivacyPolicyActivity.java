/*
 * Shows the bundled privacy policy page in a WebView with JavaScript enabled; tapping the back
 * image runs the normal back action, which closes the screen.
 */
package fendefen.movie.videomakerfrench;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicyActivity extends Activity {
    WebView wbPrivacyPolicy;
    ImageView imageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        wbPrivacyPolicy = (WebView)findViewById(R.id.privacypolicyweb);
        imageViewBack=(ImageView)findViewById(R.id.imageViewBack);
        wbPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
        // The page is read from the app's assets folder, so it loads without network access.
        wbPrivacyPolicy.loadUrl("file:///android_asset/html/privacypolicy.html");
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
