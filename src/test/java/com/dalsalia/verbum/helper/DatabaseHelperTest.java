package com.dalsalia.verbum.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsalia.verbum.model.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void limitAndMatchModes() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // No limit given means 52 rows.
        assertEquals(52, db.searchWords("via_latina", "a", 0, false, true).size());

        // startsWith keeps only prefix matches.
        ArrayList<Word> prefix = db.searchWords("via_latina", "am", 5, true, true);
        assertEquals(4, prefix.size());
        for (Word word : prefix) assertTrue(word.getWordA().startsWith("am"));

        // Without the Greek flag a search matches word_a as written, not norm_a.
        assertEquals(0, db.searchWords("kosmos", "fero", 5, true, false).size());
        assertEquals("φέρω, οἴσω, ἤνεγκα", db.searchWords("kosmos", "φέρω", 5, true, false).get(0).getWordA());

        // Each search closes its cursor, so nothing is left open once the database closes.
        db.close();
        assertEquals(new ArrayList<Throwable>(), ShadowCloseGuard.getErrors());
    }
}
