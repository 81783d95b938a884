package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Entry of the image-editor module. Utils reads its tables' strings through mContext, so it is set
 * before anything else runs here.
 */
public class ImageEditorActivity extends Activity {
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
