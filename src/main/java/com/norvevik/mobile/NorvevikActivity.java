/*
 * Splash screen that fills a progress bar, then opens GmarketAndroidMain once. Each onResume
 * starts a timer ticking every 100 ms and onPause cancels it; m_nCnt and m_bHello persist across
 * these, so the count resumes where it stopped.
 */
package com.norvevik.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class NorvevikActivity extends Activity {
	private ProgressBar 			mProgress;
	private int					m_nCnt		= 0;
	private boolean				m_bHello	= false;
	private Timer				mTimer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로 고정 
		
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.main);

	}

	public void onStart() {

		super.onStart();

		mProgress = (ProgressBar) findViewById(R.id.progressbarhor);
	}
	
	
	public void onResume() {
		
		super.onResume();

		Timer 		timer	= new Timer();
		mTimer = timer;
		TimerTask myTask	= new TimerTask() {
			public void run() {
				// Sets 0, 10, up to 110 over 12 ticks; the 13th tick, about 1.3 s in, opens the
				// main screen.
				if (m_nCnt < 120) {
					mProgress.setProgress(m_nCnt);
					m_nCnt		= m_nCnt+10;
				} else {
					if (!m_bHello) {
						m_bHello		= true;
						
						timer.cancel();

						startA();
					}
					else {
						// m_nCnt stays at 120, so after a return the first tick ends the splash.
						finish();
					}
						
				}
				
			}
		};

		timer.schedule(myTask, 100, 100);
	}
	
	
	public void startA() {
		Intent i = new Intent( this, GmarketAndroidMain.class );
		startActivity( i );        
	}
	
	public void onPause() {
		
		super.onPause();
		// onResume starts a new timer, which goes on counting from m_nCnt.
		mTimer.cancel();
	}

	public void onStop() {

		super.onStop();
	}

}
