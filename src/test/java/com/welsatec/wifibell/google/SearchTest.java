/*
 * Exercises the search screen reached from the kakao menu. The helper picks title or artist mode,
 * types a word and presses search. The test then reads the results list and the mode button's
 * drawable.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.welsatec.wifibell.google.data.KTInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static void search(WifiBell wifiBell, int mode, String word) {
		App.click(wifiBell, mode);
		((EditText) wifiBell.findViewById(R.id.et_word_search)).setText(word);
		App.click(wifiBell, R.id.iv_btn_search);
	}

	@Test
	public void searchByTitleOrArtistAndBackFromADetailRepeatsTheSearch() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_kakao);
		App.click(wifiBell, R.id.title_btn_search);

		// A word padded with spaces matches nothing, so the list stays empty.
		search(wifiBell, R.id.iv_btn_search_title, " 한 ");
		App.waitFor(() -> true);
		assertEquals(0, App.rows(wifiBell, R.id.searchlist, 0).getCount());
		search(wifiBell, R.id.iv_btn_search_title, "한별");
		assertEquals("한별의 노래", ((KTInfo) App.rows(wifiBell, R.id.searchlist, 1).getItemAtPosition(0)).getSong());
		// The title mode button shows its on drawable while that mode is selected.
		assertEquals(R.drawable.btn_searchtitle_on,
				shadowOf(((ImageView) wifiBell.findViewById(R.id.iv_btn_search_title)).getDrawable()).getCreatedFromResId());
		search(wifiBell, R.id.iv_btn_search_artist, "한별");
		assertEquals("너에게 가는 길", ((KTInfo) App.rows(wifiBell, R.id.searchlist, 2).getItemAtPosition(0)).getSong());

		App.clickRow(wifiBell, R.id.searchlist, 0);
		assertEquals("제목 : 너에게 가는 길", App.text(wifiBell, R.id.tv_detail_title));
		App.click(wifiBell, R.id.title_btn_back);
		// Back from the detail repeats the search and gives 3 rows, more than the title search (1)
		// or the artist search (2) gave alone.
		App.rows(wifiBell, R.id.searchlist, 3);
	}
}
