/*
 * Shows a settings screen with two saved checkboxes and three buttons that open instructions, a
 * video list or a web page. onCreate loads each checkbox's state from the shared preferences file
 * named by Doodle.PREFS_NAME. The activity itself is the click listener for all five views. A
 * checkbox click writes its new state straight back under the same key it was read from.
 */
package com.quasalio.iforce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

public class SettingsActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "SettingsActivity";	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.settings_activity);
			
			findViewById(R.id.readInstructionsButton).setOnClickListener(this);
			findViewById(R.id.videosButton).setOnClickListener(this);
			findViewById(R.id.webSiteButton).setOnClickListener(this);
			
			CheckBox c;
			c = (CheckBox)findViewById(R.id.reflippableCheckBox);
			c.setOnClickListener(this);
			// Both flags default to true when the key has never been written.
			c.setChecked(getSharedPreferences(Doodle.PREFS_NAME, MODE_PRIVATE).getBoolean("reFlippable", true));

			c = (CheckBox)findViewById(R.id.flipsoundcueCheckBox);
			c.setOnClickListener(this);
			c.setChecked(getSharedPreferences(Doodle.PREFS_NAME, MODE_PRIVATE).getBoolean("FlipSoundCue", true));
		}
		catch(Exception e)
		{
			// Something broke
			Log.e(TAG, e.getMessage());
		}
		
	}
	
	private void displayInstructions()
	{
		Intent intent = new Intent(this, InstructionsActivity.class);
        startActivity(intent);
	}
	
    private void saveReflippable(boolean ReFlippable)
    {
        SharedPreferences settings = getSharedPreferences(Doodle.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("reFlippable", ReFlippable);
        // commit writes synchronously, so the value is stored before the click handler returns.
        editor.commit();
    }
    
    private void saveFlipSoundCue(boolean FlipSoundCue)
    {
        SharedPreferences settings = getSharedPreferences(Doodle.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("FlipSoundCue", FlipSoundCue);
        editor.commit();
    }
	
	private void displayVideos()
	{
    	Intent intent = new Intent(this, VideosActivity.class);
        startActivity(intent);
	}
	
	private void displayWebSite()
	{
    	String url = "http://www.vendor.example";
	    // ACTION_VIEW with an http URI lets the system choose a browser or other handler to open
	    // the page.
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(url));
	    startActivity(i);
	}

	public void onClick(View v) {
		// A checkbox has already toggled when its click listener fires, so isChecked gives the new
		// state to store.
		switch (v.getId()) {
		
		case R.id.reflippableCheckBox:
			saveReflippable(((CheckBox)findViewById(R.id.reflippableCheckBox)).isChecked());
			break;
		case R.id.flipsoundcueCheckBox:
			saveFlipSoundCue(((CheckBox)findViewById(R.id.flipsoundcueCheckBox)).isChecked());
			break;
		case R.id.readInstructionsButton:
			displayInstructions();
			break;
		case R.id.videosButton:
			displayVideos();
			break;
		case R.id.webSiteButton:
			displayWebSite();
			break;
		}
	}
}
