/*
 * Serves as the app's start screen: it loads today's special offers, handles search, and tracks
 * login state. On creation a background thread requests an XML feed over HTTP and parses it with a
 * SAX handler into a list. The result is posted through a Handler to the UI thread, which fills a
 * Gallery through ImageAdapter. The adapter downloads each item's image once, on its own thread,
 * scales it to 363x190 and redraws. Login state is read from the WebView cookie store, which is
 * cleared on creation and refilled from the login activity's result. The search box hands its
 * query to another tab through a static field.
 */
package com.norvevik.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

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

/**
 * Implements OnItemSelectedListener so the gallery built in updateResultsInUi can report
 * selections back to this activity.
 */
public class StartPage extends Activity implements AdapterView.OnItemSelectedListener
{
	//---------------------------------------------------------------
	// URI_HOST : 접속할 호스트 주소.
	// URI_PORT : 접속할 포트.
	// URI_PATH : 접속할 위치의 XML파일 경로.
	// URI_SCHEME : 접속할 프로토콜.
	// QLATI : 접속할때 필요한 Query Parameter.
	//---------------------------------------------------------------
	private static final String URI_HOST = "mobilecom.shop.example";
    /**
     * URI_SCHEME, URI_HOST, URI_PORT, URI_PATH and QLATI are combined by getInputStreamFromURI
     * into one request URI, with QLATI as the query string.
     */
    private static final int URI_PORT = 80;
    private static final String URI_PATH = "/GMobile.Smart.WebService/Exa100/Shop/EtcShop.asmx/GetTodaySpecialOfferGoodsListWithCategory";
    private static final String URI_SCHEME = "http";
    private static final String QLATI = "iRowCount=5&sGdlcCd=&sGdmcCd=&sGdscCd=&format=IPHONE157";
    
    /**
     * Log tag used by getInputStreamFromURI's error logs.
     */
    private static final String TAG = StartPage.class.getSimpleName();
		
	// web 로그인 성공 시 ID 값
	public static String m_strId="" ;
	/**
	 * These login fields are static, so they outlive this activity instance; onActivityResult
	 * fills them from the login page's result.
	 */
	public static String m_strNo="" ;
	public static String m_strNm="" ;
	/**
	 * Holds several cookies joined by commas; myCookieSetting splits it on ',' and stores each
	 * piece separately.
	 */
	public static String m_strCookie="" ;
	
	/**
	 * Filled by mypif_sifFind from the cookie string; a value keeps its previous content when the
	 * cookie does not contain it.
	 */
	public static String m_pif="";
	public static String m_sif="";
	
	/**
	 * SearchStart writes the query here before switching to tab 1; onResume puts it back into the
	 * box once and then clears it.
	 */
	public static String m_sSearchEdit = "";
	// 서치
	EditText tv_startpage;
	ImageButton btn_startpage;
		
	/**
	 * Armed by the first Back press in onKeyDown and disarmed by onResume, so only two presses in
	 * a row close the screen.
	 */
	public boolean g_backbutton = false;
	
	// 로그인/로그아웃 변경
	static Button mBtnLoginText;
	/**
	 * Static view references, assigned in onCreate and later updated by the login helpers.
	 */
	static TextView mTextViewId;

	// 메뉴 버튼
	Button mBtnBestSeller;
	Button mBtnTodaySale;
	Button mBtnECupon;
	Button mBtnMyLike;

	ImageView mimgArrow;
	TextView mTextViewToday;
	TextView mTextViewTodayPay;
	
	// feeder's attribute
    private String mFeeder;
    /**
     * Written by the loader thread and read by mUpdateResults on the UI thread, after the loader
     * has posted that runnable.
     */
    public int m_xmlCnt = 0;
    // xml 담아놓는 리스트
    public static ArrayList<xmlTodayInfo> alTodayInfo = null;
    
    //비트맵 객체 임시로 담아 놓는 리스트 
    public ArrayList<Bitmap> ar = null;
    
    boolean m_bBestSellerClick = false;
    boolean m_bLoginClick = false;
    
