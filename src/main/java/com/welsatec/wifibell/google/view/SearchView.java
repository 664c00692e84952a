/*
 * Shows a ringtone search screen in the WifiBell activity. Three mode buttons pick a search mode,
 * and a text field with a search button starts a request whose results fill a list; tapping a row
 * opens a detail view. Each request runs in an AsyncTask through the shared bell service, replaces
 * ktList, and hands that list to the adapter on the main thread. One Parameter object is carried
 * from the constructor through every search and into the detail view, so its keyword and search
 * word persist. If the given Parameter already holds a search word, a search starts during
 * construction.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.net.BellService;
import com.welsatec.wifibell.google.net.IBellService;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.util.StringUtil;
import com.welsatec.wifibell.google.view.adapter.SearchListAdapter;
import com.welsatec.wifibell.google.view.custom.CustomProgress;

import java.util.ArrayList;

/**
 * 전체/제목/가수로 벨소리를 검색하는 뷰입니다.
 *
 */
public class SearchView {

	private Context context;
	private WifiBell wifiBell;
	private CustomProgress progress;
	private Parameter param;
	
	private LayoutInflater mInflater;
	private EditText etSearch;
	private ListView listView;
	private SearchListAdapter listAdapter;
	
	private ImageView btnAll;
	private ImageView btnTitle;
	private ImageView btnArtist;
	private ImageView btnSearch;
	
	/**
	 * Mode code written into the parameter's keyword when a search starts. It stays "ALL" until a
	 * mode button is pressed, then becomes "A" (all), "C" (title) or "B" (artist), as wired in
	 * registButton.
	 */
	private String curMode = "ALL";
	
	/**
	 * Holds the latest results. Item clicks index into it, so it has to remain the same list that
	 * was last given to the adapter.
	 */
	public ArrayList<KTInfo> ktList = new ArrayList<KTInfo>();
	private BellService bellService;

	public SearchView(Context context) {
		this.context = context;
		// The context must be the WifiBell activity; any other context fails this cast.
		this.wifiBell = (WifiBell) context;
		init();
	}

	public SearchView(Context context, Parameter param) {
		this.context = context;
		this.wifiBell = (WifiBell) context;
		this.param = param; 
		init();
	}

	/**
	 * The layout is set first because every later findViewById searches it. The keyword is reset
	 * to "A" before the parameter is handed to RegistButton.
	 */
	private void init(){
		
	    mInflater = (LayoutInflater) wifiBell.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    wifiBell.setContentView(R.layout.list_view_search);
	    
	    ktList = new ArrayList<KTInfo>();
		bellService = IBellService.getInstance();
		
		if ( param == null ) {
			param = new Parameter();
		}
		
		param.setKeyword("A");
		new RegistButton(context, param);
		registButton();
		
		// parsing starts before listAdapter is created. This works because onPostExecute is queued
		// to the main thread, which init holds until it returns.
		if ( !StringUtil.isNull(param.getSearchWord()) ) {
			parsing();
		}
	    
	    listAdapter = new SearchListAdapter(context, R.layout.list_view_bell);
		listView = (ListView) wifiBell.findViewById(R.id.searchlist);
	    listView.setAdapter(listAdapter);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> parent, View view, int pos,  long id) { 
				Log.e("Item click data=", pos+"");
				// The menu depth is set before the detail view opens. pos indexes ktList, which
				// matches the adapter rows after each onPostExecute.
				WifiBell.menuDepth = MenuType.MENU_DEPTH_THREE;
				new BellDetailView(wifiBell, param, ktList.get(pos));
	        } 
        });
	}
	
	/**
	 * AsyncTask
	 */
	private void parsing(){
		
		new AsyncTask<Void, Void, Void>(){
			
			protected void onPreExecute() {
				progress = CustomProgress.show(context,"","",true,true,null);
	        }
			
	        @Override
	        protected Void doInBackground(Void... arg0) {
	            
	        	try {
					// If the request throws, the list is emptied, so no earlier results stand for
					// this search.
					ktList = bellService.getKTBellList(param);
				} catch (Exception e) {
					ktList = new ArrayList<KTInfo>();
					e.printStackTrace();
				}
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void results) {
	            super.onPostExecute(results);
	            // The adapter and the progress dialog are touched here on the main thread, not in
	            // doInBackground.
	            listAdapter.setList(ktList);
	            listAdapter.notifyDataSetChanged();
	            progress.dismiss();
	        }
	    }.execute();
	}
	
	/**
	 * 여러 버튼들을 설정합니다.
	 */
	private void registButton(){
		
		btnAll = (ImageView) wifiBell.findViewById(R.id.iv_btn_search_all);
		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonImage("A");
			}
		});
		
		btnTitle = (ImageView) wifiBell.findViewById(R.id.iv_btn_search_title);
		btnTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonImage("C");
			}
		});
		
		btnArtist = (ImageView) wifiBell.findViewById(R.id.iv_btn_search_artist);
		btnArtist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonImage("B");
			}
		});
		
		etSearch = (EditText) wifiBell.findViewById(R.id.et_word_search);
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field clears any earlier word.
				etSearch.setText("");
			}
		});
		
		btnSearch = (ImageView) wifiBell.findViewById(R.id.iv_btn_search);
		btnSearch.setScaleType(ImageView.ScaleType.FIT_XY);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchWord = etSearch.getText().toString();
				
				// A search needs at least two characters after trimming. "ab" runs, while " a "
				// trims to "a" and is ignored without a message.
				if ( !StringUtil.isNull(searchWord) 
						&& searchWord.trim().length() > 1 
						&& StringUtil.nullToString(searchWord).trim().length() > 1 ) {
					// The current mode reaches the parameter only here, so tapping a mode button
					// alone never sends a request.
					param.setKeyword(curMode);
					param.setSearchWord(searchWord);
					
					parsing();
					
				}
			}
		});
	}
	
	/**
	 * Records the mode and lights only its button; an unknown mode changes curMode but leaves the
	 * images as they are.
	 */
	private void setButtonImage(String mode) {
		curMode = mode;
		if ("A".equals(curMode)) {
			btnAll.setImageResource(R.drawable.btn_searchall_on);
			btnTitle.setImageResource(R.drawable.btn_searchtitle_off);
			btnArtist.setImageResource(R.drawable.btn_searchsinger_off);
		} else if ("B".equals(curMode)) {
			btnAll.setImageResource(R.drawable.btn_searchall_off);
			btnTitle.setImageResource(R.drawable.btn_searchtitle_off);
			btnArtist.setImageResource(R.drawable.btn_searchsinger_on);
		} else if ("C".equals(curMode)) {
			btnAll.setImageResource(R.drawable.btn_searchall_off);
			btnTitle.setImageResource(R.drawable.btn_searchtitle_on);
			btnArtist.setImageResource(R.drawable.btn_searchsinger_off);
		}
	}
}
