/*
 * Helpers that drive the app through Robolectric as a user would. launch takes the launcher intent
 * from the package manager. start turns an intent into a running activity, and tap clicks a view
 * and starts the activity that the click recorded. openBook chains these from the launcher to a
 * book's search screen. type and row then feed text into that screen and read back its rows.
 */
package com.dalsalia.verbum;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a user does: starts the launcher activity that the manifest names, and the
 * activity that each tap asks for.
 */
final class App {
    private App() {
    }

    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            // The class is resolved from the intent's component by reflection, so a missing class
            // becomes an AssertionError that fails the test.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and starts the activity that the tap asked for. */
    static Activity tap(Activity from, int id) {
        from.findViewById(id).performClick();
        // The shadow records started intents rather than launching them, and it returns null when
        // the click started none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the tap starts no activity", next);
        return start(next);
    }

    static SearchActivity openBook(int coverId) {
        return (SearchActivity) tap(launch(), coverId);
    }

    static ListView type(SearchActivity search, String text) {
        search.input.setText(text);
        // Running the main looper's pending tasks lets work posted by the text change finish
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) search.findViewById(R.id.list);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so positions that are not laid
        // out on screen can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
