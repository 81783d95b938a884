/*
 * AppCompatTextView subclass whose two constructors pass straight to the superclass, so it behaves
 * like AppCompatTextView in code and in layouts.
 */
package fendefen.movie.videomakerfrench.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view, usable from layouts.
 */
public class French_CustomTextView extends AppCompatTextView {

    public French_CustomTextView(Context context) {
        super(context);
    }

    public French_CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
