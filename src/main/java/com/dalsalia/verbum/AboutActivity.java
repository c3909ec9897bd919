package com.dalsalia.verbum;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's name, version and purpose; opened from Verbum's title and about icon.
 */
public class AboutActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);
    }
}
