/*
 * Tests of the launcher screen. They check that the launcher is Verbum with its title font, that
 * each cover is sized from the screen width, and that a stored database version below 14 deletes
 * the local database. They also check that each cover opens the search screen for its own table
 * and picture, that the title and about icon open AboutActivity, and that the options menu is not
 * shown. Cover, drawable and table data are paired by index, with Latin books before Greek ones.
 */
package com.dalsalia.verbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTitleAndCoversScaledToTheScreen() {
        Activity verbum = App.launch();
        assertTrue(verbum instanceof Verbum);
        Typeface title = ((TextView) verbum.findViewById(R.id.verbum_title)).getTypeface();
        assertEquals("MinionPro_Regular.ttf", shadowOf(title).getFontDescription().getFamilyName());
        assertEquals(View.VISIBLE, verbum.findViewById(R.id.about_button).getVisibility());

        int width = verbum.getResources().getDisplayMetrics().widthPixels;
        float margin = verbum.getResources().getDimension(R.dimen.activity_horizontal_margin);
        float space = verbum.getResources().getDimension(R.dimen.book_space_between);
        // The five covers in a row share the width left after both side margins and five gaps; for
        // example, width 480, margin 16 and space 8 give (480 - 32 - 40) / 5 = 81.6, truncated to
        // 81.
        int normal = (int) ((width - 2 * margin - 5 * space) / 5);
        int[] wide = { R.id.LATIN_IMAGE_2, R.id.GREEK_IMAGE_1 };
        float[] ratio = { 1.1f, 1.2f };
        for (int id : concat(Verbum.idLATINbooks, Verbum.idGREEKbooks)) {
            ViewGroup.LayoutParams params = verbum.findViewById(id).getLayoutParams();
            float expected = normal;
            // Only these two covers are wider than normal, by the factor at the same index; every
            // other cover keeps the normal width.
            for (int k = 0; k < wide.length; k++) if (wide[k] == id) expected = normal * ratio[k];
            // A tolerance of one pixel allows for rounding in the activity's own sizing.
            assertEquals(expected, params.width, 1);
            // Height is always 30/25 of the normal width, wide covers included: 81 gives 97.2.
            assertEquals(normal * 30 / 25f, params.height, 1.5);
        }
    }

    @Test
    public void firstLaunchAndARisenVersionDeleteTheLocalDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File local = app.getDatabasePath("verbum");
        SharedPreferences preferences = app.getSharedPreferences("Verbum", Context.MODE_PRIVATE);
        // Each pair holds the stored database_version, where -1 means none is written (a first
        // launch), and whether the local file must survive (1) or be deleted (0). Versions 13 and
        // earlier are deleted, and 14 is kept.
        int[][] storedAndKept = { { -1, 0 }, { 13, 0 }, { 14, 1 } };
        for (int[] row : storedAndKept) {
            // Preferences persist between iterations, so the -1 case must come first, before any
            // version has been written.
            if (row[0] >= 0) preferences.edit().putInt("database_version", row[0]).commit();
            local.getParentFile().mkdirs();
            // createNewFile returns false when the file already exists, so either way an empty
            // file is in place before the launch.
            assertTrue(local.createNewFile() || local.exists());
            App.launch();
            assertEquals(row[1] == 1, local.exists());
            // Every launch stores 14, whatever was stored before.
            assertEquals(14, preferences.getInt("database_version", -1));
            // Deleting the file lets each case start from a freshly created empty file.
            local.delete();
        }
        // The next search copies the shipped database again.
        assertEquals(1, App.type(App.openBook(R.id.LATIN_IMAGE_1), "amicus").getCount());
        // A non-empty file shows that the shipped data replaced the empty file created above.
        assertTrue(local.length() > 0);
    }

    @Test
    public void eachCoverOpensItsBook() {
        int[] covers = concat(Verbum.idLATINbooks, Verbum.idGREEKbooks);
        int[] drawables = concat(Verbum.idLATINdrawables, Verbum.idGREEKdrawables);
        // Table names follow the order of the concatenated covers: the Latin books first, then the
        // Greek ones.
        String[] tables = { "via_latina", "lingua_latina", "vivat_roma", "tussen_hoop_en_vrees",
                "frustra_blanditiae", "kosmos", "spartanen", "chaire", "het_onbarmhartige_noodlot" };
        for (int i = 0; i < covers.length; i++) {
            Activity search = App.tap(App.launch(), covers[i]);
            assertTrue(search instanceof SearchActivity);
            assertEquals(tables[i], search.getIntent().getStringExtra("table"));
            ImageView cover = (ImageView) search.findViewById(R.id.cover);
            assertEquals(drawables[i], shadowOf(cover.getDrawable()).getCreatedFromResId());
            // Greek covers follow the Latin ones in the concatenated array, so any index at or
            // past the Latin count is a Greek book, and only those show the typing-help link.
            boolean greek = i >= Verbum.idLATINbooks.length;
            assertEquals(greek ? View.VISIBLE : View.GONE,
                    search.findViewById(R.id.how_to_type_greek).getVisibility());
        }
    }

    @Test
    public void titleAndAboutIconOpenAbout() {
        for (int id : new int[] { R.id.verbum_title, R.id.about_button }) {
            Activity about = App.tap(App.launch(), id);
            assertTrue(about instanceof AboutActivity);
            // isShown is true only when the content view and all its ancestors are visible, which
            // proves the about layout is on screen.
            assertTrue(about.findViewById(android.R.id.content).isShown());
        }
    }

    @Test
    public void optionsMenuIsInflatedAndNotShown() {
        RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        // RoboMenu supplies a Menu without a window; a false return means the menu is not
        // displayed.
        assertFalse(App.launch().onCreateOptionsMenu(menu));
    }

    /**
     * Order matters: a comes first, so indexes into the result line up with the tables and
     * drawables arrays.
     */
    private static int[] concat(int[] a, int[] b) {
        int[] all = new int[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