    /**
     * Assigned in the ImageAdapter constructor, so it refers to the same list the gallery shows;
     * the click and select listeners index into it by position.
     */
    public ArrayList<xmlTodayInfo> mitems = null;
    // 프로그래스바
    ProgressBar mpbarStartPage;
    
    /** Called when the activity is first created. */
	@Override    
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Locking to portrait means rotating the device causes no configuration change, so the
        // feed is not loaded again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.startpage);  
        
        mpbarStartPage = (ProgressBar)findViewById(R.id.pbarStartPage);
        // Stays visible until the adapter's first getView call or an empty result hides it.
        mpbarStartPage.setVisibility(mpbarStartPage.VISIBLE);
        
        // readFeederFile only uses this value in its MalformedURLException message; the request
        // itself is built from the URI constants.
        mFeeder = getResources().getString(R.string.todaysale_webservice_real);
		//상용
        // Thread 로 작업을 구현.
        new Thread() 
        {                
            public void run() 
            {
                try {
                	m_xmlCnt = readFeederFile(mFeeder); 
                	// mProgressHandler is created while the activity is being constructed on the
                	// main thread, so mUpdateResults runs on the UI thread where views may be
                	// touched.
                	mProgressHandler.post(mUpdateResults);
                } catch (Exception e) {
                    Log.e("RSS", "Exception : Unknown Exception ");
                }        
            }
        }.start();   
        
        tv_startpage = (EditText)findViewById(R.id.edit_search_startpage);
		btn_startpage = (ImageButton)findViewById(R.id.btnSearch_startpage);
        
		tv_startpage.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean result = false; 
				
				// Enter delivers both a down and an up event; acting only on ACTION_DOWN starts
				// one search per press, and returning true consumes the key.
				if(keyCode ==KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// 서치 스타트
					SearchStart();
					
					result = true;
				}
				
