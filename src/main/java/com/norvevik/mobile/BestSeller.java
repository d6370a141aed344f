/*
 * Lists best-selling goods fetched as XML over HTTP and opens a goods page for a tapped row. A
 * worker thread started in onCreate downloads and SAX-parses the list into alGoodsInfo. On a
 * non-empty result it posts mUpdateResults through mProgressHandler, so the adapter and scroll
 * listener are installed on the UI thread. Image loading is deferred while the list moves: getView
 * leaves images blank and tags them while mBusy is set. onScrollStateChanged then fetches images
 * for the tagged visible rows once scrolling stops. The app's cache directory is emptied when the
 * activity is destroyed.
 */
package com.norvevik.mobile;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.HttpResponse;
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

public final class BestSeller extends ListActivity implements OnScrollListener, Util.RemoteImage{
	//데이터 입력중 표시
	private static final int PROGRESS_DIALOG_GETIMAGE = 1;
	private static final int PROGRESS_DIALOG = 2;
	
    /**
     * Parts of the fixed GET request built in getInputStreamFromURI: plain HTTP on port 80, the
     * goods-list service path, and the query that selects the best-seller list.
     */
    private static final String URI_SCHEME = "http";
    private static final String URI_HOST = "com.gmarket.co.kr";
    private static final int    URI_PORT = 80;
    private static final String URI_PATH = "/GMobile.Smart.WebService/GoodsService.asmx/GetPlanGoodsList";
    private static final String QLATI = "flag=BEST";
    private static final String TAG = BestSeller.class.getSimpleName();
    /**
     * alGoodsInfo is filled by the parse thread. mitems is set to the same list when
     * GoodsInfoAdapter is built, and it is the list that getView and the scroll handler index.
     */
    public ArrayList<xmlGoodsInfo> alGoodsInfo = null;
    public ArrayList<xmlGoodsInfo> mitems = null; 
    private String mFeeder;
    private ProgressDialog mProgressDialog;
    private Spinner mSpnCate;
    
    TextView mtxViewTitle;
	Button mBtnTopHome;
    
    /**
     * Created with the activity on the UI thread, so Runnables posted to it from the parse thread
     * run on the UI thread.
     */
    Handler mProgressHandler = new Handler();
    
