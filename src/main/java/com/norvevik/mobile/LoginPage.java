/*
 * Collects an id and password and sends them as query parameters in a GET request to the login
 * URL. The XML reply is parsed on a worker thread, and the result is evaluated back on the UI
 * thread. Both the Enter key in the password field and the login button build mFeeder and call
 * RunThread. updateResultsInUi accepts the login only if the first parsed record has an auth
 * cookie that MyCookieCheck accepts. On success it returns the user's id, number, name and cookie
 * to the caller with RESULT_OK; cancel returns RESULT_CANCELED.
 */
package com.norvevik.mobile;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoginPage extends ActivityGroup {

	private static final int PROGRESS_DIALOG_GETIMAGE = 1;
	private static final int PROGRESS_DIALOG = 2;
	
	/**
	 * The full login URL including the encoded credentials, rebuilt on each attempt and read by
	 * the worker thread.
	 */
	String mFeeder;
	EditText edtID;
	EditText edtPass;

	// 로그인 ,취소버튼
	Button btnLogin, btnCancle;
	
	private ProgressDialog mProgressDialog;
	// 다른 클래스에서 사용할 변수
	public ArrayList<xmlLoginInfo> mXmlLoginInfo = null; // 로그인 정보

	/**
	 * Created on the main thread, so mUpdateResults runs on the UI thread.
	 */
	Handler mProgressHandler = new Handler();
	
	@Override 
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.loginpage);
		setTitle("Gmarket Login");
		
		btnLogin = (Button) findViewById(R.id.imgbtnLogin);		
		btnCancle = (Button) findViewById(R.id.imgbtnCancle);
		
		edtID = (EditText) findViewById(R.id.edtId);
		edtPass = (EditText) findViewById(R.id.edtPass);

		btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returns the launching intent unchanged, with RESULT_CANCELED.
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		
		edtPass.setOnKeyListener(new View.OnKeyListener() {				
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter triggers a login, so one press does not start two
				// requests.
				if((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
					String strId = edtID.getText().toString();
					String strPass = edtPass.getText().toString();
					 boolean bCheck = true; 
					
					// Uri.encode escapes reserved characters, so an id like "a&b" is sent as
					// "a%26b" and cannot add extra query parameters.
					mFeeder = String.format("%s?user_id=%s&passwd=%s",getResources().getString(R.string.login_url),Uri.encode(strId),Uri.encode(strPass));
					
					// Both checks always run, so empty fields show two toasts. Returning true
					// consumes the Enter only when a request was started.
					if(strId.equals("")) {
						Toast.makeText(getApplication(), "Id를 입력해주세요", Toast.LENGTH_SHORT).show();
						bCheck = false;		
					} 
					
					if(strPass.equals("")) {
						Toast.makeText(getApplication(), "Password를 입력해주세요", Toast.LENGTH_SHORT).show();
						bCheck = false;		
					}
					
					if(bCheck) {
						// Internet
						RunThread();
						return true;
					}
					return false;
				}		
				return false;
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				String strId = edtID.getText().toString();
				String strPass = edtPass.getText().toString();
				
				mFeeder = String.format("%s?user_id=%s&passwd=%s",getResources().getString(R.string.login_url),Uri.encode(strId),Uri.encode(strPass));
				// The else-if chain reports only the first missing field.
				if(strId.equals("")) {
					Toast.makeText(getApplication(), "Id를 입력해주세요", Toast.LENGTH_SHORT).show();
				} else if(strPass.equals("")) {
					Toast.makeText(getApplication(), "Password를 입력해주세요", Toast.LENGTH_SHORT).show();
				} else {
					// Internet
							
					RunThread();
				}
				
			}
		});
		
	}
	
	public void RunThread() {
		
		// Must precede the thread, because onCreateDialog assigns mProgressDialog, which the
		// thread dismisses.
		showDialog(PROGRESS_DIALOG);
		// Fetch the content from the Internet.
		new Thread() {
		public void run() {
								
			try {				
				// The count is ignored here; updateResultsInUi checks for a null or empty list
				// itself.
				readFeederFile(mFeeder);
				mProgressDialog.dismiss();
				mProgressHandler.post(mUpdateResults);
			}
			catch (Exception e) {
				Log.e("RSS Login", "Exception : Unknown Exception ");
			}
			}
		}.start();
	}

	/**
	 * Returns the number of parsed login records, or 0 on failure. mXmlLoginInfo keeps its
	 * previous value when parsing fails before the assignment below.
	 */
	public int readFeederFile(String mFeeder) {
		try {
			// openStream on an http URL issues a plain GET to the server in mFeeder.
			URL url = new URL(mFeeder);
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// 외부 엔티티는 불러오지 않는다.
			xr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlLoginDHandler myLoginHandler = new xmlLoginDHandler();
			xr.setContentHandler(myLoginHandler);
			Util.parse(xr, url.openStream());
			mXmlLoginInfo = myLoginHandler.getList();
			return (mXmlLoginInfo.size());
		
		} 
		catch (MalformedURLException e)	{
			// 주소에 비밀번호가 들어 있으므로 출력하지 않는다.
			System.out.println("[ MalformedURLException ]");
			e.printStackTrace();
		} 
		catch (ParserConfigurationException e) {
			System.out.println("[ ParserConfigurationException ]");
			e.printStackTrace();
		} 
		catch (SAXException e) {
			System.out.println("[ SAXException ]");
			e.printStackTrace();
		} 
		catch (IOException e) {
			// 예외 메시지에도 주소가 들어 있으므로 종류만 출력한다.
			System.out.println("[ IOException ] " + e.getClass().getName());
		}
		
		return (0);
	}
	
	private void updateResultsInUi() {
		
		// p is null when nothing was parsed, so that case takes the same failure path as an empty
		// cookie.
		xmlLoginInfo p = (mXmlLoginInfo == null || mXmlLoginInfo.isEmpty()) ? null : mXmlLoginInfo.get(0);
		
		if(p == null || p.getauthCookie().equals("")) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.edtPass).startAnimation(shake);	
			edtPass.setText(null);					
			Toast.makeText(getApplicationContext(), "로그인 실패", Toast.LENGTH_SHORT).show();							
		} 
		else {
			MyCookieCheck check = new MyCookieCheck();
			// Accepts only a cookie containing "user%5Finfo" and, after it, "Pif" followed by "&".
			// For example, "user%5Finfo=Pif=ab&Last=0" passes, while "user%5Finfo=Last=0" fails.
			if(check.myifFind(p.getauthCookie())) {
				// The extras are added to the intent that launched this activity, which is then
				// handed back as the result.
				Intent intent = getIntent();
				intent.putExtra("cancle","cancle");
				intent.putExtra("int_Id", edtID.getText().toString());
				intent.putExtra("int_No", p.getUser_no());
				intent.putExtra("int_Nm", p.getUser_nm());
				intent.putExtra("int_Cookie", p.getauthCookie());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				findViewById(R.id.edtPass).startAnimation(shake);	
				edtPass.setText(null);					
				Toast.makeText(getApplicationContext(), "로그인 실패", Toast.LENGTH_SHORT).show();		
			}		
		}
	}
	
	// Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
            public void run() {
                    updateResultsInUi();
            } 
    };
    
	// Progress Dialog
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog only on the first request for an id. The dialog is then reused for
		// later login attempts.
		switch (id) {
		case PROGRESS_DIALOG_GETIMAGE:
			mProgressDialog = new ProgressDialog(LoginPage.this);
			mProgressDialog.setMessage("리스트 입력중 ....");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			return (mProgressDialog);
			
		case PROGRESS_DIALOG:
			mProgressDialog = new ProgressDialog(LoginPage.this);
			mProgressDialog.setMessage("로그인 중입니다...");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			return (mProgressDialog);
		}

		return null;
	}
}
