/*
 * Pages through twelve bundled HTML help pages in a WebView with previous and next buttons.
 * setPage clamps the target page, enables only the buttons that can still move, and loads the
 * matching asset file. Setup errors are logged, not rethrown.
 */
package com.quasalio.iforce;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class InstructionsActivity extends Activity implements View.OnClickListener { 
	private static final String TAG = "InstructionsActivity";
	
	/**
	 * The number of html pages
	 */
	private int m_numpages = 12;
	/**
	 * Starts at -1 so that the first setPage(0) counts as a change and loads a page.
	 */
	private int m_page = -1;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    	
        try {       	
            setContentView(R.layout.instructions_activity);       	
            findViewById(R.id.prevButton).setOnClickListener(this);
            findViewById(R.id.nextButton).setOnClickListener(this);
            
            WebView engine = (WebView)findViewById(R.id.web_engine);
            engine.setBackgroundColor(Color.TRANSPARENT);
            engine.setScrollbarFadingEnabled(true);
            
            setPage(0);            
        }
        catch(Exception e) {
        	Log.e(TAG, e.getMessage());
		}
    } 
    
    @Override
    public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.prevButton:
				setPage(m_page-1);
				break;
				
			case R.id.nextButton:
				setPage(m_page+1);
				break;
		}
	}
    
    private void setPage(int page) {
    	// Clamps to 0..11; for example, 12 gives min(12, 11) = 11, and -1 gives max(-1, 0) = 0,
    	// which equals the current page and so loads nothing.
    	int val = Math.max(Math.min(page, m_numpages-1), 0);
    	if (val != m_page) {
    		m_page = val;
    		
    		findViewById(R.id.prevButton).setEnabled(m_page > 0);
    		findViewById(R.id.nextButton).setEnabled(m_page < m_numpages-1);
    		
    		// %02d zero-pads the page number, so page 3 loads 03.html and the last page loads
    		// 11.html.
    		String url = String.format("file:///android_asset/html/en.lproj/%02d.html", m_page);
    		WebView engine = (WebView)findViewById(R.id.web_engine);
    		engine.loadUrl(url);
    		engine.computeScroll();
    	}
    }
}
