/*
 * Shows goods read from the XML feed at the todaysale_webservice_real resource, each row drawing
 * its thumbnail in a WebView from a small HTML page and adding delivery and discount fields
 * formatted through Util.cutMoney. onCreate fixes the screen to portrait, shows a progress dialog
 * and parses the feed on a worker thread; the posted mUpdateResults then binds GoodsInfoAdapter on
 * the main thread. During a scroll or fling, mBusy makes getView leave the WebView blank and
 * tagged, and onScrollStateChanged loads the page into tagged WebViews once scrolling stops.
 * Tapping a row opens the Goods activity with that row's goods code.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class TodaySaleWebView extends ListActivity implements OnScrollListener {
  /**
   * Null until the feed is parsed; remains null if reading fails, and then no adapter is bound.
   */
  public ArrayList<xmlTodayInfo> alGoodsInfo = null;
  /**
   * Points to the same list as alGoodsInfo once the adapter is built.
   */
  public ArrayList<xmlTodayInfo> mitems = null;
  private Spinner mSpnCate;
  Button mBtnTopHome;
  TextView mtxViewTitle;

  private String mFeeder;
  private ProgressDialog mProgressDialog;
  
  private static final int PROGRESS_DIALOG_GETIMAGE = 1;
  private static final int PROGRESS_DIALOG = 2;
  /**
   * An instance is needed because cutMoney is not static.
   */
  Util util = new Util();
  Handler mProgressHandler = new Handler();

  /**
   * Set during touch scrolling and flinging; getView then skips loading the image page.
   */
  private boolean mBusy = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    //set this activity as portrait
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    //default
    super.onCreate(savedInstanceState);
    setContentView(R.layout.listmain);

    // 리스트 기본 배경색을 흰색으로 설정
    ColorDrawable cw = new ColorDrawable(Color.WHITE);
    getWindow().setBackgroundDrawable(cw);
    
    //기본경로 Resource값 읽어오기
    mFeeder = getResources().getString(R.string.todaysale_webservice_real);
    
    //Spinner 설정
    mSpnCate = (Spinner)findViewById(R.id.spnCate);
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
    // The first showDialog call creates the dialog through onCreateDialog before returning, so the
    // worker thread finds mProgressDialog set.
    showDialog(PROGRESS_DIALOG);
    
    //쓰레드로 아이템리스트 생성
    Thread thread =  new Thread() {
      public void run() {
    try {
      //리스트데이타 생성
      readFeederFile(mFeeder);
      mProgressDialog.dismiss();
      // Without a list, as when the feed can't be read, only the dialog closes.
      if (alGoodsInfo != null)
        mProgressHandler.post(mUpdateResults);
    }
    catch (Exception e) {
      Log.e("RSS", "Exception : Unknown Exception ");
      mProgressDialog.dismiss();
    }
      }
    };
    // The feed is read on this thread so that network work stays off the main thread.
    thread.start();
  }
  
  //아이템 클릭 이벤트
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    xmlTodayInfo p = alGoodsInfo.get(position);
    if(p != null) {
    	// Goods receives the goods code and the name of this tab as string extras.
    	Intent intent = new Intent(this, Goods.class);
    	intent.putExtra("goodscode", p.getGd_no());
    	intent.putExtra("activityname", getResources().getString(R.string.tab_name_4));
        startActivity(intent);

    } else {
        Toast .makeText(getApplicationContext(), "값이 없네!!!" , Toast.LENGTH_SHORT).show();    
    }
  }
  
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
                
                // Child i shows item first+i, for example child 2 shows item 7 when first is 5.
                int first = view.getFirstVisiblePosition();
                int count = view.getChildCount();

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                
                for (int i=0; i<count; i++) {
                        View vMove = view.getChildAt(i);
                             xmlTodayInfo p = mitems.get(first+i);
                             WebView imgvLeft = (WebView)vMove.findViewById(R.id.wvLeftImageWebView);
                             // Only the image is filled here; getView always binds the text
                             // fields, whatever mBusy is.
                             if(imgvLeft.getTag() != null)
                            {
                                // The URL is escaped so that quotes or angle brackets in it can't
                                // end the src attribute early.
                                String strData = String.format("<html><head></head><body style=\"margin:0\"><img src=\"%s\"></body></html>", escapeAttribute(p.getS_img()));
                                imgvLeft.loadData(strData, "text/html", "UTF-8");
                                imgvLeft.setHorizontalScrollBarEnabled(false);
                                imgvLeft.setVerticalScrollBarEnabled(false);
                                imgvLeft.setClickable(false);
                                imgvLeft.setFocusable(false);
                                // The same settings as in getView, reapplied after the page loads.
                                imgvLeft.focusableViewAvailable(null);
                            }                            
                }
                break;
            // 스크롤이 이동하고 있다
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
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
      // Builds a cancelable spinner for either id, differing only in message, and stores it in
      // mProgressDialog for later dismissal.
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
      // Runs on the main thread because the handler was created there.
      updateResultsInUi();
      mProgressDialog.dismiss();
    }
  };

  /**
   * 리스트 View 출력
   */
  private void updateResultsInUi() 
  {
    // 리스트 구분선을 회색으로 설정
    ColorDrawable dw = new ColorDrawable(Color.LTGRAY);
    getListView().setDivider(dw);
    getListView().setDividerHeight(1);

    //아답터 등록
    GoodsInfoAdapter m_adapter = new GoodsInfoAdapter(this, R.layout.listrowwebview, alGoodsInfo);
    
    // The adapter constructor also sets mitems to this list.
    setListAdapter(m_adapter);
    
    mSpnCate.setVisibility(Spinner.INVISIBLE);
    
    // 화면 스크롤 리스너 등록
    getListView().setFocusable(true);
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

      // Util.parse closes the feed stream even if parsing throws.
      Util.parse(xr, url.openStream());
      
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
    // Returned after any of the caught exceptions, with alGoodsInfo left as it was.
    return 0;
  }

  private class GoodsInfoAdapter extends ArrayAdapter<xmlTodayInfo> implements OnClickListener{
    private LayoutInflater mInflater;

    public GoodsInfoAdapter(Context context, int textViewResourceId,
    ArrayList<xmlTodayInfo> items) {
      super(context, textViewResourceId, items);
      // Shares the list with the activity so onScrollStateChanged can look rows up by position.
      mitems = items;
      this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
      View v = convertView; //재활용되는 View가 없으면 새로 생성
      if (v == null) { 
        // A recycled row keeps its WebView, so every field below is set again for the new item.
        v = mInflater.inflate(R.layout.listrowwebview, null);
      }        
      xmlTodayInfo p = mitems.get(position);
      if (p != null) { 
        TextView tvTop = (TextView)v.findViewById(R.id.toptext);
        TextView tvBt = (TextView)v.findViewById(R.id.bottomtext);
        WebView imgvLeft = (WebView)v.findViewById(R.id.wvLeftImageWebView);
        // The WebView neither scrolls nor takes clicks or focus, so touches on the row go to the
        // list item.
        imgvLeft.setHorizontalScrollBarEnabled(false);
        imgvLeft.setVerticalScrollBarEnabled(false);
        imgvLeft.setClickable(false);
        imgvLeft.setFocusable(false);
        imgvLeft.focusableViewAvailable(null);

        // 상품 추가 항목 (배송, 할인가)
        TextView tvDelivery = (TextView)v.findViewById(R.id.tvdeliveri);
        TextView tvDiscPrice = (TextView)v.findViewById(R.id.tvdiscprice);

        tvDelivery.setText(" | " + p.getdelivery());
        tvDelivery.setTag(null);
        
        // A discount of "0" hides the field; otherwise "1500" shows as " | 할인  1,500원".
        if(p.getdisc_price().equals("0")){
            tvDiscPrice.setText("");
        } else {
            tvDiscPrice.setText(" | " + "할인  " + util.cutMoney(p.getdisc_price()) + "원");
        }
        
        tvDiscPrice.setTag(null);
               
        tvTop.setText(p.getGd_nm());
        tvTop.setTag(null);
        // cutMoney parses the price as an int and groups thousands, so "12000" shows as "12,000원";
        // a price that is not an integer throws NumberFormatException out of getView.
        tvBt.setText(util.cutMoney(p.getSell_price()) + "원");
        tvBt.setTag(null);
        // 스크롤 중에는 이미지를 비워 두고, 멈춘 뒤 onScrollStateChanged에서 불러온다
        if(!mBusy)
        {
            String strData = String.format("<html><head></head><body style=\"margin:0\"><img src=\"%s\"></body></html>", escapeAttribute(p.getS_img()));
            imgvLeft.loadData(strData, "text/html", "UTF-8");
        }
        else
        {
            // Clears the old page, tints the background and tags the WebView so the next idle pass
            // loads its image.
            imgvLeft.clearView();
            imgvLeft.setBackgroundColor(0x22E6E8FA);
            imgvLeft.setTag(this);
        }

        }
        return v;
    }
    
    @Override
    public void onClick(View v) {
      Log.v("CLICK CLICK","Click Click");

    }
  }
  
  /**
   * "&" is replaced first so the entities added by the later replacements are not escaped again.
   * For example, a&"b becomes a&amp;&quot;b. A null value becomes "null".
   */
  private static String escapeAttribute(String value) {
    return String.valueOf(value)
        .replace("&", "&amp;")
        .replace("\"", "&quot;")
        .replace("<", "&lt;")
        .replace(">", "&gt;");
  }

  /**
   * 외부 경로로 부터 이미지를 가져오는 부분(URL)
   */    
  public Bitmap getRemoteImage(final URL aURL) {
       final BufferedInputStream in;

       try {
           // Opens the connection and decodes the whole stream as a bitmap; an IOException gives
           // null, as does data that decodeStream can't decode.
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