    // 스크롤 할 때엔 ui를 업데이트 하지 않을 것입니다.
    private boolean mBusy = false;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmain);
        
        //배경색
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    
        // mFeeder only reaches readFeederFile's error message; the request itself is built from
        // the URI constants above.
        mFeeder = this.getResources().getString(R.string.bestseller_webservice_real);
        mSpnCate = (Spinner)findViewById(R.id.spnCate);
        
		TextView mtxViewTitle = ( TextView ) findViewById(R.id.selection);
		mtxViewTitle.setText("베스트셀러");		
        
		// showDialog creates the dialog through onCreateDialog before it returns, so
		// mProgressDialog is set before the parse thread started below can dismiss it.
		showDialog(PROGRESS_DIALOG);
		
        // 파싱 쓰레드를 만듭니다.
        Thread mThread = new Thread() {
             public void run() {
                try { 
                   // A non-zero item count posts the list update to the UI thread. A count of 0
                   // only closes the dialog, and so does an exception, after it is logged.
                   if (readFeederFile(mFeeder) != 0) {
                      // UI 업데이트는 핸들러를 통해 UI 쓰레드에서 합니다.
                      mProgressDialog.dismiss();
                      mProgressHandler.post(mUpdateResults);                            	
                   } else {
                      // 결과가 없으면 다이얼로그만 닫습니다.
                      mProgressDialog.dismiss();
                   }
                } catch (Exception e) {
                   Log.e("RSS", "Exception : Unknown Exception ");
                   mProgressDialog.dismiss();
                }
             }
        };  
        mThread.start();
        
		//BestSeller array
		List<String> lsSpinner = new ArrayList<String>();
		// Three fixed category labels; picking one only shows a toast naming it.
		lsSpinner.add("대분류");
		lsSpinner.add("중분류");
		lsSpinner.add("소분류");
		
	    // Array Adapter
		ArrayAdapter<String> aspSpinner = new ArrayAdapter<String>(this, R.layout.spinnertext, lsSpinner);
		aspSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCate.setAdapter(aspSpinner); 
		mSpnCate.setOnItemSelectedListener(new OnItemSelectedListener() {
		         public void onNothingSelected(AdapterView<?> arg0) {}
		         public void onItemSelected(AdapterView<?> parent, View v,
		        		int position, long id){
		        	 
		        	int index = mSpnCate.getSelectedItemPosition();
				    Toast.makeText(getBaseContext(),
				            "You have selected item : " + lsSpinner.get(index), Toast.LENGTH_SHORT).show();
				}
		});  
		
        mBtnTopHome = (Button)findViewById(R.id.btnTopHome);
        mBtnTopHome.setOnClickListener(new OnClickListener() {     
      	   public void onClick(View v) {            
              // The home button just closes this activity.
              finish();
           }
   		});         
        
   }    

 
    /**
     * position indexes alGoodsInfo directly, the same list the adapter shows. The goods code and
     * the third tab's name go to Goods as extras.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // 리스트 아이템을 터치 했을 때 호출됩니다
        // parameter position은 선택한 아이템의 위치입니다
         
       // 선택한 위치에 따라서 가져오는 아이템을 다르게 합니다
       xmlGoodsInfo p = alGoodsInfo.get(position);
        
       if (p != null) {
          Toast.makeText(getApplicationContext(), p.getGd_no(),
                Toast.LENGTH_SHORT).show();
          Intent intent = new Intent(this, Goods.class);
       	  intent.putExtra("goodscode", p.getGd_no());
       	  intent.putExtra("activityname", this.getResources().getString(R.string.tab_name_3));
          this.startActivity(intent);
        }
       else {
          Toast.makeText(getApplicationContext(), "값이 없네!!!",
                Toast.LENGTH_SHORT).show();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
     }
     
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Check whether the view is busy or not.
        switch(scrollState) {
           case OnScrollListener.SCROLL_STATE_IDLE:
              // 스크롤을 멈출 때 ui를 업데이트 하게 됩니다
              mBusy = false;
              // When scrolling stops, the images and text deferred during the scroll are filled
              // in. getChildAt counts only visible rows, so child i shows item first + i: with
              // first 12 and 6 children, items 12 to 17 are checked.
              int first = view.getFirstVisiblePosition();
              int count = view.getChildCount();

              // list에서 child를 얻을 때는 화면에 보여지는 것만 얻어오기 때문에
              // 0에서 부터가 아니라 first(화면의 첫번째 아이템 순번)부터 해야 합니다
              // 안그러면 상단의 몇 개가 업데이트 되지 않습니다.
              view.setFocusable(true);
              view.setFocusableInTouchMode(true);
              for (int i=0; i<count; i++) {
                 View vMove = view.getChildAt(i);
                 TextView tvTop = (TextView)vMove.findViewById(R.id.toptext);
                 TextView tvBt = (TextView)vMove.findViewById(R.id.bottomtext);

                 ImageView imgvLeft = (ImageView)vMove.findViewById(R.id.wvLeftImage);
                 
                 //화면의 위치에 해당하는 상품 정보를 얻는다.
                 xmlGoodsInfo p = mitems.get(first + i);

                 //태그가비었다면 스크롤시 텍스트가 안나온다
                 if (tvTop.getTag() != null) {
         	        tvTop.setText(p.getGd_nm());
                    tvTop.setTag(null);   
                 }
         	        
                 if (tvBt.getTag() != null) {
                	tvBt.setText("판매가: "+p.getSell_price());
                    tvBt.setTag(null);   
                 }

                 if (imgvLeft.getTag() != null ) {
                 	String msFile = null;
                 	String msPath = null;
                 	
              	    // The image path is split at its last '/' and only the file name is
              	    // URL-encoded as EUC-KR before the two are joined again; e.g. dir/a b.jpg
              	    // gives msPath dir and msFile a b.jpg, and becomes dir/a+b.jpg.
              	    try {
              	          msFile = p.getS_img().substring( p.getS_img().lastIndexOf("/")+1, p.getS_img().length() );
                          msPath = p.getS_img().substring( 0, p.getS_img().lastIndexOf("/") );
              	    }
              		catch(Exception e){
              		      Log.e("URL","Cut URL '/' Exception");   
              			  imgvLeft.setImageBitmap(null);
              	    }
                 	
                 	//url encode
                 	String mecodedFile = null;
                 	try {
     					mecodedFile = URLEncoder.encode(msFile, "euc-kr");
     				} catch (UnsupportedEncodingException e) {
     					Log.e("RSS", "UnsupportedEncodingException");
     					imgvLeft.setImageBitmap(null);
     				}
                 	
                     //인코딩한 URL을 만들어 주는 곳
                 	String mecodedURL = msPath + "/" + mecodedFile;
                 	
                 	URL mURL;
                 	try {
                 		mURL = new URL(mecodedURL);
                 		
                 		/* getRemoteImage() 호출부 */
                 		// The download runs on its own thread, once for each tagged row.
                 		Util.loadImage(this, imgvLeft, mURL);
                 		imgvLeft.setTag(null);
         				
                 } catch (MalformedURLException e) {
   					e.printStackTrace();
   					imgvLeft.setImageBitmap(null);
                 	}
                 	
                 }
              }   
              break;
              
           // While a finger drags or the list flings, mBusy makes getView leave images blank and
           // tag them for the idle pass.
           case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
              //스크롤 할 땐 ui를 업데이트 하지 않습니다
              mBusy = true;
              break;
              
           case OnScrollListener.SCROLL_STATE_FLING:
              mBusy = true;
              break;
              
           default:
              break;
        }
     }
     
     // 프로그래스 다이얼로그를 만듭니다 
     protected Dialog onCreateDialog(int id) {
        // Both ids build the same cancelable, indeterminate spinner dialog with different messages
        // and store it in mProgressDialog, which the parse thread and mUpdateResults dismiss; any
        // other id returns null, so no dialog is shown.
        switch (id) {
	        case PROGRESS_DIALOG_GETIMAGE:
	           mProgressDialog = new ProgressDialog(this);
	           mProgressDialog.setMessage("리스트 입력중 ....");
	           mProgressDialog.setIndeterminate(true);
	           mProgressDialog.setCancelable(true);
	           mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	           return mProgressDialog;
	           
	        case PROGRESS_DIALOG:
		           mProgressDialog = new ProgressDialog(this);
		           mProgressDialog.setMessage("잠시만 기다려주세요 ....");
		           mProgressDialog.setIndeterminate(true);
		           mProgressDialog.setCancelable(true);
		           mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		           return mProgressDialog;	           
     }
     return null;
  }
     
  /**
   * Runs on the UI thread through mUpdateResults. It draws 1-pixel grey dividers, shows
   * alGoodsInfo through a new adapter, and shows the category spinner that readFeederFile hid. It
   * also registers this activity as the scroll listener, so deferred images load when scrolling
   * stops.
   */
  private void updateResultsInUi() {
     // 파싱한 상품 목록으로 어댑터를 만들어 화면에 보여줍니다
	 ColorDrawable dw = new ColorDrawable(0xFFCCCCCC); //line color
	 getListView().setDivider(dw);
	 getListView().setDividerHeight(1); // line height

	 GoodsInfoAdapter m_adapter = new GoodsInfoAdapter(this, R.layout.listrow, alGoodsInfo);
     setListAdapter(m_adapter);
     mSpnCate.setVisibility(View.VISIBLE);
     // 리스트뷰가 스크롤 될 때 스크롤 상태를 탐지합니다 
     getListView().setFocusable(true);
     getListView().setOnScrollListener(this);
     getListView().setFocusableInTouchMode(true);
  }
     

  // 아답터, 리스트에 대한 정의, ...
  private class GoodsInfoAdapter extends ArrayAdapter<xmlGoodsInfo> {
	          		
      /**
       * Builds rows from the listrow layout and fetches each row's thumbnail unless the list is
       * scrolling.
       */
      private LayoutInflater mInflater;
    	 
       public GoodsInfoAdapter(Context context, int textViewResourceId,
       ArrayList<xmlGoodsInfo> items) {
           super(context, textViewResourceId, items);
           // Shares the item list with the activity, so onScrollStateChanged can look up rows by
           // position.
           mitems = items;
           mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       }
    	 
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
          View v = convertView;
          
          // A recycled row is reused as it is, and a new row is inflated only when convertView is
          // null.
          if (v == null) {
              v = mInflater.inflate(R.layout.listrow, null);
          }

          xmlGoodsInfo p = mitems.get(position);
          
          if (p != null) {
		         TextView tvTop = (TextView)v.findViewById(R.id.toptext);
		         TextView tvBt = (TextView)v.findViewById(R.id.bottomtext);
		          
		         ImageView imgvLeft = (ImageView)v.findViewById(R.id.wvLeftImage);
		          
		         // Text is always set here and its tags cleared, so the idle pass leaves these
		         // views alone.
		         tvTop.setText (p.getGd_nm());
		         tvTop.setTag(null);
		          
		         tvBt.setText ("가격: "+p.getSell_price());
		         tvBt.setTag(null);
		         
		         // 스크롤 중에는 이미지를 불러오지 않습니다
		         
		         if (!mBusy) {
		         	
			 		// Only an image path with a '/' is split and fetched; other rows show no image.
			 		if (imgvLeft != null && p.getS_img().lastIndexOf("/") >= 0) {
			 			
			           	// Same split at the last '/' and the same EUC-KR encoding of the file name
			           	// as in onScrollStateChanged.
			           	String msFile = p.getS_img().substring( p.getS_img().lastIndexOf("/")+1, p.getS_img().length() );
					    String msPath = p.getS_img().substring( 0, p.getS_img().lastIndexOf("/") );
					    
					  	String mecodedFile = null;
					  	try {
							mecodedFile = URLEncoder.encode(msFile, "euc-kr");
						} catch (UnsupportedEncodingException e) {
							Log.e("RSS", "UnsupportedEncodingException");
						}

					    //인코딩한 URL을 만들어 주는 곳
					    String mecodedURL = msPath + "/" + mecodedFile;
					                                        
						URL mURL;
						try {
							mURL = new URL(mecodedURL);
							/* getRemoteImage() 호출부 */             		
							Util.loadImage(BestSeller.this, imgvLeft, mURL);
							
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
		     	    } else if (imgvLeft != null) {
			 			imgvLeft.setImageBitmap(null);
			 		}
		         } else {
		        	// During a scroll the old image is cleared and the image view is tagged, so
		        	// the idle pass in onScrollStateChanged loads it later.
		        	imgvLeft.setImageBitmap(null);	 
		       	    imgvLeft.setTag(this);
		         }            
		     }              
	      return v;           	
       }
  }

	// 다른 쓰레드로 UI 업데이트 시에 핸들러로 등록시켜 놓은 작업입니다.
	final Runnable mUpdateResults = new Runnable() {
	   // Posted by the parse thread only after a parse that found at least one item.
	   public void run() {
	     updateResultsInUi();
	     mProgressDialog.dismiss();
	   }	
	};
	
    /**
     * Runs on the worker thread and returns the number of parsed goods. It returns 0 when a caught
     * URL, parser, SAX or I/O failure occurs, and alGoodsInfo is replaced only when parsing
     * succeeds.
     */
    private int readFeederFile (String m_Feeder) {
		int nResult = 0;

		// This runs on the worker thread, so the spinner is hidden on the UI thread.
		mProgressHandler.post(new Runnable() {
			public void run() {
				mSpnCate.setVisibility(View.INVISIBLE);
			}
		});
		
		try{
		
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			// 외부 엔티티를 읽지 않도록 합니다 (지원하지 않는 파서는 그대로 진행)
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException fe) {
			}
			
			// The handler collects the goods while Util.parse feeds the reader the response stream
			// from getInputStreamFromURI.
			xmlDataHandler myExampleHandler = new xmlDataHandler();
			xr.setContentHandler(myExampleHandler);
			Util.parse(xr, getInputStreamFromURI());

			/* parsing the XML file and add to array list */
			alGoodsInfo = myExampleHandler.getList() ;
			
			/* return ArrayList size */
			nResult = alGoodsInfo.size(); 
			
		} catch (MalformedURLException e) {
			System.out.println("[ MalformedURLException : " + m_Feeder + " ]");
			e.printStackTrace();
		} catch (ParserConfigurationException pce) {
			System.out.println("[ ParserConfigurationException ]");
			pce.printStackTrace();
		} catch (SAXException se) {
			System.out.println("[ SAXException ]");
			se.printStackTrace();
		} catch (IOException ioe) {
			System.out.println("[ IOException ]");
			ioe.printStackTrace();
		}
		
		return nResult;
	}
    
	/**
	 * Returns the response body stream, or null when the response has no entity or building or
	 * executing the request throws one of the caught exceptions. The 10-second connection timeout
	 * is set before the client is created, and the 10-second socket timeout after it.
	 */
	public InputStream getInputStreamFromURI() {
		InputStream result = null;

		try {
			URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST, URI_PORT, URI_PATH, QLATI, null );
			HttpParams hp = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(hp, 10000);
			
			HttpClient hc = new DefaultHttpClient(hp);
			HttpConnectionParams.setSoTimeout(hp, 10000);
			HttpGet hm = new HttpGet(uri);
			
			Log.v(TAG, "URI ==> " + hm.getURI());
			
			HttpResponse hr = hc.execute(hm);
			Log.i(TAG, "hc ===> " + hr.getStatusLine().toString());
			HttpEntity he = hr.getEntity();
	
			if (he != null) {
				result = he.getContent();
				Log.v(TAG, "xml file size is " + Long.toString(he.getContentLength()));
			}
		} catch (URISyntaxException e) {
			Log.v(TAG, "getInputStreamFromURI URISyntaxException");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.v(TAG, "getInputStreamFromURI ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG, "getInputStreamFromURI IOException" + e.getMessage());
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Opens the image URL, decodes the body into a Bitmap and closes the stream; it returns null
	 * on IOException, and BitmapFactory also returns null for data it cannot decode.
	 */
	public Bitmap getRemoteImage(final URL aURL) {
		 	Bitmap bm = null;
		 	
		 	try {
		       final URLConnection conn = aURL.openConnection();
		       
		       conn.connect();
		       
		       final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
		       bm = BitmapFactory.decodeStream(bis);
		       bis.close();

	    } catch (IOException e) {
		       Log.d("Get Image Error","[error] Oh no get image...");
	    }

	    return bm;
	}
	 
    @Override
    public void onDestroy() {
	  super.onDestroy();

	  // Each time the activity is destroyed, the app's cache directory is emptied.
	  clearApplicationCache(null);
    }
	 
    // cache 를 제거한다.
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
}
