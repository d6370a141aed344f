/*
 * Shows a list of goods read from an XML feed, with a name, a price and a remote thumbnail in each
 * row. onCreate shows a progress dialog and starts a worker thread that parses the feed into
 * alGoodsInfo through a SAX handler. The worker then posts mUpdateResults to the main thread,
 * which binds GoodsInfoAdapter to the list and registers the activity as scroll listener. While
 * the list scrolls, mBusy makes getView bind placeholder rows marked by view tags, and
 * onScrollStateChanged fills the marked views once scrolling stops. Thumbnails are fetched through
 * Util.loadImage, which calls back into getRemoteImage off the main thread.
 */
package com.norvevik.mobile;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements Util.RemoteImage so that Util.loadImage can call getRemoteImage on its worker thread
 * for each thumbnail.
 */
public final class TodaySale extends ListActivity implements OnScrollListener, Util.RemoteImage {
  /**
   * Stays null until readFeederFile parses the feed, and stays null if reading fails; the worker
   * thread checks for null before posting mUpdateResults.
   */
  public ArrayList<xmlTodayInfo> alGoodsInfo = null;
  /**
   * Set by the GoodsInfoAdapter constructor to the same list object as alGoodsInfo, so both fields
   * index the same rows.
   */
  public ArrayList<xmlTodayInfo> mitems = null;
  private Spinner mSpnCate;
  Button mBtnTopHome;
  TextView mtxViewTitle;

  private String mFeeder;
  /**
   * Assigned in onCreateDialog and dismissed both by the worker thread and by mUpdateResults.
   */
  private ProgressDialog mProgressDialog;
  
  private static final int PROGRESS_DIALOG_GETIMAGE = 1;
  private static final int PROGRESS_DIALOG = 2;

  /**
   * Built during construction on the main thread, so runnables posted to it from the worker run on
   * the main thread.
   */
  Handler mProgressHandler = new Handler();

/**
 * True during a touch scroll or a fling; getView reads it to decide between real content and
 * placeholders.
 */
private boolean mBusy = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    //request window without titlebar
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	  
    //default
    super.onCreate(savedInstanceState);
    setContentView(R.layout.listmain);

    // 리스트 기본 배경색을 흰색으로 설정
    ColorDrawable cw = new ColorDrawable(Color.WHITE);
    getWindow().setBackgroundDrawable(cw);
    
    //경로 Resource값 초기화
    mFeeder = getResources().getString(R.string.todaysale_webservice_real);
    
    //Spinner 설정
    mSpnCate = (Spinner)findViewById(R.id.spnCate);
    // The shared layout has a spinner that this screen keeps disabled and invisible;
    // readFeederFile and updateResultsInUi hide it again.
    mSpnCate.setEnabled(false);
    mSpnCate.setVisibility(Spinner.INVISIBLE);
    
    //상단 Home 버튼 클릭시
    mBtnTopHome = (Button)findViewById(R.id.btnTopHome);
    mBtnTopHome.setOnClickListener(new OnClickListener() {
      public void onClick(View view) {
    finish();
      }
    });

    //상단 타이틀 설정
    TextView textView = (TextView) findViewById(R.id.selection);
    textView.setText("오늘만 특가");
    // The first showDialog call runs onCreateDialog before returning, so mProgressDialog is
    // already set when the worker thread below reads it.
    showDialog(PROGRESS_DIALOG);
    
