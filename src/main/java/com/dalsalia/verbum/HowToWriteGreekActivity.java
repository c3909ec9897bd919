/*
 * Shows the static how_to_write_greek layout; the search screen opens it from its Greek typing
 * help link.
 */
package com.dalsalia.verbum;

import android.app.Activity;
import android.os.Bundle;

public class HowToWriteGreekActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.how_to_write_greek);
    }
}
