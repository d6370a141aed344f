/*
 * Runs a product keyword search screen: the typed keyword goes to a background thread, which
 * fetches an XML result page over HTTP, parses it with SAX into goods, category-summary and
 * category-step lists, and posts one of three runnables back to the UI thread through
 * mProgressHandler. On success the list adapter is rebuilt over the goods list and the spinner is
 * refilled with the categories of the current drill-down level. Choosing a spinner entry raises
 * mnSpinnerClick and searches again with the chosen category code added to the query. The level
 * counter, the static category codes and the bComeon flag are shared state that these paths read
 * and write in turn, so a search must reset the level through MySearchClear unless it comes from
 * the spinner. Row images are drawn in WebViews, and their loading is put off while the list
 * scrolls.
 */
package com.norvevik.mobile;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ListViewSearchWebView extends ListActivity implements OnScrollListener {

	private static final String TAG = ListViewSearchWebView.class.getSimpleName();

	/**
	 * Ids passed to showDialog; onCreateDialog builds a spinner ProgressDialog for each and stores
	 * it in mProgressDialog.
	 */
	private static final int PROGRESS_DIALOG_GETIMAGE = 1;
	private static final int PROGRESS_DIALOG = 2;

	/**
	 * Fixed parts of the search endpoint, which getInputStreamFromURI joins with a query string
	 * through URIUtils.createURI.
	 */
	private static final String URI_SCHEME = "http";
	private static final String URI_HOST = "mobilecom.shop.example";
	private static final int URI_PORT = 80;
	private static final String URI_PATH = "/GMobile.Smart.WebService/Exa100/Search/Search.asmx/GetSearchListForIPhone15";

	/**
	 * Query prefixes for levels 1 to 4. Each leaves out exactly the category parameters that
	 * getInputStreamFromURI appends at that level, so every query carries gdlcCd, gdmcCd and
	 * gdscCd once, and all ask for page 1 with 50 items.
	 */
	private static final String QLATI = "gdlcCd=&gdmcCd=&gdscCd=&iPageNo=1&iPageSize=50";
	private static final String QLATI_SPIN_BIG = "gdmcCd=&gdscCd=&iPageNo=1&iPageSize=50";
	private static final String QLATI_SPIN_MIDDLE = "gdscCd=&iPageNo=1&iPageSize=50";
	private static final String QLATI_SPIN_SMALL = "iPageNo=1&iPageSize=50";
	/**
	 * Category codes chosen at the big, middle and small levels. They are static, so they outlive
	 * this activity instance and are shared by every instance; MyMemberInit empties them whenever
	 * a level-1 query is built.
	 */
	private static String SPIN_BIG_NUMBER = "";
	private static String SPIN_MIDDLE_NUMBER = "";
	private static String SPIN_SMALL_NUMBER = "";
	
	/**
	 * Results of the last parse, replaced in readFeederFile; mitems and mCataItems point at the
	 * same lists once GoodsInfoAdapter is built, and getView and onScrollStateChanged read them
	 * from there.
	 */
	public ArrayList<xmlSearchInfo> alGoodsInfo = null;
	public ArrayList<xmlSearchInfo> mitems = null;
	public ArrayList<xmlSearchCataInfo> alCataInfo = null;
	public ArrayList<xmlSearchCataInfo> mCataItems = null;
	public ArrayList<xmlSearchCateStepInfo> alCateStepInfo = null;
	public ArrayList<xmlSearchCateStepInfo> mCateSteItems = null;


	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * search thread run on the UI thread.
	 */
	Handler mProgressHandler = new Handler();

	/**
	 * URL-encoded keyword parameter, such as "&keyword=shoe", appended to the level query.
	 */
	private String mFeeder;
	private ProgressDialog mProgressDialog;
	EditText mEditSearch;
	/**
	 * Label of the last chosen category with its count, shown in mtvLikeGroupCnt after each
	 * successful search.
	 */
	private String mStrCateName = "";
	
	/**
	 * True while the list is touch-scrolled or flung; getView then puts off loading images.
	 */
	private boolean mBusy = false;
	Util util = new Util();
	AutoCompleteTextView mtextView;
	String[] AUTOCOMPLETED = null;
	ArrayAdapter<String> adapter = null;
	ArrayAdapter<String> maspSpinner = null;
	int mnGroupNum = 0;
	int mnGroupNumSel = 1;
	int mnGroupSelCnt = 0;
	int mnGroupSelNum = 0;
	/**
	 * Drill-down level from 1 (no category) to 4 (small category); it picks the query shape in
	 * getInputStreamFromURI and the header row in MySpinnerChange.
	 */
	int mnSpinnerClick = 1;
	TextView mtvTitle;
	TextView mtvLikeGroupCnt;
	Button mBtnCateTemp;
	LinearLayout LSearchcate = null;
	RelativeLayout RSearchtitle = null; 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listviewsearchtemp);

		mEditSearch = (EditText) findViewById(R.id.editSearch);
		mtvTitle = (TextView)findViewById(R.id.tvTitle);
		mtvLikeGroupCnt = (TextView)findViewById(R.id.tvLikeGroupCnt);
		mspnCatSearch = (Spinner)findViewById(R.id.spnCateSearch);
		
		mbtnSearchPage = (ImageButton)findViewById(R.id.btnSearchPage);
		mbtnSearchPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mbtnSearchPage.setBackgroundResource(R.drawable.searchon);
				MySearchStart(false);
			}
		});

		mpbarStartPage = (ProgressBar)findViewById(R.id.pbarStartPage);

		RSearchtitle = (RelativeLayout)findViewById(R.id.rsearchtitle);
		LSearchcate = (LinearLayout)findViewById(R.id.lSearchCate);

		// The result title and category bar stay hidden until updateResultsInUi shows them after a
		// search that finds goods.
		RSearchtitle.setVisibility(View.INVISIBLE);
		LSearchcate.setVisibility(View.INVISIBLE);


		mtvLikeGroupCnt.setText("");
		mpbarStartPage.setVisibility(View.INVISIBLE);

	}

	ImageButton mbtnSearchPage;
	ProgressBar mpbarStartPage;

	@Override
	protected void onResume(){
		super.onResume();

		// Coming back to this screen re-arms the two-press exit in onKeyDown.
		g_backbutton = false;
		mbtnSearchPage.setBackgroundResource(R.drawable.searchbtn);

		// A keyword left in StartPage.m_sSearchEdit by another screen is searched once and then
		// cleared, so a later resume does not repeat that search.
		String strGetSearchEdit = StartPage.m_sSearchEdit;

		if(!strGetSearchEdit.equals("")){
			mEditSearch.setText(strGetSearchEdit);
			MySearchStart(false);
			StartPage.m_sSearchEdit ="";
		}

		mEditSearch.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean bReturn = false;

				// Enter on key-down starts a search and consumes the event; every other key and
				// action returns false so the edit field handles it.
				if((keyCode == KeyEvent.KEYCODE_ENTER)&& event.getAction() == KeyEvent.ACTION_DOWN){

					MySearchStart(false);

					bReturn = true;
				}

				return bReturn;
			}
		});

	}

	private void MyAutoGetXmlData(){

		AUTOCOMPLETED = new String[] {""}; 

	}

	private void MySearchClear(){
		mnSpinnerClick = 1;

		if(alGoodsInfo != null){
			alGoodsInfo.clear();
			// The list view may show this list, so it is told that the list changed.
			if(getListAdapter() != null)
				((GoodsInfoAdapter) getListAdapter()).notifyDataSetChanged();
		}

	}

	/**
	 * Shows the wait dialog and runs the search on a new thread; bSpinClick true keeps the current
	 * level and list so a spinner choice refines the last search.
	 */
	private void MySearchStart(boolean bSpinClick) {

		if(bSpinClick == false)
			MySearchClear();

		showDialog(PROGRESS_DIALOG);
		Thread t = new Thread() {
			public void run() {
				try {
					mEditSearch = (EditText) findViewById(R.id.editSearch);

					// Text shorter than two characters, such as "a", is refused without any
					// request.
					if(mEditSearch.getText().length() < 2 ){
						mProgressHandler.post(mUpdateResultsTypeCntFail);
					}
					else{
						if (!mEditSearch.getText().toString().equals("")) {
							// For "shoe" this yields "&keyword=shoe"; non-ASCII text is
							// percent-encoded from its UTF-8 bytes.
							mFeeder = String.format("&keyword=%s", URLEncoder
									.encode(mEditSearch.getText().toString(), "UTF-8"));

							// readFeederFile returns the number of goods parsed, so an empty
							// result and a failed request both take the failure path.
							if ( readFeederFile(mFeeder) != 0)
								mProgressHandler.post(mUpdateResults);
							else
								mProgressHandler.post(mUpdateResultsFail);
						}
					}
				} catch (Exception e) {
					Log.e("RSS", "Exception : Unknown Exception ");
					mProgressDialog.dismiss();
				}

			}
		};

		t.start();
	}


	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		Toast.makeText(getApplication(), mtextView.getText(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Success path on the UI thread: shows the results, closes the dialog, restores the button
	 * image and hides the soft keyboard.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
			mProgressDialog.dismiss();
			mbtnSearchPage.setBackgroundResource(R.drawable.searchbtn);

			// Hide keyboard
			InputMethodManager inputManager = (InputMethodManager)    getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};
	
	/**
	 * Both failure runnables reset the level to 1, so the next search starts with no category
	 * filter.
	 */
	final Runnable mUpdateResultsFail = new Runnable() {
		public void run() {
			updateResultsInUiFail();
			mProgressDialog.dismiss();
			mnSpinnerClick = 1;
			mbtnSearchPage.setBackgroundResource(R.drawable.searchbtn);
		}
	};
	
	final Runnable mUpdateResultsTypeCntFail = new Runnable() {
		public void run() {
			updateResultsInUiTypeCntFail();
			mProgressDialog.dismiss();
			mnSpinnerClick = 1;
			mbtnSearchPage.setBackgroundResource(R.drawable.searchbtn);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG_GETIMAGE:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("리스트 입력중 ....");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog = mProgressDialog;
			break;
		case PROGRESS_DIALOG:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("잠시만 기다려주세요 ....");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog = mProgressDialog;
			break;			
		}

		return dialog;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes alGoodsInfo, the list the current adapter was built over.
		xmlSearchInfo p = alGoodsInfo.get(position);

		if (p != null) {

			// Opens the goods detail screen with the goods number and the tab name as extras.
			Intent intent = new Intent(ListViewSearchWebView.this, Goods.class);
			intent.putExtra("goodscode", p.getGd_no());
			intent.putExtra("activityname", getResources().getString(R.string.tab_name_2));

			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "값이 없네요!!!",
					Toast.LENGTH_SHORT).show();
		}

	}


	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * When scrolling stops, each visible row whose image WebView was tagged by getView during the
	 * scroll gets its image loaded now.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;

			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);

			for (int i=0; i<count; i++) {        		
				View vMove = view.getChildAt(i);

				// first + i maps a child index to its adapter position; with first 10, the third
				// child is item 12.
				xmlSearchInfo p = mitems.get(first + i);

				WebView imgvLeft = (WebView) vMove.findViewById(R.id.wvLeftImageWebView);

				if(imgvLeft.getTag() != null){

					// The image URL is HTML-escaped before it goes into the src attribute of the
					// small page.
					String strData = "<html><head></head><body style=\"margin:0\"><img src=\""+ TextUtils.htmlEncode(String.valueOf(p.getS_img())) +"\"></body></html>";

					imgvLeft.loadData(strData, "text/html", "UTF-8");

					imgvLeft.setHorizontalScrollBarEnabled(false);
					imgvLeft.setVerticalScrollBarEnabled(false);
					imgvLeft.setClickable(false);
					imgvLeft.setFocusable(false);
					imgvLeft.focusableViewAvailable(null);
				}
			}


			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}
	}

	/**
	 * Binds each xmlSearchInfo to a listrowwebview row; its constructor also points mitems and
	 * mCataItems at the lists it is given, for the scroll handler.
	 */
	private class GoodsInfoAdapter extends ArrayAdapter<xmlSearchInfo>  implements View.OnClickListener{

		private LayoutInflater mInflater;

		public GoodsInfoAdapter(Context context, int textViewResourceId, ArrayList<xmlSearchInfo> items, ArrayList<xmlSearchCataInfo> cata_items) {
			super(context, textViewResourceId, items);
			mitems = items;
			mCataItems = cata_items;

			mInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.listrowwebview, null);
			}
			xmlSearchInfo p = mitems.get(position);
			// The first category-summary entry supplies the category and total counts shown in the
			// title.
			xmlSearchCataInfo cInfo = mCataItems.get(0);

			if (p != null) {
				TextView tvTop = (TextView) v.findViewById(R.id.toptext);
				TextView tvBt = (TextView) v.findViewById(R.id.bottomtext);
				WebView imgvLeft = (WebView) v.findViewById(R.id.wvLeftImageWebView);

				imgvLeft.setHorizontalScrollBarEnabled(false);
				imgvLeft.setVerticalScrollBarEnabled(false);
				imgvLeft.setClickable(false);
				imgvLeft.setFocusable(false);
				imgvLeft.focusableViewAvailable(null);

				TextView tvDelivery = (TextView) v.findViewById(R.id.tvdeliveri);
				TextView tvDiscPrice = (TextView) v.findViewById(R.id.tvdiscprice);

				tvDelivery.setText(" | " + p.getdelivery());
				tvDelivery.setTag(null);
				
				// A discount of "0" hides the discount text; any other value is shown through
				// util.cutMoney followed by the won suffix.
				if(p.getdisc_price().equals("0"))
					tvDiscPrice.setText("");
				else
					tvDiscPrice.setText(" | 할인 " + util.cutMoney(p.getdisc_price()) + "원");
				
				tvDiscPrice.setTag(null);
				
				tvTop.setText(p.getGd_nm());
				tvTop.setTag(null);

				// The sell price is parsed as an integer, and a zero price shows a question mark
				// in place of the amount.
				if(Integer.parseInt(p.getSell_price()) == 0)
					tvBt.setText("? 원");
				else
					tvBt.setText(util.cutMoney(p.getSell_price()) + "원");

				tvBt.setTag(null);

				// When idle the image loads at once; during a scroll the view gets a placeholder
				// and a non-null tag, which onScrollStateChanged later uses to load the image.
				if (!mBusy) {
					if(cInfo != null){					
						String strTitle = String.format("총 %s개 카테고리 / 총 %s건", cInfo.getcate_cnt(), cInfo.gettotalcount());
						mtvTitle.setText(strTitle);
					}

					String strData = "<html><head></head><body style=\"margin:0\"><img src=\""+ TextUtils.htmlEncode(String.valueOf(p.getS_img())) +"\"></body></html>";
					imgvLeft.loadData(strData, "text/html", "UTF-8");
				}
				else{
					imgvLeft.clearView();
					imgvLeft.setBackgroundColor(0xFFFFFF);
					imgvLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.noimage));
					imgvLeft.setTag(this);

				}
			}
			return v;
		}

		public void onClick(View v) {

			Log.v("CLICK CLICK", "Click Click");

		}

	}

	private void updateResultsInUiFail() {
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.SEARCH_NO_FIND),Toast.LENGTH_SHORT).show();
		mspnCatSearch.setSelection(0);
	}
	
	private void updateResultsInUiTypeCntFail() {
		Toast.makeText(getApplicationContext(), "두글자 이상 입력해주세요.",Toast.LENGTH_SHORT).show();
		mspnCatSearch.setSelection(0);
	}

	/**
	 * Runs on the UI thread after a search that found goods: shows the panels, builds a new
	 * adapter over the new lists and refills the category spinner.
	 */
	private void updateResultsInUi() {

		mpbarStartPage.setVisibility(View.VISIBLE);

		RSearchtitle.setVisibility(View.VISIBLE);
		LSearchcate.setVisibility(View.VISIBLE);

		ColorDrawable dw;
		dw = new ColorDrawable(Color.LTGRAY);
		getListView().setDivider(dw);
		getListView().setDividerHeight(1);

		GoodsInfoAdapter m_adapter = new GoodsInfoAdapter(this, R.layout.listrowwebview, alGoodsInfo, alCataInfo);
		setListAdapter(m_adapter);

		getListView().setOnScrollListener(this);

		// Set false before the spinner gets its new adapter, so the next onItemSelected call is
		// swallowed and does not start another search.
		bComeon = false;

		MySpinnerChange();
		
		mtvLikeGroupCnt.setText(mStrCateName);
		mpbarStartPage.setVisibility(View.INVISIBLE);

	}

	Spinner mspnCatSearch;
	/**
	 * Rebuilds the spinner entries: a header row for levels 1 to 3, then one entry per category
	 * step in the form name(count개); a step named Shoes with 12 goods reads "Shoes(12개)".
	 */
	private void MySpinnerChange(){

		if(mnSpinnerClick == 1)
			mtvLikeGroupCnt.setText("");

		if(lsSpinner != null)
			lsSpinner.clear();
		else
			lsSpinner = new ArrayList<String>();

		if(mnSpinnerClick == 1)
			lsSpinner.add("대분류");

		if(mnSpinnerClick == 2)
			lsSpinner.add("중분류");

		if(mnSpinnerClick == 3)
			lsSpinner.add("소분류");

		for (int n = 0; n < alCateStepInfo.size(); n++) {

			lsSpinner.add(alCateStepInfo.get(n).getcategory_nm() +"(" + alCateStepInfo.get(n).getcnt() + "개)");
		}

		maspSpinner = new ArrayAdapter<String>(this, R.layout.spinnertext, lsSpinner);
		maspSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mspnCatSearch.setAdapter(maspSpinner);

		mspnCatSearch.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				
				int selNum=0;
				
				// At levels 1 to 3, index 0 is the header row added in MySpinnerChange, so the
				// list position is one more than the alCateStepInfo index. At level 4 no header is
				// added and the position is the index.
				if(mnSpinnerClick != 4)
					selNum = mspnCatSearch.getSelectedItemPosition()-1;
				else
					selNum = mspnCatSearch.getSelectedItemPosition();

				if(bComeon){

					// The chosen category id is parsed and stored, and getInputStreamFromURI reads
					// mnGroupSelNum as the code for the new level; at level 1, picking position 3
					// uses entry 2, raises the level to 2 and sends that entry's id as gdlcCd.
					mnGroupNumSel = Integer.parseInt(alCateStepInfo.get(selNum).getcategory_id());
					mnGroupSelNum = Integer.parseInt(alCateStepInfo.get(selNum).getcategory_id());
					// Advances the drill-down level before searching, so getInputStreamFromURI
					// builds the query for the next level down, up to the small-category level 4;
					// MySearchStart(true) skips MySearchClear, which would reset the level to 1.
					if(mnSpinnerClick < 4)
						mnSpinnerClick++;
					
					mStrCateName = alCateStepInfo.get(selNum).getcategory_nm() + " (" + alCateStepInfo.get(selNum).getcnt() + "개)";
					
					MySearchStart(true);
				}
				else
					bComeon = true;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				Toast.makeText(getApplication(), "응응응", Toast.LENGTH_SHORT).show();
			}
		});


	}

	private boolean bComeon = false;

	List<String> lsSpinner = null;

	/**
	 * Fetches and parses one result page, replaces the three result lists from the handler and
	 * returns the goods count. A parse, configuration or I/O error in Util.parse returns 0 before
	 * the lists are replaced; exceptions of other kinds reach the catch in MySearchStart.
	 */
	private int readFeederFile(String feederUrl) {

		try {

			SAXParserFactory spf = SAXParserFactory.newInstance();            // Get a SAXParserFactory
			SAXParser sp = spf.newSAXParser();                                     // Get a SAXParser from the SAXPArserFactory
			XMLReader xr = sp.getXMLReader();                                     // Get the XMLReader of the SAXParser we created

			// Do not resolve external entities from the downloaded XML
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support these features
			}

			xmlSearchHandler mySearchHandler = new xmlSearchHandler ();                             // Create a new ContentHandler and apply it to the XML-Reader

			xr.setContentHandler(mySearchHandler);
			Util.parse(xr, getInputStreamFromURI(feederUrl));             // Parse the xml-data from our URL
			alCataInfo = mySearchHandler.getCataXml(); // Parsed data
			alCateStepInfo = mySearchHandler.getCateStepXml(); //Parsed data

			alGoodsInfo = mySearchHandler.getList(); // Parsed data
			return alGoodsInfo.size();

		} catch (MalformedURLException e) {
			System.out.println("[ MalformedURLException : " +  feederUrl + " ]");
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			System.out.println("[ ParserConfigurationException ]");
			e.printStackTrace();
		} catch (SAXException e) {
			System.out.println("[ SAXException ]");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("[ IOException ]");
			e.printStackTrace();

			mProgressDialog.dismiss();
		}

		return 0;

	}
	
	
	/**
	 * Forgets the codes of all three levels so a new top-level search carries no earlier category.
	 */
	public void MyMemberInit(){
		SPIN_BIG_NUMBER = "";
		SPIN_MIDDLE_NUMBER = "";
		SPIN_SMALL_NUMBER = "";
	}



	/**
	 * Builds the query for the current level and returns the response body stream, or null when
	 * building the URI, sending the request or reading fails, or when the response has no entity.
	 */
	public InputStream getInputStreamFromURI(String keyword)
	{
		InputStream result = null;
		URI uri = null;

		try
		{



			if(mnSpinnerClick == 1){



				MyMemberInit();

				uri = URIUtils.createURI(
						URI_SCHEME,
						URI_HOST,
						URI_PORT,
						URI_PATH,
						QLATI + keyword,
						null);

			}

			else if(mnSpinnerClick == 2){

				// Level 2 records the chosen code as the big code; with code 12 and keyword shoe
				// the query is gdmcCd=&gdscCd=&iPageNo=1&iPageSize=50&keyword=shoe&gdlcCd=12.
				SPIN_BIG_NUMBER = String.valueOf(mnGroupSelNum);

				uri = URIUtils.createURI(
						URI_SCHEME,
						URI_HOST,
						URI_PORT,
						URI_PATH,
						QLATI_SPIN_BIG + keyword + "&gdlcCd=" + SPIN_BIG_NUMBER,
						null);

			}
			else if(mnSpinnerClick == 3){

				// Level 3 keeps the big code recorded at level 2 and records the chosen code as
				// the middle code.
				SPIN_MIDDLE_NUMBER = String.valueOf(mnGroupSelNum);

				uri = URIUtils.createURI(
						URI_SCHEME,
						URI_HOST,
						URI_PORT,
						URI_PATH,
						QLATI_SPIN_MIDDLE + keyword + "&gdlcCd=" + SPIN_BIG_NUMBER+"&gdmcCd="+SPIN_MIDDLE_NUMBER,
						null);

			}

			else if(mnSpinnerClick == 4){

				// Level 4 records the small code; later choices at this level overwrite only this
				// code, because the level stays at 4.
				SPIN_SMALL_NUMBER = String.valueOf(mnGroupSelNum);

				uri = URIUtils.createURI(
						URI_SCHEME,
						URI_HOST,
						URI_PORT,
						URI_PATH,
						QLATI_SPIN_SMALL + keyword + "&gdlcCd=" + SPIN_BIG_NUMBER+"&gdmcCd="+SPIN_MIDDLE_NUMBER + "&gdscCd=" + SPIN_SMALL_NUMBER,
						null);

			}

			HttpParams hp = new BasicHttpParams();

			// Connect timeout of 10000 ms, set on the params before the client is built from them.
			HttpConnectionParams.setConnectionTimeout(hp, 10000);

			HttpClient hc = new DefaultHttpClient(hp);

			HttpConnectionParams.setSoTimeout(hp, 10000);

			HttpGet hm = new HttpGet(uri);
			HttpEntity he = hc.execute(hm).getEntity();

			// The caller gets the open content stream and is the one that reads it.
			if (he != null)
			{
				result = he.getContent();

				Log.v(TAG, "xml file size is " + Long.toString(he.getContentLength()));
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.v(TAG, "getInputStreamFromURI ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG, "getInputStreamFromURI IOException" + e.getMessage());
			e.printStackTrace();
		}

		return result;
		// -- return 된 xml stream을 xml parser에 넣으면 됩니다.
	}

	/**
	 * Downloads and decodes an image from the URL; returns null on an I/O error, and BitmapFactory
	 * also returns null for data it cannot decode.
	 */
	public Bitmap getRemoteImage(final URL aURL){
		Bitmap bm = null;

		try {
			final URLConnection conn = aURL.openConnection();
			conn.connect();
			final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

			bm = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch(IOException e) {

			Log.d("Get Image Error", "[error] Oh no get image...");
		}
		return bm;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes the files in this app's cache directory when the activity is destroyed.
		clearApplicationCache(null);
	}


	/**
	 * Deletes files under dir recursively, starting from getCacheDir() when dir is null;
	 * subdirectories are emptied but kept, and any exception, such as listFiles returning null,
	 * ends the walk without notice.
	 */
	private void clearApplicationCache(java.io.File dir){
		if(dir==null)
			dir = getCacheDir();
		if(dir==null)
			return;

		java.io.File[] children = dir.listFiles();
		try{
			for(int i=0;i<children.length;i++)
				if(children[i].isDirectory())
					clearApplicationCache(children[i]);
				else children[i].delete();
		}
		catch(Exception e){}
	}

	public boolean g_backbutton = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean bReturn = false;

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(g_backbutton == false){
				Toast.makeText(getApplicationContext(), "한번더 뒤로가기를 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();

				g_backbutton = true;
			}else{
				finish();
			}

			bReturn =  true;
		}

		return bReturn ? true : super.onKeyDown(keyCode, event);
	}



}