    //쓰레드로 아이템리스트 생성
    Thread thread =  new Thread() {
      public void run() {
    try {
      //리스트데이타 생성
      readFeederFile(mFeeder);
      mProgressDialog.dismiss();
      // mProgressHandler was created on the main thread, so mUpdateResults runs there and binds
      // the adapter. Without a list, as when the feed can't be read, only the dialog closes, and
      // so it does after an exception here, which is logged.
      if (alGoodsInfo != null)
        mProgressHandler.post(mUpdateResults);
    }
    catch (Exception e) {
      Log.e("RSS", "Exception : Unknown Exception ");
      mProgressDialog.dismiss();
    }
      }
    };
    // The feed is fetched and parsed on this thread, so the network work stays off the main
    // thread.
    thread.start();
  }
  
  //아이템 클릭 이벤트
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    // The adapter wraps this same list, so the clicked position indexes it directly.
    xmlTodayInfo p = alGoodsInfo.get(position);
    if(p != null) {
        Toast.makeText(getApplicationContext(), p.getGd_no(), Toast.LENGTH_SHORT).show();    
    } else {
        Toast .makeText(getApplicationContext(), "값이 없네!!!" , Toast.LENGTH_SHORT).show();    
    }
  }
  
  /**
   * Left empty; only the scroll state changes drive row loading.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }
  
  // 스크롤 상태 변화 메소드
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch(scrollState)
        {
            // 스크롤이 이동하지 않은 상태이다
            case OnScrollListener.SCROLL_STATE_IDLE:
                mBusy = false;
                
                // Child i of the list shows item first+i; for example, with first 5 and count 4,
                // the children show items 5, 6, 7 and 8.
                int first = view.getFirstVisiblePosition();
                int count = view.getChildCount();

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                
                for (int i=0; i<count; i++) {
                        View vMove = view.getChildAt(i);
                             TextView tvTop = (TextView)vMove.findViewById(R.id.toptext);
                             TextView tvBt = (TextView)vMove.findViewById(R.id.bottomtext);
                             ImageView imgvLeft = (ImageView)vMove.findViewById(R.id.wvLeftImage);
                             xmlTodayInfo p = mitems.get(first+i);
                             // A non-null tag marks a view that getView left as a placeholder
                             // during a scroll; clearing it after filling keeps the next idle pass
                             // from filling it again.
                             if(tvTop.getTag() != null)
                            {
                                tvTop.setText(p.getGd_nm());
                                tvTop.setTag(null);
                            }
                             if(tvBt.getTag() != null)
                            {
                                tvBt.setText("판매가: "+p.getSell_price());
                                tvBt.setTag(null);
                            }
                             if(imgvLeft.getTag() != null)
                            {
                                String msFile=null,msPath=null;
                                try {
                                    // S_img is split at its last '/' so that only the file name
                                    // gets encoded. For example, "a/b/c d.jpg" gives path "a/b"
                                    // and file "c d.jpg", which encodes to "c%20d.jpg". If there is
                                    // no '/', the path substring throws, the image is cleared and
                                    // msPath stays null.
                                    msFile = p.getS_img().substring(p.getS_img().lastIndexOf("/")+1,p.getS_img().length());
                                    msPath = p.getS_img().substring(0,p.getS_img().lastIndexOf("/"));                        
                                } catch(Exception e){
                                    Log.e("URL","Cut URL '/' Exception");
                                    imgvLeft.setImageBitmap(null);
                                }
                                
                                String mecodedFile=null;
                                try {
                                    // URLEncoder gives form encoding of the EUC-KR bytes, in which
                                    // a space becomes "+"; the replace turns it into "%20", the
                                    // form a URL path needs.
                                    mecodedFile = URLEncoder.encode(msFile,"euc-kr").replace("+", "%20");
                                } catch(UnsupportedEncodingException e){
                                    Log.e("RSS", "UnsupportedEncodingException");
                                    imgvLeft.setImageBitmap(null);
                                }

                                // When the split failed, msPath is null and this gives "null/...",
                                // which has no protocol, so new URL throws MalformedURLException
                                // and the image stays cleared.
                                String mecodedURL = msPath+"/"+mecodedFile;
                                URL mURL = null;
                                try {
                                    // getRemoteImage runs on its own thread and returns null on
                                    // failure, which shows an empty image. The tag is cleared only
                                    // when a URL was built, so a malformed URL is tried again on
                                    // the next idle.
                                    mURL = new URL(mecodedURL);
                                    Util.loadImage(TodaySale.this, imgvLeft, mURL);
                                    imgvLeft.setTag(null);
                                } catch(MalformedURLException e){
                                    e.printStackTrace();
                                    imgvLeft.setImageBitmap(null);
                                }
                            }
                }
                break;
            // 스크롤이 이동하고 있다
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Both scrolling states set mBusy, so rows bound while the list moves get
                // placeholders until the next idle.
                mBusy = true;
                break;
            // 손가락을 뗐는데 스크롤이 이동하는 상태
            case OnScrollListener.SCROLL_STATE_FLING:
                mBusy = true;
                break;
        }
    }

  @Override
  protected Dialog onCreateDialog(int id) {
      // Both ids build the same cancelable, indeterminate spinner, differing only in the message,
      // and store it in mProgressDialog for the worker and mUpdateResults to dismiss.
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

      default:
          return null;
      }
  }

  // Create runnable for posting
  final Runnable mUpdateResults = new Runnable() {
    public void run() {
      // Runs on the main thread through mProgressHandler, because it touches the list view and
      // adapter.
      updateResultsInUi();
      mProgressDialog.dismiss();
    }
  };

  /**
   * 리스트 View 출력
   */
  private void updateResultsInUi() 
  {
    Log.e("RSS", "updateResultsInUi Started ");
    // 리스트 구분선을 회색으로 설정
    ColorDrawable dw = new ColorDrawable(Color.LTGRAY);
    getListView().setDivider(dw);
    getListView().setDividerHeight(1);

    //아답터 등록
    GoodsInfoAdapter m_adapter = new GoodsInfoAdapter(this, R.layout.listrow, alGoodsInfo);
    // Creating the adapter also points mitems at alGoodsInfo.
    setListAdapter(m_adapter);
    
    mSpnCate.setVisibility(Spinner.INVISIBLE);
    
    // 화면 스크롤 리스너 등록
    getListView().setFocusable(true);
    // The scroll listener is registered only after the adapter is set, so onScrollStateChanged
    // always finds mitems assigned.
    getListView().setOnScrollListener(this);
    getListView().setFocusableInTouchMode(true);
  }
  
  //상품 리스트 XML 읽기
  private int readFeederFile(String mFeeder){
    mSpnCate.setVisibility(Spinner.INVISIBLE);
    try {
      // RSS Feeder(XML) 읽음
      URL url = new URL(mFeeder);
      
      SAXParserFactory spf = SAXParserFactory.newInstance();
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();

      xmlTodayHandler myTodayHandler = new xmlTodayHandler();
      xr.setContentHandler(myTodayHandler);

      // Util.parse closes the stream whether parsing succeeds or throws.
      Util.parse(xr, url.openStream());
      
      // The handler's list becomes the screen's data; the size returned is not used by the thread
      // in onCreate.
      alGoodsInfo = myTodayHandler.getList();
      return alGoodsInfo.size();
      
    }
    catch (MalformedURLException e) {
      System.out.println("[ MalformedURLException : " + mFeeder + " ]");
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
    // Reached after any of the four caught exceptions; alGoodsInfo keeps its previous value, null
    // on the first load, so no adapter is bound.
    return 0;
  }

  /**
   * Binds each xmlTodayInfo to a listrow view; the scroll-state placeholders depend on the tags
   * set in getView.
   */
  private class GoodsInfoAdapter extends ArrayAdapter<xmlTodayInfo> implements OnClickListener{
    private LayoutInflater mInflater;

    public GoodsInfoAdapter(Context context, int textViewResourceId,
    ArrayList<xmlTodayInfo> items) {
      super(context, textViewResourceId, items);
      mitems = items;
      this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
      View v = convertView; //재활용되는 View가 없으면 새로 생성
      // A recycled row is reused as is, and every field below is overwritten, so no stale text
      // survives a rebinding.
      if (v == null) { 
        v = mInflater.inflate(R.layout.listrow, null);
      }        
      // When p is null the row is returned without changes and keeps what it showed before.
      xmlTodayInfo p = mitems.get(position);
      if (p != null) { 
        TextView tvTop = (TextView)v.findViewById(R.id.toptext);
        TextView tvBt = (TextView)v.findViewById(R.id.bottomtext);
        ImageView imgvLeft = (ImageView)v.findViewById(R.id.wvLeftImage);

        // 스크롤 중에는 로딩 표시만 하고, 멈춘 뒤 onScrollStateChanged에서 채운다
        if(mBusy)
            {
                tvTop.setText("로딩중 ...");
                // The adapter itself is only a non-null marker; onScrollStateChanged fills and
                // clears every view tagged this way.
                tvTop.setTag(this);
                tvBt.setText("");
                tvBt.setTag(this);
                imgvLeft.setImageBitmap(null);
                imgvLeft.setTag(this);
            }
            else
            {
                tvTop.setText(p.getGd_nm());
                tvTop.setTag(null);
                tvBt.setText("가격: "+p.getSell_price());
                tvBt.setTag(null);
                // Only an S_img with a '/' is split and fetched; other rows show no image.
                if (imgvLeft != null && p.getS_img().lastIndexOf("/") >= 0) {
                    String msFile = p.getS_img().substring(p.getS_img().lastIndexOf("/")+1,p.getS_img().length());
                    String msPath = p.getS_img().substring(0,p.getS_img().lastIndexOf("/"));                        
                    String mecodedFile=null;
                    try {
                        mecodedFile = URLEncoder.encode(msFile,"euc-kr").replace("+", "%20");
                    } catch(UnsupportedEncodingException e){
                        Log.e("RSS", "UnsupportedEncodingException");
                    }

                    String mecodedURL = msPath+"/"+mecodedFile;
                    URL mURL = null;
                    try {
                        mURL = new URL(mecodedURL);
                        // loadImage keeps the URL under the keyed tag R.id.wvLeftImage, apart from
                        // the plain tag used as the placeholder marker, and a download is dropped
                        // when the view has been given a newer URL by the time it finishes.
                        Util.loadImage(TodaySale.this, imgvLeft, mURL);
                    } catch(MalformedURLException e){
                        e.printStackTrace();
                    }
                } else if (imgvLeft != null) {
                    imgvLeft.setImageBitmap(null);
                }
            }

      }
        return v;
    }
    
    @Override
    public void onClick(View v) {
      // Only logs.
      Log.v("CLICK CLICK","Click Click");

    }
  }
  
  /**
   * 외부 경로로 부터 이미지를 가져오는 부분(URL)
   */    
  public Bitmap getRemoteImage(final URL aURL) {
       final BufferedInputStream in;

       try {
           // Called on Util.loadImage's worker thread; an IOException while connecting or reading
           // gives null, and decodeStream also gives null for data it can't decode.
           final URLConnection conn = aURL.openConnection();
           conn.connect();
           in = new BufferedInputStream(conn.getInputStream());

           Bitmap bm = BitmapFactory.decodeStream(in);
           
           in.close();
           
           return bm;
       } catch (final IOException e) {
           Log.d("Get Image Error", "[error] Oh no get image...");
       }
       return null;
   }

}