				return result;
			}
			
		});
		// 검색
		btn_startpage.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Shows the pressed image; onResume, or a rejected query in SearchStart, restores
				// the normal one.
				btn_startpage.setBackgroundResource(R.drawable.searchon);
				
				// 서치 스타트
				SearchStart();
				
			}
			
		});
		
        // 변경할,,, 로그인 텍스트
        mBtnLoginText = (Button)findViewById(R.id.btnLogin);
        // 아이디 텍스트
        mTextViewId = (TextView)findViewById(R.id.tvId);
        
        // 베스트셀러
        mBtnBestSeller = (Button) findViewById(R.id.btnBestSeller);
        
        // 오늘특가
        mBtnTodaySale = (Button) findViewById(R.id.btnTodaySale);
        
        // 이쿠폰
        mBtnECupon = (Button) findViewById(R.id.btnECupon);
        
        // 찜하기
        mBtnMyLike = (Button) findViewById(R.id.btnMyLike);
        
        // 이전에 저장된 쿠키를 모두 지운다.
        myCookieDelete();
        
        // 로그인 버튼
        mBtnLoginText.setOnClickListener(new Button.OnClickListener()
        {
        	// Login and logout share one button. IsLoginCheck decides the mode from the cookie
        	// store, not from m_strId.
        	public void onClick(View v)
        	{
        		// 로그인 체크여부
        		if( !IsLoginCheck())
        		{
		            Intent inLoginPage = new Intent(StartPage.this, LoginPage.class);
		            // Request code 1 is the value onActivityResult checks before it reads the
		            // login result.
		            startActivityForResult(inLoginPage, 1);
        		}
        		else
        		{
        			// Logging out removes every cookie in the WebView store and resets the id
        			// label and button image.
        			myCookieDelete();
        			m_strId = "";
        			Toast.makeText(getApplication(),"로그아웃 성공",Toast.LENGTH_SHORT).show();
        			mTextViewId.setText("");
        			mBtnLoginText.setBackgroundResource(R.drawable.login01);
        		}
        	}
        });
        
        mBtnLoginText.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The focused state uses the same image as the logged-in state.
				if(hasFocus)
					mBtnLoginText.setBackgroundResource(R.drawable.login02);
				else
					mBtnLoginText.setBackgroundResource(R.drawable.login01);
				
			}
			
		});
        
        // 베스트 셀러 버튼 적용
        mBtnBestSeller.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick( View v )
        	{
        		// Each menu button shows its pressed image before opening its page; onResume
        		// restores all four images.
        		mBtnBestSeller.setBackgroundResource(R.drawable.l01on);
	            Intent inBestSeller = new Intent(StartPage.this, BestSellerWebView.class);
	            startActivity(inBestSeller);
        	}
        		
        });
        
        // 오늘 특가 버튼 적용
        mBtnTodaySale.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick( View v )
        	{
        		mBtnTodaySale.setBackgroundResource(R.drawable.l02on);
	            Intent inTodaySale = new Intent(StartPage.this, TodaySaleWebView.class);
	            startActivity(inTodaySale);
        	}
        		
        });
        
        // 이쿠폰 버튼 적용
        mBtnECupon.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick( View v )
        	{
        		mBtnECupon.setBackgroundResource(R.drawable.l03on);
	            Intent inECupon = new Intent(StartPage.this, ECuponWebView.class);
	            startActivity(inECupon);
        	}
        		
        });
        
        // 찜하기 버튼 적용
        mBtnMyLike.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick( View v )
        	{
        		// Unlike the other menu buttons, this one switches the main tab host to index 2
        		// instead of starting an activity.
        		mBtnMyLike.setBackgroundResource(R.drawable.l04on);
        		
        		// 찜하기 탭으로 이동
                GmarketAndroidMain.mTabHost.setCurrentTab(2);
        	}
        		
        });
        
        // Runs after the cookie store has been cleared above, so the screen starts in the
        // logged-out look unless a cookie is present again.
        myIdSetting();
    }
	
	/**
	 * Empty text and one-character text both get the same "at least two characters" toast. For
	 * example, "a" is rejected, while "tv" is saved to m_sSearchEdit and tab 1 is shown.
	 */
	private void SearchStart()
	{
		if(tv_startpage.getText().toString().equals(""))
		{
			Toast.makeText(getApplicationContext(), "두글자 이상 입력해주세요.", Toast.LENGTH_SHORT).show();
			btn_startpage.setBackgroundResource(R.drawable.searchbtn);
		}	
		
		
		// The two conditions are complements, so exactly one of the branches runs.
		if(!tv_startpage.getText().toString().equals(""))
		{
			// 입력한 글자가 두글자 미만이면,,
			if(tv_startpage.getText().length() < 2)
			{
				Toast.makeText(getApplicationContext(),"두글자 이상 입력해주세요.", Toast.LENGTH_SHORT).show();
				btn_startpage.setBackgroundResource(R.drawable.searchbtn);
			}
			else
			{
				m_sSearchEdit = tv_startpage.getText().toString();
				GmarketAndroidMain.mTabHost.setCurrentTab(1);
			}	
		}
	}
	
	// 화면 복원 초기화 메소드
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Refreshes the login label from the current cookies each time the screen returns to the
		// front.
		myIdSetting();
		
		g_backbutton = false;
		// 저장된 검색어를 복원
		tv_startpage.setText(m_sSearchEdit);
		m_sSearchEdit = "";
		
		mBtnBestSeller.setBackgroundResource(R.drawable.l01);
		mBtnTodaySale.setBackgroundResource(R.drawable.l02);
		mBtnECupon.setBackgroundResource(R.drawable.l03);
		mBtnMyLike.setBackgroundResource(R.drawable.l04);
		
		btn_startpage.setBackgroundResource(R.drawable.searchbtn);
		
	}
	
	// Feeder Read
    private int readFeederFile(String xmlEntry) {
    	
    	try {
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		SAXParser sp = spf.newSAXParser();
    		XMLReader xr = sp.getXMLReader();

    		// 외부 엔티티를 읽지 않도록 한다.
    		try {
    			// Turns off external general and parameter entities so the parser does not load
    			// resources named in the document. SAXNotRecognizedException and
    			// SAXNotSupportedException are SAXException subclasses, so a parser without these
    			// features falls through to the catch.
    			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (SAXException e) {
    			// 지원하지 않는 파서에서는 기본 설정을 사용한다.
    		}

    		xmlTodayHandler myTodayHandler = new xmlTodayHandler();
    		xr.setContentHandler(myTodayHandler);

    		xr.parse( new InputSource( getInputStreamFromURI() ) );

    		// Reached only when parsing completes; on failure alTodayInfo keeps its previous
    		// value, which starts as null.
    		alTodayInfo = myTodayHandler.getList();
 
    		// This count becomes m_xmlCnt, and mUpdateResults checks it against zero.
    		return alTodayInfo.size();
    			
    	} catch (MalformedURLException e) {
    		System.out.println("[ MalformedURLException : " + xmlEntry + " ]");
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
    	}
    	
    	return 0;
    }
    
    // Feeder Reader
    public InputStream getInputStreamFromURI()
    {
    	InputStream result = null;

    	try {
    		URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST, URI_PORT, URI_PATH, QLATI, null);
	 
    		HttpParams hp = new BasicHttpParams();
    		// 서버 연결 실패시 10000 (10초) 기다림.
    		HttpConnectionParams.setConnectionTimeout(hp, 10000);
	 
    		// The socket timeout below is set on the same HttpParams instance the client is built
    		// with.
    		HttpClient hc = new DefaultHttpClient(hp);
    		// 데이터 전송 실패시 10000(10초) 기다림.
    		HttpConnectionParams.setSoTimeout(hp, 10000);	        
	 
    		HttpGet hm = new HttpGet(uri);
    		// A response without an entity leaves result null. Every caught error is logged and
    		// also returns null, and the stream is handed to the caller unclosed.
    		HttpEntity entity = hc.execute(hm).getEntity();
    		
    		if (entity != null)	{
    			result = entity.getContent();
    		}
    	} catch (URISyntaxException e) {
    		Log.e(TAG, "getInputStreamFromURI URISyntaxException");
    		e.printStackTrace();
    	} catch (ClientProtocolException e) {
    		Log.e(TAG, "getInputStreamFromURI ClientProtocolException");
    		e.printStackTrace();
    	} catch (IOException e) {
    		Log.e(TAG, "getInputStreamFromURI IOException" + e.getMessage());
    		e.printStackTrace();
    	}

    	return result;
    }
	
    // 파싱 결과를 화면에 반영한다.
    final Runnable mUpdateResults = new Runnable()
    {
    	// A non-zero count builds the gallery, whose adapter hides the progress bar on its first
    	// getView call; zero hides it here directly.
    	public void run() 
    	{
    		if(m_xmlCnt != 0)
    		{
    			updateResultsInUi();
    			btn_startpage.setBackgroundResource(R.drawable.searchbtn);
    		}
    		else
    			mpbarStartPage.setVisibility(mpbarStartPage.INVISIBLE);
    	}
    };

    // UI쓰레드에 접근하기 위한 핸들러
    Handler mProgressHandler = new Handler() ;
    
    // updateResultsInUi Method
    private void updateResultsInUi() 
    {
    	// Gallery Object    		
    	Gallery gallery = (Gallery) findViewById(R.id.gallery);	
    	// The adapter constructor also sets mitems to this list, which the click listener below
    	// reads.
    	gallery.setAdapter(new ImageAdapter(this, alTodayInfo));     	
    	
    	gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView parent, View v, int position, long id) 
			{ 
    			// The clicked position indexes mitems directly. The goods number and this tab's
    			// name are passed as extras to Goods.
    			xmlTodayInfo p = mitems.get(position);
				if (p != null) 
				{
					Intent intent = new Intent(StartPage.this, Goods.class);
					intent.putExtra("goodscode", p.getGd_no());
					intent.putExtra("activityname", getResources().getString(R.string.tab_name_1));			
					startActivity(intent);
				}
			}
    	});
    	
    	// Selection events go to this activity's onItemSelected.
    	gallery.setOnItemSelectedListener(this);
    }
    
    // Adapter Class
    public class ImageAdapter extends BaseAdapter 
    {
    	int mGalleryItemBackground;
    	private Context mContext;    		
  
    	/**
    	 * Caches one downloaded bitmap per position, so each image is fetched only once per
    	 * adapter, on a thread of its own. A failed fetch is not retried.
    	 */
    	private Bitmap mBitmapSave[] = new Bitmap[5];
    	/**
    	 * Set before a download thread starts, so later getView calls for the same position do not
    	 * start another. Both arrays hold 5 entries, the same row count QLATI requests.
    	 */
    	private boolean mFetched[] = new boolean[5];
  
    	public ImageAdapter(Context c, ArrayList<xmlTodayInfo> items) 
    	{    		
    		this.mContext = c;
    		TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
    		a.recycle(); 
    		// Writes the outer activity's field, not a field of the adapter.
    		mitems = items;
    	}
    	
    	public int getCount() 
    	{
    		return mitems.size();
    	}

    	/**
    	 * The position serves as both the item and its id.
    	 */
    	public Object getItem(int position) 
    	{
    		return position;
    	}

    	public long getItemId(int position) 
    	{
    		return position;
    	}
  
    	/**
    	 * Every call returns a new ImageView. A cached bitmap is shown 363x190; otherwise a narrow
    	 * 10x190 placeholder is shown while fetchImage loads it. For example, position 0 first
    	 * returns the placeholder, the download posts its bitmap, notifyDataSetChanged calls
    	 * getView again, and the bitmap appears.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		mpbarStartPage.setVisibility(mpbarStartPage.INVISIBLE);
    		
    			if (convertView == null) 
    			{
    				// new imageview
    				ImageView i = new ImageView(mContext);
    				i.setAdjustViewBounds(false); 
    				i.setScaleType(ImageView.ScaleType.CENTER_CROP); 
    				// gallery's padding 8
    				i.setPadding(8, 8, 8, 8);
    				convertView = i;    			    		
    			}
    			else
    			{
    				ImageView i = new ImageView(mContext);
    				convertView = i;
    			}
		      
    		// 현재 위치의 데이터
    		xmlTodayInfo p = mitems.get(position);
    			
    		// 이미지 링크가 있으면, 이미지를 끼워넣는다.
    		if(p.getSpecial_link() != "")
    		{
    			try 
    			{
    				// 이미지를 담아 놓는다.
    				if(mBitmapSave[position] == null)
    				{
    					// A malformed link throws here, before fetchImage, so the catch below
    					// shows the placeholder and mFetched stays false.
    					URL url = new URL(p.getSpecial_link());
        			
    					fetchImage(position, url);
    					// 아직 읽어지지 않았다면, 아래의 이미지를 
    					// 끼워넣는다.
    					((ImageView) convertView).setImageResource(R.drawable.noimage);  
    					((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
    					((ImageView) convertView).setLayoutParams(new Gallery.LayoutParams(10, 190));
    					// Returning here keeps the 10-pixel placeholder width instead of the 363
    					// set at the end of the method.
    					return convertView;
    				}
    				// 이미지를 끼워넣는다.
    				((ImageView) convertView).setImageBitmap(mBitmapSave[position]);
        				
    			} 
    			catch (MalformedURLException e) 
    			{
    				e.printStackTrace();
    				// 만약 읽어지지 않았다면, 아래의 이미지를 
    				// 끼워넣는다.
    				((ImageView) convertView).setImageResource(R.drawable.noimage);  
    				((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
    				((ImageView) convertView).setLayoutParams(new Gallery.LayoutParams(10, 190));
    				return convertView;
    			}
			}
    		else
    		{
    			((ImageView) convertView).setImageResource(R.drawable.noimage);
    		}
			
    		((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
    		((ImageView) convertView).setLayoutParams(new Gallery.LayoutParams(363, 190));    			
        
    		// 처리 중인 이미지 객체를 반환한다.
    		return convertView;
    	}
        
    	// 이미지  append
    	public Bitmap appendImagesHeight( ArrayList<Bitmap> bitmaplist )
    	{
    		// Stacks bitmaps vertically and takes every size from the first one; an empty list
    		// fails at get(0). With three 100x50 images, the result is 100x150 and the second
    		// image starts at pixel offset 5000, which is row 50.
    		Bitmap tmpbitmap = bitmaplist.get(0);
    		int w=tmpbitmap.getWidth();
    		int h=tmpbitmap.getHeight();
    		Bitmap new_image = Bitmap.createBitmap(w, h*bitmaplist.size(), tmpbitmap.getConfig());

    		int[] pixels=new int[w*h*bitmaplist.size()];
    		int j=0;
    		for(Bitmap mBitmap : bitmaplist)
    		{
    			mBitmap.getPixels(pixels,j*w*h,w,0,0,w,h);
    			j++;
    		}
    		new_image.setPixels(pixels, 0, w, 0, 0, w, h*bitmaplist.size());

    		return new_image;
    	}
    	
    	/**
    	 * Places bitmaps side by side using a row stride of w times the count. With three 100x50
    	 * images, the stride is 300 and the second image starts at column 100 of each row.
    	 */
    	public Bitmap appendImagesWidth( ArrayList<Bitmap> bitmaplist )
    	{
    		Bitmap tmpbitmap = bitmaplist.get(0);
    		int w=tmpbitmap.getWidth();
    		int h=tmpbitmap.getHeight();
    		Bitmap new_image = Bitmap.createBitmap(w*bitmaplist.size(), h, tmpbitmap.getConfig());

    		int[] pixels=new int[w*h*bitmaplist.size()];
    		int j=0;
    		for(Bitmap mBitmap : bitmaplist)
    		{
    			mBitmap.getPixels(pixels,j*w,w*bitmaplist.size(),0,0,w,h);
    			j++;
    		}
    		new_image.setPixels(pixels, 0, w*bitmaplist.size(), 0, 0, w*bitmaplist.size(), h);

    		return new_image;
    	}
  
    	/**
    	 * Starts the position's download once, on its own thread. The bitmap is cached on the UI
    	 * thread and the gallery redrawn with it.
    	 */
    	private void fetchImage(final int position, final URL url)
    	{
    		if(!mFetched[position])
    		{
    			// The flag is set on the UI thread before the thread starts. A null result (a
    			// failed fetch) is still cached as null, so getView keeps showing the placeholder
    			// and never starts the download again.
    			mFetched[position] = true;
    			new Thread()
    			{
    				public void run()
    				{
    					final Bitmap bm = getRemoteImage(url);
    					mProgressHandler.post(new Runnable()
    					{
    						public void run()
    						{
    							// Writing the cache inside the posted runnable keeps every read
    							// and write of mBitmapSave on the UI thread.
    							mBitmapSave[position] = bm;
    							notifyDataSetChanged();
    						}
    					});
    				}
    			}.start();
    		}
    	}

    	/* Function to get the Remote Image  */
    	public Bitmap getRemoteImage(final URL aURL)
    	{
    		// Returns null when the connection fails with an IOException or when the data cannot
    		// be decoded.
    		Bitmap resizedBitmap = null;
    	
    		// 임시로 담아 놓을 스트림...
    		BufferedInputStream bis = null;
        
    		try 
    		{
    			final URLConnection conn = aURL.openConnection();
    			// 커녁션 접속
    			conn.connect();
    			// 버퍼장치에 연결
    			bis = new BufferedInputStream(conn.getInputStream());
    			// BitmapFactory.decodeStream returns null for data it cannot decode, which skips
    			// the scaling below.
    			Bitmap bm = BitmapFactory.decodeStream(bis);
    			// 스트림을 닫아버린다.
    			bis.close();
    			
    			if(bm != null) 
    			{	
    				int width = bm.getWidth();
    				int height = bm.getHeight();
    			
    				int newWidth = 363;
    				int newHeight = 190;
    			
    				// create a matrix for the manipulation
    				Matrix matrix = new Matrix();
    				// calculate the scale
    				float scaleWidth = ((float) newWidth) / width;
    				// Each axis is scaled on its own, so the aspect ratio is not kept. A 726x380
    				// image scales by 0.5 on both axes, while a 400x400 image scales by 0.9075 and
    				// 0.475.
    				float scaleHeight = ((float) newHeight) / height;
    				
    				// resize the bit map
    				matrix.postScale(scaleWidth, scaleHeight);
    				
    				// recreate the new Bitmap
    				resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    			}
    		} 
    		catch (IOException e) 
    		{
    			Log.e("Get Image Error", "[error] Oh no get image...");
    		}        
        
    		return resizedBitmap;
    	}
    }
    
    // OnItemSelectedListener
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
	{
		xmlTodayInfo info = mitems.get(arg2);
	}

	// OnItemSelectedListener
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	// 로그인 페이지로부터 결과값을 받아오는 메소드
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent datas)
	{
		// Only a RESULT_OK reply to request code 1, the login page, is handled. Its extras fill
		// the static fields, then the cookies and the label are updated in that order.
		super.onActivityResult(requestCode, resultCode, datas);
		
		// 확인을 눌렀을 때..
		if(resultCode==RESULT_OK && requestCode == 1)
		{
			// 회원번호, 이름, 아이디, 쿠키를 받아서 멤버변수에 저장
            m_strNo=datas.getStringExtra("int_No" );
            m_strNm=datas.getStringExtra("int_Nm" );
            m_strId=datas.getStringExtra("int_Id" );
            // Comma-separated cookie list that myCookieSetting splits and stores.
            m_strCookie = datas.getStringExtra("int_Cookie");
        
            // 쿠키값 세팅...
            myCookieSetting();
            
            myIdSetting();
    	}
	}
	
	// 로그인 여부를 판별하는 메소드
	public boolean IsLoginCheck()
	{
		// URL 세션 및 쿠키 생성...
    	CookieSyncManager.createInstance(this);
        // 쿠키 문자열
        String strCookie = "";
        
        // 값을 저장할 쿠키메니져(인스턴스)
        CookieManager cookie;
        // CookieSyncManager.createInstance is called above, before the cookie store is used, as
        // each cookie helper here does.
        cookie = CookieManager.getInstance();
        // 쿠기 정보를 가져온다.
        strCookie = cookie.getCookie("shop.example");
        
        // 값이 있다면, 로그인 성공한 상태....
        boolean bCheck = false;
        // getCookie gives null when no cookie exists; the user counts as logged in only when
        // MyCookieCheck.myifFind accepts the string.
        if(strCookie != "" && strCookie != null)
        {
        	MyCookieCheck check = new MyCookieCheck();
        	bCheck = check.myifFind(strCookie);	
        }
        
        return bCheck;
	}
	
	// 로그인 성공시 쿠키값 세팅..
	public void myCookieSetting()
    {
    	// URL 세션 및 쿠키 생성...
    	CookieSyncManager.createInstance(this);
    	
    	// 로그인 성공시 값을 바뀔 거임...
        if(m_strId != "")
        {
	        // 쿠키 문자열
	        String strCookie;
	        
	        // 값을 저장할 쿠키메니져...
	        CookieManager cookie = CookieManager.getInstance();
	        
	        // Runs only while m_strId is non-empty. Each comma piece becomes its own setCookie
	        // call; for example, "a=1,b=2" stores two cookies. startSync then flushes them.
	        int n;
	        
	        // , 문자를 기준으로 쿠키값 나누기...
	        String[] key = m_strCookie.split(",");
	        
	        for(n=0; n < key.length;n++)
	        {
	        	strCookie = key[n].toString();
	        	
	        	cookie.setCookie("shop.example", strCookie);
	        }
	        
	        CookieSyncManager.getInstance().startSync();
        }
    }
	
	// 쿠키값 삭제...
    private void myCookieDelete()
    {
    	CookieSyncManager.createInstance(this);
        CookieManager cookie = CookieManager.getInstance();
        // Removes every cookie in the WebView store, not only the shop domain's.
        cookie.removeAllCookie();
    }
    
    // 회원 로그인시  label 에 아이디 값 셋팅
    private void myIdSetting()
    {
      // URL 세션 및 쿠키 생성...
      CookieSyncManager.createInstance(this);

        // 쿠키 문자열
      String strCookie = "";
        
        // 값을 저장할 쿠키메니져(인스턴스)
      CookieManager cookie;
      cookie = CookieManager.getInstance();
        // 쿠기 정보를 가져온다.
      strCookie = cookie.getCookie("shop.example");
        
      boolean bCheck = false;
      if(strCookie != "" && strCookie != null)
      {
        	
      	MyCookieCheck check = new MyCookieCheck();
         // 받은 쿠키값으로 로그인 여부 확인..
      	bCheck = check.myifFind(strCookie);
         
        // Pif and Sif are extracted whenever a cookie string exists, whether or not the login
        // check passed.
        mypif_sifFind(strCookie);
      }
        
      // When the check fails, m_strId and the id text view are cleared.
      if(!bCheck)
      {
      	// A failed check clears m_strId and the label.
      	mBtnLoginText.setBackgroundResource(R.drawable.login01);
      	m_strId = "";
      	mTextViewId.setText("");
      }
      else
      {
      	mBtnLoginText.setBackgroundResource(R.drawable.login02);
      	mTextViewId.setText(m_strId);    
      }
    }
    
    // 회원 로그인시  userinfo 에 Pif, Sif 값 셋팅
    public static void mypif_sifFind(String strGetCookieOri)
    {
       // Searches from the first "user%5Finfo" onward. Each value starts 4 characters after its
       // "Pif" or "Sif", skipping the name and one separator, and ends at the next '&'. For
       // example, "user%5Finfo=Pif=12&Sif=34&" gives m_pif "12" and m_sif "34".
       int nTotalCnt = strGetCookieOri.length();
       
       int nUserInfo = 0;
       int nPifStart = 0;
       int nPifEnd = 0;
       int nSifStart = 0;
       int nSifEnd = 0;
       
       // An empty cookie string leaves both values unchanged.
       if(nTotalCnt != 0)
       {
          nUserInfo = strGetCookieOri.indexOf("user%5Finfo", 0);
          if(nUserInfo != -1)
          {
             String strGetCookie = strGetCookieOri.substring(nUserInfo);
             
             nPifStart = strGetCookie.indexOf("Pif", 0);
             
             if(nPifStart != -1)
             {
                nPifEnd = strGetCookie.indexOf("&", nPifStart);
                
                if(nPifEnd != -1)
                {
                   m_pif = strGetCookie.substring(nPifStart + 4, nPifEnd);
                   
                   // Sif is searched from the start of the substring, and only after Pif was found
                   // with a closing '&'.
                   nSifStart = strGetCookie.indexOf("Sif", 0);
                   
                   if(nSifStart != -1)
                   {
                   nSifEnd = strGetCookie.indexOf("&", nSifStart);
                   
                   if(nSifEnd != -1)
                      m_sif = strGetCookie.substring(nSifStart + 4, nSifEnd);
                   }
                }
             }
           }
        }
    }
    
    /**
     * Back always returns true here, so the default finish does not run: the first press shows a
     * toast and arms g_backbutton, and the second calls finish(). Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean result = true;
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK)
        {
	    	if(!g_backbutton)
	    	{
	    		Toast.makeText(getApplicationContext(), "한번더 뒤로가기를 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
	    		g_backbutton = true;
	    	}
	    	else
	    	{
				finish();
	    	}
        }
    	else
    	{
    		result = super.onKeyDown(keyCode, event);
    	}
    	
		return result;
    }
}
