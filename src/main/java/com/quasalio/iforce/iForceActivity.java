package com.quasalio.iforce;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class iForceActivity extends Doodle implements View.OnTouchListener, AccelerometerListener {
    
	private Preset m_CurrentPreset;
	private static final int ACTIVITY_PRESETS=3;	
	private float m_SecondFingerStartY;
	private boolean m_tipPresented=false;
	private static Context CONTEXT;
	
	private static final String TAG = "iForceActivity";
	
	private static String DB_PATH = "/data/data/com.quasalio.iforce/databases/";
	private static String DB_NAME= "iForceData.db";
	/**
	 * Flips quicker than this count as fast. The value is in the units of the PhaseChangeTimestamp
	 * values passed to onPhaseChanged, measured from PH_FLIPPING to the next
	 * PH_WAITINGFORFACEDOWN.
	 */
	private static long kFastFlipTimeThreshold = 90000000; 
	private static PresetDbAdapter presetDataAdapter;
	
	public enum enDirection
	{
		top_slow,
		right_slow,
		bottom_slow,
		left_slow,
		top_fast,
		right_fast,
		bottom_fast,
		left_fast
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate");
    	
    	CONTEXT = this;
        super.onCreate(savedInstanceState);
                
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	m_tipPresented = settings.getBoolean("TipPresented",false);
    	// Once the tip has been seen, its view is gone. findViewById(R.id.helpPopup) then returns
    	// null for the rest of this activity's life.
    	if(m_tipPresented)
    	{
    		// If the tip has been presented, there's no reason to hang onto
    		// this view in the hierarchy
    		View v = findViewById(R.id.helpPopup);
    		RelativeLayout layout = (RelativeLayout)v.getParent();
    		layout.removeView(v);
    	}   	
    	
    	// Check whether the db exists, and if not, create it
        try {
        	// The copy must run before the adapter below opens the database. An IOException is
        	// only logged, and startup continues with an empty database.
        	copyDataBase();
        } catch (IOException e) {
        	e.printStackTrace();
        }    	    	
    	
    	// A recreated activity closes the adapter that it replaces.
    	if (presetDataAdapter != null)
    		presetDataAdapter.close();
    	presetDataAdapter = new PresetDbAdapter(this);    	
    	// The same adapter instance serves as saver, list loader, deleter and loader for the
    	// preset screens.
    	Preset.setPresetSaver(presetDataAdapter);
    	
    	PresetsActivity.setPresetListLoader(presetDataAdapter);
    	PresetsActivity.setPresetDeleter(presetDataAdapter);
    	PresetsActivity.setPresetLoader(presetDataAdapter);

    	presetDataAdapter.open();
    	
    	m_doodleView.setOnTouchListener(this);
    }
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// In order to properly setup the tip animation we need to know the
		// height of the tip view, which is not available until sometime after
		// the onCreate function of the activity, so we need to do this here.
		super.onWindowFocusChanged(hasFocus);
		// Focus changes on both gaining and losing focus. The flag keeps the tip to one
		// presentation per activity instance.
		if(!m_tipPresented)
			presentTip();
	}
	
	public static Context getContext()
	{		
		return CONTEXT;
	}
	
	private void presentTip()
	{
		// Tweens in the tip after a 4 second delay
		View v = findViewById(R.id.helpPopup);  
		float distance = v.getHeight();
		
		// remove it immediately
		AnimationSet initAnimationSet = new AnimationSet(true);
		// This zero-length, filled translation hides the tip above its final place by its own
		// height as soon as focus arrives.
		Animation initTranslate = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.ABSOLUTE, -distance,
				TranslateAnimation.ABSOLUTE, -distance);
		
		initTranslate.setDuration(0);
		initTranslate.setFillBefore(true);
		initTranslate.setFillAfter(true);
		initAnimationSet.addAnimation(initTranslate);
		Animation initFade = new AlphaAnimation(.94f, .94f);
		initFade.setDuration(0);
		initFade.setFillBefore(true);
		initFade.setFillAfter(true);
		initAnimationSet.addAnimation(initFade);
		initAnimationSet.setFillBefore(true);
		initAnimationSet.setFillAfter(true);
		v.startAnimation(initAnimationSet);
		
		// Slide the ui down
		Animation slideAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.ABSOLUTE, -distance,
				TranslateAnimation.ABSOLUTE, 0);
		// The explicit start time delays the slide by 4000 ms. setFillBefore keeps the view hidden
		// during that wait.
		slideAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 4000);
		slideAnimation.setDuration(600);
		slideAnimation.setFillAfter(true);
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.addAnimation(slideAnimation);
		// initFade is reused so the 0.94 alpha holds during the slide as well.
		animationSet.addAnimation(initFade);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		
		// setAnimation replaces the hiding set but keeps the delayed start time.
		v.setAnimation(animationSet);
		
		// Only memory is updated here. The preference is written in dismissTip, so the tip returns
		// on the next launch until a preset has been picked.
		m_tipPresented = true;
	}
	
	private void dismissTip()
	{	
		View v = findViewById(R.id.helpPopup);

		float distance = v.getHeight();
		Animation slideAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -distance);
		slideAnimation.setDuration(600);
		slideAnimation.setFillAfter(true);
		slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		slideAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{				
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			// The view is removed only after the 600 ms slide-up has finished.
			public void onAnimationEnd(Animation animation)
			{
				View v = findViewById(R.id.helpPopup);
				RelativeLayout layout = (RelativeLayout)v.getParent();
				layout.removeView(v);
				
			}			
		});
		v.startAnimation(slideAnimation);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("TipPresented", true);
		editor.commit();
		
	}    
    
	@Override
    protected void onResume() {
        super.onResume();
        // Listening starts on every resume and stops on every pause.
        if (AccelerometerManager.isSupported()) {
            AccelerometerManager.startListening(this);
        }
	}
	@Override
    protected void onPause() {
        super.onPause();
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();            
        }
	}
	
	void displayPresets()
	{
	     Intent i = new Intent(this, PresetsActivity.class);
	     startActivityForResult(i, ACTIVITY_PRESETS);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
	    // Any failure is only logged, so a bad result leaves the activity running.
	    try
		{
	    	super.onActivityResult(requestCode, resultCode, intent);
	    	// Load and Save results are Doodle's; only the presets list picks a preset.
	    	if(requestCode != ACTIVITY_PRESETS)
	    		return;
		
	    	// A null intent means the picker was cancelled. Clearing the preset makes later flips
	    	// do nothing.
	    	if(intent == null)
	    	{
	    		// Cancelled
	    		m_CurrentPreset = null;
	    	} else
	    	{	    			    	
	    		// Load up the selected preset
			    Long lPresetID = intent.getExtras().getLong("_id");
			    // If "_id" is missing, getLong returns 0.
			    m_CurrentPreset = presetDataAdapter.LoadPreset(lPresetID);
			    
			    // Get rid of the tip view
			    dismissTip();
	    	}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	
	    
	public boolean onTouch(View v, MotionEvent event)
	{
		 // Masking removes the pointer index bits, so ACTION_POINTER_DOWN/UP match whichever
		 // finger is added or lifted.
		 switch (event.getAction() & MotionEvent.ACTION_MASK) 
		 {
	        case MotionEvent.ACTION_UP:	        	
	        	// On a product named "sdk", a single-finger release within 20 px of the top-left
	        	// corner opens the presets. The stroke that tap drew is removed first.
	        	if(Build.PRODUCT.equalsIgnoreCase("sdk") && event.getX() < 20 && event.getY() < 20)
	        	{	        		
	        		m_doodleView.m_CurrentStroke = null;	        			        		
	        		m_doodleView.m_Drawing.RemoveLastStroke();
	        		m_doodleView.DoFullRender(true);
	        		displayPresets();
	        		
	        		// Handled
	        		return true;
	        	}
	        	break;
	        // The first finger has already begun a stroke, so it is dropped before the view is
	        // redrawn.
	        case MotionEvent.ACTION_POINTER_DOWN:	        							
				m_SecondFingerStartY = event.getY(1);
	        	// This is a two finger 'move' gesture, be sure to erase the first finger 
	        	m_doodleView.m_CurrentStroke = null;	        			        		
	        	m_doodleView.m_Drawing.RemoveLastStroke();
	        	m_doodleView.DoFullRender(true);
	        	break;
	        case MotionEvent.ACTION_POINTER_UP:
	        	float SecondFingerEndY = event.getY(1);
	        	// Default: a 80 pixel move triggers the preset popup
	        	if((SecondFingerEndY-m_SecondFingerStartY) > 80)
	        	{	        		
	        		displayPresets();
	        		// Handled
	        		return true;
	        	}
				break;
	     }  
		
		// Not handled
		return false;
	}
	
    public void onAccelerationChanged(float x, float y, float z) {

    	// Add the sensor info to the view (this info may be used by the
    	// view to processing, and it may be used for diagnostic screens)
    	PerformanceView pvView = (PerformanceView)m_doodleView;
    	pvView.x = x;
    	pvView.y = y;
    	pvView.z = z;
    	pvView.invalidate();
    }

    long prevAccelerometerTime = 0;
    	
    public void onPhaseChanged(AccelerometerManager.enPhase phase, long PhaseChangeTimestamp)
    {
    	PerformanceView pvView = (PerformanceView)m_doodleView;
    	
    	switch(phase)
    	{
    	// The dot colour shows the phase: red while waiting to flip again, green when face down,
    	// blue while flipping.
    	case PH_WAITINGFORFACEDOWN:
    		// A value of 0 means no flip was started. Resetting it after predicting stops a
    		// repeated PH_WAITINGFORFACEDOWN without a new flip from predicting again.
    		if(prevAccelerometerTime != 0)
    		{
    			makePrediction(PhaseChangeTimestamp-prevAccelerometerTime);
    			prevAccelerometerTime = 0;
    		}
    			
    		// Now we are waiting to scroll some more, set color accordingly
    		pvView.m_DotColor = Color.RED;
    		break;
    	case PH_FACEDOWN:
    		// Idle state
    		pvView.m_DotColor = Color.GREEN;
    		break;
    	case PH_FLIPPING:
    		// Save the current time...once we've begun to flip, we need to track that in order
    		// to differentiate between fast flips and slow flips
    		prevAccelerometerTime = PhaseChangeTimestamp;
    		
    		// Set color accordingly
    		pvView.m_DotColor = Color.BLUE;
    		break;
    	}    	
    }
        
    private void makePrediction(long FlipTime)
    {
    	enDirection dir;

    	PerformanceView pvView = (PerformanceView)m_doodleView;
    	
    	// The negated values are written back into the view, so it shows them until the next
    	// onAccelerationChanged.
    	if(pvView.z < 0.0)
    	{
    		// The device is face down, so reverse the orientation
    		pvView.x = -pvView.x;
    		pvView.y = -pvView.y;
    	}
    	
    	// Find the predominant axis
		if(Math.abs(pvView.x) > Math.abs(pvView.y))
		{
			// x axis dominant
			if(pvView.x < 0)
				// going left
				dir = enDirection.left_slow;
			else
				// going right
				dir = enDirection.right_slow;
		}else
		{
			// y axis dominant
			if(pvView.y > 0)
				dir = enDirection.bottom_slow;
			else
				dir = enDirection.top_slow;
		}
		
		if(FlipTime < kFastFlipTimeThreshold)
		{
			// Play the fast sound
			try
			{
				SoundFast();
			}
			catch (RuntimeException rex)
			{
				rex.printStackTrace();				
			}
			catch (Exception ex)
			{
				ex.printStackTrace();				
			}			
			
			// Report whether this was a fast or slow scroll by incrementing 
			// the 'slow' direction by 4, if it was fast.
			switch(dir)
			{
		    	case top_slow:
		    		dir = enDirection.top_fast;
		    		break;
		    	case right_slow:
		    		dir = enDirection.right_fast;
		    		break;
		    	case bottom_slow:
		    		dir = enDirection.bottom_fast;
		    		break;
		    	case left_slow:
		    		dir = enDirection.left_fast;
		    		break;
			}
		} else
		{
			// Play the slow sound
			try
			{
				SoundSlow();
			}
			catch (RuntimeException rex)
			{
				rex.printStackTrace();				
			}
			catch (Exception ex)
			{
				ex.printStackTrace();				
			}			
		}
		
		// Load the appropriate prediction
		switch(dir)
		{
	    	case top_slow:
	    		LoadPrediction(4);
	    		break;
	    	case right_slow:
	    		LoadPrediction(5);
	    		break;
	    	case bottom_slow:
	    		LoadPrediction(6);
	    		break;
	    	case left_slow:
	    		LoadPrediction(7);
	    		break;
	    	case top_fast:
	    		LoadPrediction(0);
	    		break;
	    	case right_fast:
	    		LoadPrediction(1);
	    		break;
	    	case bottom_fast:
	    		LoadPrediction(2);
	    		break;
	    	case left_fast:
	    		LoadPrediction(3);
	    		break;
		}
		
		// If re-flippable, then the preset is still this loaded one.
		// Otherwise, null it out so that a flip won't do anything.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The setting defaults to true. When it is false, one prediction uses up the preset, and
		// later flips give no sound and no drawing until a preset is chosen again.
		if(!settings.getBoolean("reFlippable", true))
    		m_CurrentPreset = null;										
    }

    private void LoadPrediction(int DrawingIndex)
    {
    	if(m_CurrentPreset != null)
    	{
			PerformanceView pvView = (PerformanceView)m_doodleView;
			pvView.SetDrawing(m_CurrentPreset.getDrawingAt(DrawingIndex));						
			
			// Tell the drawing to save when it goes away
			pvView.m_Drawing.bSaveOnStop = true;
    	}
    }
    
    private static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener()
    {
    	public void onCompletion(MediaPlayer player)
    	{
    		player.release();
    	}
    };

    private void SoundSlow() throws Exception
    {
    	// Without a preset, no sound plays, which matches LoadPrediction doing nothing.
    	if(m_CurrentPreset==null)
    	{
    		return;
    	}
    	
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if(settings.getBoolean("FlipSoundCue", true) == false)
    		return;

    	AssetFileDescriptor fileDesc = getResources().openRawResourceFd(R.raw.flipslow);
    	if(fileDesc != null)
    	{     			     		
     		MediaPlayer mMediaPlayer = new MediaPlayer();
     		mMediaPlayer.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
     		// The player keeps its own copy of the descriptor.
     		fileDesc.close();
     	     
     		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
     	     
     		// The cue plays only when the notification stream volume is above zero, so a muted
     		// device stays silent. The player is released once the cue has played, or at once.
     		if(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)!=0)
     		{
     			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
     			mMediaPlayer.setOnCompletionListener(RELEASE_ON_COMPLETION);
     			mMediaPlayer.prepare();
     			mMediaPlayer.start();     	     			     	     	
     		}
     		else
     			mMediaPlayer.release();
    	}
    }

    private void SoundFast() throws Exception
    {
    	if(m_CurrentPreset==null)
    	{
    		return;
    	}
    	
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if(settings.getBoolean("FlipSoundCue", true) == false)
    		return;

    	AssetFileDescriptor fileDesc = getResources().openRawResourceFd(R.raw.flipfast);
    	if(fileDesc != null)
    	{     			     		
     		MediaPlayer mMediaPlayer = new MediaPlayer();
     		mMediaPlayer.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
     		fileDesc.close();
     	     
     	     AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
     	     
     	     if(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)!=0)
     	     {
     	    	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
     	    	mMediaPlayer.setOnCompletionListener(RELEASE_ON_COMPLETION);
     	    	mMediaPlayer.prepare();
     	    	mMediaPlayer.start();     	     			     	     	
     	     }
     	     else
     	    	mMediaPlayer.release();
    	}
    }

    /*
     * Copies the pre-packaged database from the assets into the application's
     * database folder, if it isn't there yet, using a standard byte-stream copy.
     * The presets are then scaled to the screen width.
     * */
    private void copyDataBase() throws IOException {
     
     // The copy goes where the Context keeps databases, which is where PresetDbAdapter opens it.
     DB_PATH = getDatabasePath(DB_NAME).getParent() + "/";
     File file = new File(DB_PATH, DB_NAME);
     // An existing file skips both the copy and the scaling, so presets are scaled only once, on
     // first install.
     if(file.exists()){
      return;
     }
     
     //Open your local db as the input stream
     InputStream myInput = getAssets().open("iForceData.db");
    
     // Path to the destination db
     String outFileName = DB_PATH + DB_NAME;
    
     //Open the destination db as the output stream
     OutputStream myOutput = new FileOutputStream(outFileName);
    
     try {
     //transfer bytes from the inputfile to the outputfile
     byte[] buffer = new byte[1024];
     int length;
     // read returns -1 at end of stream, which ends the loop.
     while ((length = myInput.read(buffer))>0){
      myOutput.write(buffer, 0, length);
     }
    
     myOutput.flush();
     } catch (IOException e) {
      // A partial copy is removed, so the adapter does not open it.
      file.delete();
      throw e;
     } finally {
     //Close the streams
     myOutput.close();
     myInput.close();
     }
     
     scalePresets();
    }   
    
    private void scalePresets()
    {    	
    	int originalWidth = 480;
    	
    	DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        
        if(screenWidth != originalWidth)
        {
        	// The presets were authored for a 480 px width. For example, a 720 px wide screen
        	// gives 720 / 480 = 1.5.
        	float scaleFactor = 1.0f/originalWidth * screenWidth;
        	PresetDbAdapter pDB = new PresetDbAdapter(this);
        	pDB.open();
        	pDB.scalePreset(scaleFactor);
        	pDB.close();
        }    	    	
    }
    
}
