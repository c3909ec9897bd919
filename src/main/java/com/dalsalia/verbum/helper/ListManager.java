/*
 * Adapts a list of Word entries into list rows, turning each word_a and word_b string into HTML
 * with grey numbering, markers and annotations. updateData replaces the contents of the list the
 * adapter was built with and refreshes the view, so one adapter serves successive searches.
 * Positions below MAX_RESULTS plus the redirection count show a word. Any later position shows a
 * notice that the result maximum was reached and hides the word views. Greek rows draw word_a in
 * the supplied typeface.
 */
package com.dalsalia.verbum.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsalia.verbum.R;
import com.dalsalia.verbum.Verbum;
import com.dalsalia.verbum.model.Word;

import java.util.ArrayList;

public class ListManager extends ArrayAdapter<Word> {

	private ArrayList<Word> objects;
	private Typeface font;
	/**
	 * Extra rows for redirections; they raise the number of positions that still show words beyond
	 * MAX_RESULTS.
	 */
	private Integer numRedirections;
	private Boolean isGreek;

	public ListManager(Context context, int textViewResourceId, ArrayList<Word> objects, Integer numRedirections, Boolean isGreek, Typeface font) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.font = font;
		this.numRedirections = numRedirections;
		this.isGreek = isGreek;
	}

	// Update data and redirection count
	public void updateData(ArrayList<Word> objects, Integer numRedirections) {
		// ArrayAdapter holds this same list, so it is cleared and refilled in place; reassigning
		// the field would leave the adapter showing old data.
		this.objects.clear();
		this.objects.addAll(objects);
		this.numRedirections = numRedirections;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		String wordATemplate = "";
		String wordBTemplate = "";

		View v = view;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item, null);
		}
		// Example: with 3 redirections, positions 0 to 52 show words and position 53 shows the
		// notice.
		if (position < Verbum.MAX_RESULTS + numRedirections) {
			Word word = objects.get(position);
			if (word != null) {
				TextView wordA = v.findViewById(R.id.word_a);
				TextView wordB = v.findViewById(R.id.word_b);
				TextView maxResults = v.findViewById(R.id.max_results);
				if (maxResults != null) {
					maxResults.setVisibility(View.GONE);
				}

				if(wordA != null) {
					wordA.setVisibility(View.VISIBLE);
					// Each "|" separates a meaning and each "=>" separates parts of it. The first
					// part gets the redirection arrow and, when there are several meanings, a grey
					// number such as "2. ". Every part except the second is greyed.
					String [] splitA = word.getWordA().split("\\|");

					for (int i = 0; i < splitA.length; i++) {

						String [] items = splitA[i].split("=>");
						for (int j = 0; j < items.length; j++) {
							String chunk = items[j];

							// Redirection marker
							if (j == 0 && word.getIsRedirection()) {
								wordATemplate += "<font color='grey'>\u21b3 </font>";
							}

							// Numbering when there are several meanings
							if (j == 0 && splitA.length > 1) {
								wordATemplate += "<font color='grey'>" + (i + 1) + ". </font>";
							}

							if (chunk.length() > 0) {
								if (wordATemplate.length() > 0) {
									wordATemplate += " ";
								}
								// A trailing run of digits plus up to two following characters is
								// wrapped in grey: for "amo1" the "1", for "res2." the "2.".
								chunk = chunk.replaceFirst("(\\d+.?.?)$", "<font color='grey'>$1</font>");
								wordATemplate += (j != 1 ? "<font color='grey'>" : "") + chunk + (j != 1 ? "</font>" : "");
							}
						}

						// Meanings are joined by line breaks, with none after the last.
						if (splitA.length > 1 && i < splitA.length - 1) {
							wordATemplate += "<br>";
						}

					}

					if (isGreek) {
						wordA.setTypeface(font);
					}
					wordA.setText(Html.fromHtml(wordATemplate));
				}


				if(wordB != null) {
					wordB.setVisibility(View.VISIBLE);
					String [] splitB = word.getWordB().split("\\|");
					for (int i = 0; i < splitB.length; i++) {

						String [] items = splitB[i].split("=>");
						for (int j = 0; j < items.length; j++) {
							String chunk = items[j];

							// Numbering when there are several meanings
							if (j == 0 && splitB.length > 1) {
								wordBTemplate += "<font color='grey'>" + (i + 1) + ". </font>";
							}

							if (chunk.length() > 0) {
								if (wordBTemplate.length() > 0) {
									wordBTemplate += " ";
								}
								chunk = chunk.replaceFirst("(\\d+.?.?)$", "<font color='grey'>$1</font>");
								wordBTemplate += (j != 1 ? "<font color='grey'>" : "") + chunk + (j != 1 ? "</font>" : "");
							}
						}

						if (splitB.length > 1 && i < splitB.length - 1) {
							wordBTemplate += "<br>";
						}

					}

					wordBTemplate.replaceAll("[1-9]", "");
					wordB.setText(Html.fromHtml(wordBTemplate));
				}
			}
		} else {
			TextView maxResults = v.findViewById(R.id.max_results);
			TextView wordA = v.findViewById(R.id.word_a);
			TextView wordB = v.findViewById(R.id.word_b);
			if (maxResults != null && wordA != null && wordB != null) {
				maxResults.setText("Maximum van 50 resultaten bereikt, verfijn de zoekopdracht in de zoekbalk.");
				maxResults.setVisibility(View.VISIBLE);
				wordA.setVisibility(View.GONE);
				wordB.setVisibility(View.GONE);
			}
		}
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
