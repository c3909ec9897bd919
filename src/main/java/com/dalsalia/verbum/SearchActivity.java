/*
 * Runs an incremental dictionary search over one table named by the launching intent. Each text
 * change normalizes the query, fetches 15 rows through DatabaseHelper, merges them with any
 * redirection rows and binds a fresh ListManager adapter. The first scroll after a change repeats
 * the search with 51 rows. Tapping a row parses arrow-marked targets out of its second word field,
 * looks them up, and inserts a matching row beneath it. The fields q, results, redirections, items
 * and completeList are shared by the listeners, so a text change resets the redirections and the
 * scroll flag together.
 */
package com.dalsalia.verbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsalia.verbum.helper.DatabaseHelper;
import com.dalsalia.verbum.helper.ListManager;
import com.dalsalia.verbum.model.Word;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends Activity {

	private String table;
	private ListView list;
	private TextView placeholder, touch_to_search, how_to_type_greek;
	private ImageView cover;
	public EditText input;
	private int drawable;

	/**
	 * Read from the intent; it also decides whether queries are mapped through toGreekChars and
	 * whether the typing help link is shown.
	 */
	private Boolean isGreek;

	/**
	 * Set false by each text change and true by the first scroll after it, so the 51-row reload
	 * runs once per query.
	 */
	private boolean completeList = false;

	private boolean keyboardPresent = true;

	DatabaseHelper db;

	String q = "";

	/**
	 * Rows actually bound to the adapter: results interleaved with at most one redirection each,
	 * rebuilt by mergeItems.
	 */
	private ArrayList<Word> items = new ArrayList<Word>();

	private ArrayList<Word> results = new ArrayList<Word>();
	/**
	 * Redirection rows found by tapping; they carry the parent key that mergeItems matches, and
	 * every text change discards them.
	 */
	private ArrayList<Word> redirections = new ArrayList<Word>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);

		table = getIntent().getStringExtra("table");
		// Falls back to -1 when the extra is absent, and only positive resource ids are applied to
		// the cover.
		drawable = getIntent().getIntExtra("drawable", -1);
		isGreek = getIntent().getBooleanExtra("isGreek", false);

		list = findViewById(R.id.list);
		input = findViewById(R.id.input);
		placeholder = findViewById(R.id.placeholder);
		touch_to_search = findViewById(R.id.touch_to_search);
		cover = findViewById(R.id.cover);
		how_to_type_greek = findViewById(R.id.how_to_type_greek);

		if (drawable > 0) {
			cover.setImageResource(drawable);
		}

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					cover.setVisibility(View.GONE);
					touch_to_search.setVisibility(View.GONE);
					how_to_type_greek.setVisibility(View.GONE);

					// A new query drops the previous query's redirections and re-arms the larger
					// reload for the next scroll.
					completeList  = false;
					redirections = new ArrayList<Word>();
					q = s.toString();
					search(table, q, 15);
				} else {
					cover.setVisibility(View.VISIBLE);
					touch_to_search.setVisibility(View.VISIBLE);
					if( isGreek ) how_to_type_greek.setVisibility(View.VISIBLE);
					placeholder.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}
		});

		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyboardPresent = true;
				} else {
					keyboardPresent = false;
				}
			}
		});

		ImageView backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		db = new DatabaseHelper(getApplicationContext());

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!completeList) {
					completeList = true;
					// Passes the raw field q, which search normalizes again, so the larger load
					// matches the same query. Redirections found so far are kept and merged back
					// in.
					search(table, q, 51);
				}

				// Scrolling also hides the soft keyboard while the input has focus.
				if (keyboardPresent) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redirection rows are Word objects too, so tapping one looks up its own
				// redirections.
				Word word = (Word) list.getItemAtPosition(position);
				searchRedirections(word);
			}
		});

		View.OnClickListener showKeyboard = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				input.requestFocus();
				imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
			}
		};
		touch_to_search.setOnClickListener(showKeyboard);
		cover.setOnClickListener(showKeyboard);

		if( isGreek ) {
			how_to_type_greek.setVisibility(View.VISIBLE);

			how_to_type_greek.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity.this, HowToWriteGreekActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * A new search replaces the adapter; a redirection update instead pushes the new items and
	 * redirection count into the existing ListManager.
	 */
	private void reloadList(Boolean isNewSearch) {
		Typeface tf = Typeface.createFromAsset(getAssets(), "Arev.ttf");
		if (list.getAdapter() == null || isNewSearch ) {
			ListAdapter adapter = new ListManager(this,
					android.R.layout.simple_list_item_1, items, redirections.size(), isGreek, tf);
			list.setAdapter(adapter);
		} else {
			ListManager adapter = (ListManager) list.getAdapter();
			adapter.updateData(items, redirections.size());
		}
	}

	/**
	 * Each result is appended, then the first redirection whose parent equals that result's
	 * wordA+wordB; later matches are skipped, so at most one redirection follows a result, and
	 * redirections whose parent is not among the results are dropped.
	 */
	private void mergeItems() {
		items = new ArrayList<Word>();
		for( int i = 0; i < results.size(); i++ ) {
			Word word = results.get(i);
			items.add(word);
			for( int k = 0; k < redirections.size(); k++ ) {
				Word redirection = redirections.get(k);
				if( redirection.getRedirectionParent().equals(word.getWordA() + word.getWordB()) ) {
					items.add(redirection);
					break;
				}
			}
		}
	}

	private String toGreekChars(String s) {
		// No replacement produces a letter that a later one replaces, so the order does not
		// matter; for example "why" becomes "oec".
		return s.replace("y", "c").replace("h", "e").replace("q", "j").replace("v", "o").replace("w", "o");
	}

	/**
	 * Decomposes accented letters, strips the combining marks, then removes everything but ASCII
	 * letters and spaces; for example "Café 2" becomes "Cafe ".
	 */
	private String toNormChars(String s) {
		String strTemp = Normalizer.normalize(s, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(strTemp).replaceAll("").replaceAll("[^a-zA-Z ]", "");
	}

	private void search(String table, String q, int length) {

		// The parameter shadows the field, so the field keeps the user's raw text for the later
		// 51-row reload.
		q = toNormChars(q);

		if( isGreek ) q = toGreekChars(q);

		results = db.searchWords(table, q, length, false, true);

		// With no rows the placeholder replaces the list, but merge and reload still run, so the
		// adapter holds an empty list.
		if (results.size() <= 0) {
			placeholder.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			placeholder.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}

		mergeItems();

		reloadList(true);
		db.close();
	}

	/**
	 * The parent key is wordA+wordB, the same string mergeItems compares, so found rows are placed
	 * right after the tapped word. Full targets are tried first; first-word targets are tried only
	 * when no full target found anything. Each lookup asks for 5 rows, and tapping the same row
	 * again appends its redirections again.
	 */
	private void searchRedirections(Word word) {
		String wordA = word.getWordA();
		String wordB = word.getWordB();
		String query = wordA + wordB;

		List<String> isolated_full = isolateRedirectionsFromString(wordB, false);
		List<String> isolated_first = isolateRedirectionsFromString(wordB, true);

		if ( isolated_full.size() > 0 || isolated_first.size() > 0 ) {
			Log.i("searchRed", "isolated_full: " + isolated_full + "\nisolated_first: " + isolated_first);
			Boolean redirectionFound = false;
			for( int i = 0; i < isolated_full.size(); i++ ) {
				String isolate = isolated_full.get(i);
				// Each lookup tries prefix matches first and falls back to contained matches on no rows.
				ArrayList<Word> foundRedirections = db.searchWords(table, isolate, 5, true, !isGreek);
				if( foundRedirections.size() == 0 ) foundRedirections = db.searchWords(table, isolate, 5, false, !isGreek);
				if( foundRedirections.size() > 0 ) {
					Log.i("searchRed", "this has been found after isolated_full redirect, found: " + foundRedirections);
					for(int k = 0; k < foundRedirections.size(); k++) {
						Word redirection = foundRedirections.get(k);
						redirection.setIsRedirection(true);
						redirection.setRedirectionParent(query);
						redirections.add(redirection);
					}
					redirectionFound = true;
				}
			}
			if( !redirectionFound ) {
				for( int i = 0; i < isolated_first.size(); i++ ) {
					String isolate = isolated_first.get(i);
					ArrayList<Word> foundRedirections = db.searchWords(table, isolate, 5, true, !isGreek);
					if( foundRedirections.size() == 0 ) foundRedirections = db.searchWords(table, isolate, 5, false, !isGreek);
					if( foundRedirections.size() > 0 ) {
						Log.i("searchRed", "this has been found after isolated_first redirect, found: " + foundRedirections);
						for(int k = 0; k < foundRedirections.size(); k++) {
							Word redirection = foundRedirections.get(k);
							redirection.setIsRedirection(true);
							redirection.setRedirectionParent(query);
							redirections.add(redirection);
						}
						redirectionFound = true;
					}
				}
			}
			// Only a successful lookup rebuilds the items; when nothing matches, the list is left
			// as it was.
			if( redirectionFound ) {
				mergeItems();
				reloadList(false);
			} else {
				Log.i("searchRed", "isolated searches gave no results");
			}
		}
	}

	/**
	 * Returns an empty list unless input contains "←". Otherwise it splits on "|" and keeps the
	 * text after "=>" in each segment, so every segment needs a "=>" or get(1) throws. For a
	 * non-Greek table the segment " a => ← lupus canis" yields "lupus canis" in full mode and
	 * "lupus" in first-only mode. Greek targets are split on spaces and are not normalized.
	 */
	private List<String> isolateRedirectionsFromString(String input, Boolean needsFirstOnly) {
		List<String> result = new ArrayList<String>();
		if (input.contains("←")) {
			List<String> segments = Arrays.asList(input.split("\\|"));

			for (int i = 0; i < segments.size(); i++) {
				String word = segments.get(i);
				String redirection = Arrays.asList(word.split("=>")).get(1).replace("←", "").trim();
				if( needsFirstOnly ) {
					if( isGreek ) redirection = redirection.split(" ")[0];
					else redirection = toNormChars(redirection.split("\\W")[0]);
				} else if( !isGreek ) redirection = toNormChars(redirection);

				result.add(redirection.trim());
			}
		}
		return result;
	}
}
