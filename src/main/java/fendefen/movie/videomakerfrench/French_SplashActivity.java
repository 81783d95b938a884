package fendefen.movie.videomakerfrench;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Full-screen splash that opens the home screen after fre_SPLASH_TIME_OUT ms (3000).
 */
public class French_SplashActivity extends AppCompatActivity {

    TextView fre_txt_one, fre_txt_two;
    private static int fre_SPLASH_TIME_OUT = 3000;
    private Handler fre_handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.french_activity_splash);


        fre_txt_one = (TextView) findViewById(R.id.txt_one);
        fre_txt_two = (TextView) findViewById(R.id.txt_two);

        // The runnable fires once. finish() keeps the splash out of the back stack, so back from
        // home cannot return to it.
        fre_handler.postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(getApplicationContext(), French_HomeActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, fre_SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the timer is over opens no home screen.
        fre_handler.removeCallbacksAndMessages(null);
    }

}
