package com.dalsalia.verbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsalia.verbum.helper.DatabaseHelper;

/**
 * Launcher screen: lays out the Latin and Greek book covers, and each cover opens a search in its
 * own table.
 */
public class Verbum extends Activity {

	public final static int MAX_RESULTS = 50;

	// Book images LATIN
	public final static int[] idLATINbooks = {
		R.id.LATIN_IMAGE_1,
		R.id.LATIN_IMAGE_2,
		R.id.LATIN_IMAGE_3,
		R.id.LATIN_IMAGE_4,
		R.id.LATIN_IMAGE_5,
	};
	/**
	 * Parallel to idLATINbooks and idLATINdrawables, so index i of all three is one book; keep
	 * them the same length and order. These names are also the table names in DatabaseHelper.
	 */
	public final static String[] bookLATINtables = {
		"via_latina",
		"lingua_latina",
		"vivat_roma",
		"tussen_hoop_en_vrees",
		"frustra_blanditiae",
	};
	public final static int[] idLATINdrawables = {
		R.drawable.via_latina,
		R.drawable.lingua_latina,
		R.drawable.vivat_roma,
		R.drawable.tussen_hoop_en_vrees,
		R.drawable.frustra_blanditiae,
	};

	// Book images GREEK
	public final static int[] idGREEKbooks = {
		R.id.GREEK_IMAGE_1,
		R.id.GREEK_IMAGE_2,
		R.id.GREEK_IMAGE_3,
		R.id.GREEK_IMAGE_4,
	};
	/**
	 * Parallel to idGREEKbooks and idGREEKdrawables, so index i of all three is one book; keep
	 * them the same length and order.
	 */
	public final static String[] bookGREEKtables = {
		"kosmos",
		"spartanen",
		"chaire",
		"het_onbarmhartige_noodlot",
	};
	public final static int[] idGREEKdrawables = {
		R.drawable.kosmos,
		R.drawable.spartanen,
		R.drawable.chaire,
		R.drawable.het_onbarmhartige_noodlot,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verbum);

		// Database delete
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		// With -1 as the default, a first launch always takes the delete branch below.
		final int last_database_version = preferences.getInt(getString(R.string.database_version), -1);
		// Raising DatabaseHelper.DATABASE_VERSION deletes the local copy once.
		final int database_version = DatabaseHelper.DATABASE_VERSION;
		if (database_version > last_database_version) {
			Log.w("Verbum", "Updating database from version " + last_database_version + " to " + database_version);
			// With no local file, SQLiteAssetHelper copies the database from assets again on the
			// next open.
			deleteDatabase("verbum");
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(getString(R.string.database_version), database_version);
			// commit() writes at once, so the version is stored only after the delete has run.
			editor.commit();
		}

		// We wish to know the dimensions of the display, to be able to scale pictures appropriately.
		// However, the interface for retrieving information about dimensions is different for the different SDK versions.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Get the screen width
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// getSize exists from HONEYCOMB_MR2 on; older devices use getWidth and getHeight.
			display.getSize(size);
		} else {
			size = new Point(display.getWidth(), display.getHeight());
		}

		// Calculate the size of the pictues in pixels
		float pictureSpace = size.x - 2 * getResources().getDimension(R.dimen.activity_horizontal_margin);
		// Blank space between pictures
		int spaceBetween = (int)getResources().getDimension(R.dimen.book_space_between);

		// Determine the number of pictures. This will be the maximimum of the total number of Latin and Greek books,
		// or 3.
		int numBooks = Math.max(idLATINbooks.length, Math.max(idGREEKbooks.length, 3));
		// Each picture gets an equal share after one gap per picture, e.g. (1000 - 10 * 5) / 5 =
		// 190 px.
		float picWidth = (pictureSpace - (spaceBetween * numBooks)) / numBooks;

		// In order to scale the pictures correctly, you need the width of the default image and a separate width for certain pictures.
		int bookWidthNormal = (int)getResources().getDimension(R.dimen.book_width_normal);
		int bookWidthKosmos = (int)getResources().getDimension(R.dimen.book_width_kosmos);
		int bookWidthLinguaLatina = (int)getResources().getDimension(R.dimen.book_width_lingua_latina);
		// Covers use a 25:30 width-to-height ratio, e.g. 190 px wide gives 228 px high.
		float bookHeight = picWidth / 25 * 30;
		for (int i = 0; i < idLATINbooks.length; i++) {
			ImageView image = findViewById(idLATINbooks[i]);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();
			// Declared final so the click listener can capture it.
			final String table = bookLATINtables[i];
			// Multiplying before dividing keeps integer precision, e.g. 190 * 30 / 25 = 228 for a
			// cover wider than normal.
			params.width  = (int)picWidth * (table == "lingua_latina" ? bookWidthLinguaLatina : bookWidthNormal) / bookWidthNormal;
			params.height = (int)bookHeight;
			params.leftMargin = spaceBetween;
			final int drawable = idLATINdrawables[i];
			image.setLayoutParams(params);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target reads the book's table, its cover drawable and the script flag.
					Intent intent = new Intent(Verbum.this, SearchActivity.class);
					intent.putExtra("table", table);
					intent.putExtra("drawable", drawable);
					intent.putExtra("isGreek", false);
					startActivity(intent);

		        }
		    });
		}

		for (int i = 0; i < idGREEKbooks.length; i++) {
			ImageView image = findViewById(idGREEKbooks[i]);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();
			final String table = bookGREEKtables[i];
			params.width  = (int)picWidth * (table == "kosmos" ? bookWidthKosmos : bookWidthNormal) / bookWidthNormal;
			params.height = (int)bookHeight;
			params.leftMargin = spaceBetween;
			final int drawable = idGREEKdrawables[i];
			image.setLayoutParams(params);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Verbum.this, SearchActivity.class);
					intent.putExtra("table", table);
					intent.putExtra("drawable", drawable);
					intent.putExtra("isGreek", true);
					startActivity(intent);

		        }
		    });
		}

		// Title
		TextView title = findViewById(R.id.verbum_title);
		ImageView aboutButton = findViewById(R.id.about_button);
		Typeface font = Typeface.createFromAsset(getAssets(), "MinionPro_Regular.ttf");
		title.setTypeface(font);
		title.setOnClickListener(listener);
		aboutButton.setOnClickListener(listener);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; returning false keeps it from being shown.
		getMenuInflater().inflate(R.menu.verbum, menu);
		return false;
	}

	/**
	 * Shared by the title and the about icon; both open AboutActivity.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Verbum.this, AboutActivity.class);
			startActivity(intent);

        }
    };
}
