/*
 * Tests of the search screen opened from a book cover. They cover Latin matching and result order,
 * Greek input typed with Latin letters, how rows format meanings, homonym numbers and references,
 * and the 50-result cap fetched on the first scroll after an edit. They also cover expanding a
 * reference by tapping it, the Greek typing-help link, and focus and back handling. Each test
 * starts from the launcher through App, so the full tap path is exercised, and App.type idles the
 * looper before each list is read.
 */
package com.dalsalia.verbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void latinSearchListsPrefixMatchesThenContainingWords() {
        SearchActivity search = App.openBook(R.id.LATIN_IMAGE_1);
        // The expected rows show that the accent and digit are dropped, so the query acts as "am":
        // the four words starting with it come first, then the two that only contain it.
        ListView list = App.type(search, "ám2");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.cover).getVisibility());
        String[] expected = { "amo, amare", "amicus, -i m.", "amica, -ae v.", "ambulo, ambulare",
                "clamo, clamare", "fama, -ae v." };
        assertEquals(expected.length, list.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], App.text(App.row(list, i), R.id.word_a));
        }

        // A query with no match hides the list and shows the placeholder instead.
        App.type(search, "xyz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.placeholder).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Clearing the field brings back the cover and the touch-to-search hint and hides both the
        // list and the placeholder.
        App.type(search, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.cover).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.touch_to_search).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.placeholder).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void greekSearchMapsLatinLettersAndShowsArev() {
        SearchActivity search = App.openBook(R.id.GREEK_IMAGE_1);
        // Each Latin-letter spelling must find exactly one Greek entry, shown with its accents and
        // article.
        String[][] typedAndFound = { { "qeos", "θεός, -οῦ ὁ" }, { "hmera", "ἡμέρα, -ας ἡ" },
                { "psuye", "ψυχή, -ῆς ἡ" }, { "kvsmos", "κόσμος, -ου ὁ" }, { "xenws", "ξένος, -ου ὁ" } };
        for (String[] pair : typedAndFound) {
            ListView list = App.type(search, pair[0]);
            // The query is passed as the message, so a failure names the spelling that went wrong.
            assertEquals(pair[0], 1, list.getCount());
            TextView wordA = (TextView) App.row(list, 0).findViewById(R.id.word_a);
            assertEquals(pair[1], wordA.getText().toString());
            // Greek headwords are set in the Arev font rather than the default typeface.
            assertEquals("Arev.ttf", shadowOf(wordA.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void rowsNumberMeaningsAndGreyTheirSideParts() {
        SearchActivity search = App.openBook(R.id.LATIN_IMAGE_1);
        View ager = App.row(App.type(search, "ager"), 0);
        // Meanings are numbered one per line; the replace ignores a trailing space before each
        // line break.
        assertEquals("1. akker, veld\n2. gebied", App.text(ager, R.id.word_b).replace(" \n", "\n"));

        ListView list = App.type(search, "liber");
        Spanned liber = (Spanned) ((TextView) App.row(list, 0).findViewById(R.id.word_a)).getText();
        assertEquals("liber, libri m. 1", liber.toString());
        // The final character is the homonym number "1", which must be grey.
        assertTrue(isGrey(liber, liber.length() - 1));

        Spanned tuli = (Spanned) ((TextView) App.row(App.type(search, "tuli"), 0)
                .findViewById(R.id.word_b)).getText();
        // Runs of spaces are collapsed, so only the words and the arrow are compared.
        assertEquals("pf. van ← fero", tuli.toString().replaceAll(" +", " "));
        assertTrue(isGrey(tuli, 0));
        // The label "pf. van" is grey, but the referenced word fero keeps the normal colour.
        assertFalse(isGrey(tuli, tuli.toString().indexOf("fero")));
    }

    @Test
    public void firstScrollAfterAnEditFetches51RowsWithTheNoticeLast() {
        SearchActivity search = App.openBook(R.id.LATIN_IMAGE_1);
        ListView list = App.type(search, "a");
        // Before any scroll only 15 rows are shown for a broad query.
        assertEquals(15, list.getCount());
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is opened here so the end of the test can check that scrolling hides it.
        keyboard.showSoftInput(search.input, 0);

        scroll(list);
        list = (ListView) search.findViewById(R.id.list);
        // The first scroll after an edit fetches 50 results plus one notice row, 51 in all.
        assertEquals(51, list.getCount());
        View notice = App.row(list, 50);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.max_results).getVisibility());
        assertTrue(App.text(notice, R.id.max_results).startsWith("Maximum van 50 resultaten bereikt"));
        // The notice row shows only max_results and hides word_a, while row 49 is still an
        // ordinary word.
        assertEquals(View.GONE, notice.findViewById(R.id.word_a).getVisibility());
        assertEquals(View.VISIBLE, App.row(list, 49).findViewById(R.id.word_a).getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void tappingAReferenceShowsItsTargetUnderTheRow() {
        String[][] bookQueryTarget = { { "latin", "tuli", "fero, ferre, tuli, latum" },
                { "latin", "latum", "fero, ferre, tuli, latum" },
                { "greek", "enegka", "φέρω, οἴσω, ἤνεγκα" } };
        for (String[] c : bookQueryTarget) {
            SearchActivity search = App.openBook(c[0].equals("latin") ? R.id.LATIN_IMAGE_1 : R.id.GREEK_IMAGE_1);
            ListView list = App.type(search, c[1]);
            int before = list.getCount();
            // Tapping a row with a reference inserts one row directly below it, holding the target
            // prefixed with "↳ ".
            list.performItemClick(App.row(list, 0), 0, 0);
            assertEquals(c[1], before + 1, list.getCount());
            // Both a perfect form (tuli) and a supine (latum) lead to the same headword.
            assertEquals("↳ " + c[2], App.text(App.row(list, 1), R.id.word_a).replaceAll(" +", " "));
        }

        ListView list = App.type(App.openBook(R.id.LATIN_IMAGE_1), "amicus");
        list.performItemClick(App.row(list, 0), 0, 0);
        // A row without a reference adds nothing when tapped, so the count stays at 1.
        assertEquals(1, list.getCount());
    }

    @Test
    public void greekLinkOpensTheTypingHelp() {
        Activity help = App.tap(App.openBook(R.id.GREEK_IMAGE_2), R.id.how_to_type_greek);
        assertTrue(help instanceof HowToWriteGreekActivity);
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case;
        // exactly one such view must be on the help screen.
        help.getWindow().getDecorView().findViewsWithText(found, "θ j of q", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void backClosesAndCoverOrHintFocusTheField() {
        for (int id : new int[] { R.id.cover, R.id.touch_to_search }) {
            SearchActivity search = App.openBook(R.id.LATIN_IMAGE_3);
            // Focus is cleared first, so hasFocus afterwards proves that the tap moved focus to
            // the field.
            search.input.clearFocus();
            search.findViewById(id).performClick();
            assertTrue(search.input.hasFocus());
            InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Tapping the cover or the hint must also open the soft keyboard.
            assertTrue(shadowOf(keyboard).isSoftInputVisible());
            search.findViewById(R.id.backBtn).performClick();
            // The back button finishes the activity instead of returning to an earlier screen.
            assertTrue(search.isFinishing());
        }
    }

    private static boolean isGrey(Spanned text, int at) {
        // Spans covering the single character at the given position are checked, and any one
        // coloured Color.GRAY is enough.
        for (ForegroundColorSpan span : text.getSpans(at, at + 1, ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.GRAY) return true;
        }
        return false;
    }

    /** A finger drags over the list. */
    private static void scroll(ListView list) {
        long now = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        // y is the vertical centre of the first visible row, so the drag ends on a row inside the
        // list.
        int y = list.getChildAt(0).getHeight() / 2 + list.getChildAt(0).getTop();
        // The finger goes down 200 pixels below that point and moves up in two 100-pixel steps, 10
        // ms apart, which drags the list towards later rows.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y + 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y + 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the scroll posted, so the fetched rows are present before the test
        // reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
