/*
 * Opens the bundled verbum SQLite asset database through SQLiteAssetHelper and looks up word pairs
 * in one book table per call. searchWords builds a LIKE query on the given table and runs it on
 * the readable database. It then copies each row's word_a and word_b into Word objects, keeping
 * the result order. The Latin and Greek table name constants equal the table strings that the
 * launcher passes on as the table extra.
 */
package com.dalsalia.verbum.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.dalsalia.verbum.model.Word;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteAssetHelper {

	private static final String KEY_WORD_A = "word_a";
	private static final String KEY_WORD_B = "word_b";

	public static final String DATABASE_NAME = "verbum";
	/**
	 * Verbum deletes the local copy once when this rises.
	 */
	public static final int DATABASE_VERSION = 14;

	public static final String GREEK_DATABASE_1 = "kosmos";
	public static final String GREEK_DATABASE_2 = "spartanen";
	public static final String GREEK_DATABASE_3 = "chaire";
	public static final String GREEK_DATABASE_4 = "het_onbarmhartige_noodlot";

	public static final String LATIN_DATABASE_1 = "via_latina";
	public static final String LATIN_DATABASE_2 = "lingua_latina";
	public static final String LATIN_DATABASE_3 = "vivat_roma";
	public static final String LATIN_DATABASE_4 = "tussen_hoop_en_vrees";
	public static final String LATIN_DATABASE_5 = "frustra_blanditiae";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public ArrayList<Word> searchWords(String table, String searchWord, int searchLimit, Boolean startsWith, Boolean isGreek) {

		ArrayList<Word> wordsList = new ArrayList<Word>();
		String query;
		String[] queryArgs;
		Cursor cursor;

		String limit;
		// A searchLimit of 0 falls back to 52 rows; any other value is used as given.
		if (searchLimit != 0) {
			limit = " limit " + searchLimit;
		} else {
			limit = " limit 52";
		}

		// Greek lookups match against norm_a, while the selected columns stay word_a and word_b.
		String keyWord = (isGreek ? "norm_a" : "word_a");

		// Prefix matches; when startsWith is false, followed by the other words containing the search word
		if (startsWith) {
			// The table name is concatenated into the SQL; only the LIKE patterns are bound
			// through queryArgs.
			query = "select word_a, word_b from " + table + " where " + keyWord + " like ? " + limit;
			queryArgs = new String[] { searchWord + "%" };
		} else {
			// Rows starting with the search word are placed first, then rows containing it
			// elsewhere. The not like on the second branch keeps prefix matches from appearing
			// twice, and the limit caps the combined result. For "am", "amo" comes before "clamo".
			query = "select word_a, word_b from " + table + " where " + keyWord + " like ? " +
	                                                   "union all " +
	                                                   "select word_a, word_b from " + table + " where " + keyWord + " like ? " +
	                                                   "and " + keyWord + " not like ? " + limit;
			queryArgs = new String[] { searchWord + "%", "%" + searchWord + "%", searchWord + "%" };
		}
		Log.i("DatabaseHelper", "query: " + query);
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, queryArgs);

		// Looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Word word = new Word();
				word.setWordA(cursor.getString(cursor.getColumnIndex(KEY_WORD_A)));
				word.setWordB(cursor.getString(cursor.getColumnIndex(KEY_WORD_B)));

				// Adding word to list
				wordsList.add(word);

			} while (cursor.moveToNext());
		}
		// The cursor is closed once all rows have been copied into Word objects.
		cursor.close();

		return wordsList;
	}
}
