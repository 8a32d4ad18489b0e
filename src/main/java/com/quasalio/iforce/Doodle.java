package com.quasalio.iforce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Random;

/**
 * The Class Doodle.
 */
public class Doodle extends Activity {
	
	/** The Constant TAG. */
	private static final String TAG = "DoodleActivity";
	
	/** The m_ splashed. */
	static private boolean m_Splashed=false;
	
	/** The m_ doodle data. */
	private DrawingDbAdapter m_DoodleData;
	
	/** The m_doodle view. */
	 DoodleView m_doodleView;
	 
 	/** The Constant SPLASHDELAY. */
 	private static final float SPLASHDELAY=2.5f;

 	 // Files
 	/** The Constant ACTIVITY_LOAD. */
 private static final int ACTIVITY_LOAD=1;
 
 /** The Constant ACTIVITY_SAVE. */
 private static final int ACTIVITY_SAVE=2;

 
 	
 	// Preferences
 	/** The Constant PREFS_NAME. */
 	protected static final String PREFS_NAME = "preferencesDoodle";

	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        
        // The database must be open before the "Default" drawing is loaded below.
        m_DoodleData = new DrawingDbAdapter(this);
        m_DoodleData.open();
       
        setContentView(R.layout.main);
                
        m_doodleView=(DoodleView)findViewById(R.id.doodleview);
        m_doodleView.setUseBufferedCanvas(true);

        DoodleToolbar toolbar=(DoodleToolbar)findViewById(R.id.toolbar);
        
        //set the actions for the toolbar
        //undo
        toolbar.m_UndoButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { m_doodleView.onUndo();}});
        
        //Palette
        toolbar.m_Palette.setOnPaletteIndexChangeListener(new PaletteView.OnPaletteIndexChangeListener()
        {
			// Indices 0 to 4 map to black, yellow, green, red and blue. Any other index leaves the
			// colour unchanged.
			public void onPaletteIndexChange(PaletteView p)
			{
				switch(p.getSelectedIndex())
				{
					case 0: m_doodleView.setColor(0,0,0);break;
					case 1: m_doodleView.setColor(255,255,0);break;
					case 2: m_doodleView.setColor(0,255,0);break;
					case 3: m_doodleView.setColor(255,0,0);break;
					case 4: m_doodleView.setColor(0,0,255);break;
				}
			}
        });
        
        //organize
        toolbar.m_OrganizeButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { dialogOrganize();}});
        
        //trash
        toolbar.m_TrashButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { dialogClearDrawing();}});

        //read last palette index and brush size
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);    	
    	
    	// With no stored preferences, palette index 0 and brush size 10 are used.
    	toolbar.m_Palette.setSelectedIndex(settings.getInt("PaletteIndex", 0));
    	m_doodleView.setBrushSize(settings.getInt("BrushSize", 10));
    	
        //load last saved drawing
        Drawing drawing=m_DoodleData.LoadDrawing(Drawing.DEFAULT_DRAWING_NAME);

        // "Default" is the autosave slot. With nothing stored, the view keeps its own drawing.
        if(drawing!=null)
        {
        	m_doodleView.SetDrawing(drawing);
        }
                
        // This must follow setContentView because it looks up the splash view in the inflated
        // layout.
        FadeOutSplash();
    } //onCreate
    
    /**
     * Activity is active
     */
    @Override
	protected void onStart() 
    {
        Log.d(TAG, "onStart");
        super.onStart();
    }
    
    /**
     * Activity is restarting
     */
    @Override
	protected void onRestart() 
    
    {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    /**
     * Activity has focus.
     */
    @Override
	protected void onResume() 
    {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * Activity lost focus; onStop may follow.
     */
    @Override
	protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }
    
    /**
     * Activity is not visible, 
     */
    @Override
	protected void onStop() 
    {
        Log.d(TAG, "onStop");
        
        //save the drawing based on the flag
        if(m_doodleView.m_Drawing.bSaveOnStop)
    	{
        	// The flag is cleared while the load activity is open, so the current drawing is not
        	// saved when that activity covers this one.
        	m_DoodleData.SaveDrawing(m_doodleView.m_Drawing,true);
    	}
        		       
        super.onStop(); 
                
        //save palette index, brush size and drawing name
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt("PaletteIndex", ((DoodleToolbar)findViewById(R.id.toolbar)).m_Palette.getSelectedIndex());
    	editor.putInt("BrushSize", m_doodleView.getBrushSize());
		editor.putString("LastDrawingName",m_doodleView.m_Drawing.getName());
    	editor.commit();
    }
    
    @Override
	protected void onDestroy() 
    {
    	super.onDestroy();
        Log.d(TAG, "onDestroy");
        
        // m_Splashed is static and outlives this instance. Resetting it lets the next creation
        // fade the splash again.
        m_Splashed=false;
        
        m_DoodleData.close();
    } //onDestroy
    
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	Log.d(TAG,"onConfigurationChanged");
    }
    
    /**
     * Fade out system for Splash screen
     */
    private void FadeOutSplash()
    {
        // The splash was already shown in this process, so it is removed at once instead of
        // fading.
        if(m_Splashed)
        {
        	//throwout splash screen
        	View splashView=findViewById(R.id.splash);
        	RelativeLayout frame=(RelativeLayout)splashView.getParent();
            frame.removeView(splashView);
        }
        else
        {
        	//Splash fade out
        	m_Splashed=true;
        
        	Animation animation=new AlphaAnimation(1f,0f);
        	animation.setDuration(1000);
        	// The fade starts 2500 ms from now and lasts 1000 ms, so the splash disappears about
        	// 3.5 s after creation.
        	animation.setStartTime(AnimationUtils.currentAnimationTimeMillis()+(long) (SPLASHDELAY*1000));
        
        	Animation.AnimationListener a = new Animation.AnimationListener() 
        	{
        		public void onAnimationEnd(Animation animation)
        		{
        			View splashView=findViewById(R.id.splash);
        			RelativeLayout frame=(RelativeLayout)splashView.getParent();
        			// The splash's parent must be a RelativeLayout for this cast.
        			frame.removeView(splashView);
        		}
        		
        		public void onAnimationRepeat(Animation animation){}
        		public void onAnimationStart(Animation animation){}
        	};

        	animation.setAnimationListener(a);
        
        	View splashView=findViewById(R.id.splash);
        	splashView.setAnimation(animation);
        }
    } //FadeOutSplash
    
	
    //Menu Options////////////////////////////////////////
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater=new MenuInflater(getApplication());
	    inflater.inflate(R.menu.mainmenu, menu);       
	    return true;
	} //onCreateOptionsMenu

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
		if(item.hasSubMenu()==false)
		{
			// Items with submenus fall outside this block and only open their submenu.
			Random rand=new Random();

			switch (item.getItemId()) 
			{
				//Brushes
			case R.id.brushSuperSmall:
					m_doodleView.setBrushSize(3);		
					return true;
					
			case R.id.brushSmall:
					m_doodleView.setBrushSize(10);
					return true;

			case R.id.brushMedium: 
					m_doodleView.setBrushSize(20);
					return true;

			case R.id.brushLarge: 
					m_doodleView.setBrushSize(30);
					return true;

			case R.id.brushMega: 
					m_doodleView.setBrushSize(200);
					return true;

			case R.id.brushRandom:
				// nextInt(100) yields sizes 0 to 99.
				m_doodleView.setBrushSize(rand.nextInt(100));
				return true;

				//Colors
			case R.id.colorEraser:
				m_doodleView.setColor(255,255,255);
				return true;

			case R.id.colorOrange:
				m_doodleView.setColor(255,127,0);
				return true;

			case R.id.colorBrown:
				m_doodleView.setColor(153,102,51);
				return true;

			case R.id.colorGray:
				m_doodleView.setColor(127,127,127);
				return true;

			case R.id.colorPurple:
				m_doodleView.setColor(127,0,255);
				return true;
	
			case R.id.colorRandom:
				// Each channel gets 0 to 254 from nextInt(255).
				m_doodleView.setColor(rand.nextInt(255),rand.nextInt(255),rand.nextInt(255));
				return true;

			case R.id.Export:
				{
					//Exporting the Drawing
					m_doodleView.setDrawingCacheEnabled(true);
					// The drawing cache is enabled just above so this returns a bitmap of the
					// view. The title is the current time in milliseconds and the description is
					// the drawing name. A failed insert is reported and the activity stays open.
					Bitmap screenshot=m_doodleView.getDrawingCache();
					String stringTime=Long.toString(System.currentTimeMillis());
					String url=null;
				
					try 
					{
						//save image to the media store
						url=MediaStore.Images.Media.insertImage(getContentResolver(), screenshot, stringTime, m_doodleView.m_Drawing.getName());
					} 
					catch (Exception e) 
					{
					}
					if(url==null)
					{
						Toast.makeText(this, R.string.exportFailed, Toast.LENGTH_LONG).show();
						return true;
					}
				}
				// falls through: quit after exporting
					
			case R.id.Quit:
				finish();
				return true;
			}
		}
	    return true;
	} //onOptionsItemSelected
	
	/**
	 * Clear drawing
	 */
	private void dialogClearDrawing()
	{ 
	 	// can make the dialog any type of view
	 	FrameLayout fl=new FrameLayout(this);
	 	new AlertDialog.Builder(this)
	 	.setView(fl)
	 	.setTitle(R.string.titleClearDrawing)
	 	.setPositiveButton(R.string.dialogOK, 
	 	new DialogInterface.OnClickListener() 
	 	{
	 		public void onClick(DialogInterface d,int which)
	 		{
	 			m_doodleView.ClearDrawing();
	 			d.dismiss();
	 		} 
	 	}
	 	)
	 	.setNegativeButton(R.string.dialogCancel, 
	 	new DialogInterface.OnClickListener() 
	 	{
	 		public void onClick(DialogInterface d,int which)
	 		{
	 			d.dismiss();
	 		} 
	 	}
	 	).create().show();
	} //dialogClearDrawing

	/**
	 * Dialog organize.
	 */
	protected void dialogOrganize()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.titleFileOperations);

        builder.setItems(R.array.fileOperations,new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int item) 
        	{
        		// Indices follow the order of R.array.fileOperations. Anything other than 0 or 1
        		// does nothing.
        		switch(item)
        		{
        			case 0: //Load
        				dialogLoadDrawing();
        				break;
        			case 1: //Save
        				dialogSaveDrawing();
        				break;
        		}
        	}
        });
        AlertDialog alert = builder.create();
        alert.show();		
	} //dialogOrganize
	
	/**
	 * Dialog save drawing.
	 */
	protected void dialogSaveDrawing()
	{
		//create save activity
		Intent i = new Intent(this, SaveActivity.class);
		
		//ask for save name if new drawing
		String sDrawingName=m_doodleView.m_Drawing.getName();
		
		// The name is sent only for drawings not called "Default", so SaveActivity can tell new
		// drawings from named ones.
		if(sDrawingName.compareTo(Drawing.DEFAULT_DRAWING_NAME)!=0)
		{
			i.putExtra("DrawingName", sDrawingName);
		}
		
		//send icon
		Bitmap bitmap=m_doodleView.m_Drawing.GenerateThumbnail(64);
		// A 64-pixel thumbnail travels with the intent as the "icon" extra.
		i.putExtra("icon",bitmap);

		// Activity returns an result if called with startActivityForResult
		startActivityForResult(i, ACTIVITY_SAVE);		
	} //dialogSaveDrawing
	
	/**
	 * Dialog load drawing.
	 */
	protected void dialogLoadDrawing()
	{		
		//disable save
		m_doodleView.m_Drawing.bSaveOnStop=false;
		
		//create load activity
		Intent i = new Intent(this, LoadActivity.class);

		// Activity returns an result if called with startActivityForResult
		startActivityForResult(i, ACTIVITY_LOAD);
	} //dialogLoadDrawing
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch(requestCode)
		{
			case ACTIVITY_LOAD:
				// On a successful load the new drawing resumes saving on stop. A cancelled or
				// failed load restores saving for the current drawing.
				if (intent != null && resultCode == RESULT_OK) 
				{
					//Loads drawing from database
					String sDrawingName = intent.getExtras().getString("DrawingName");

					Drawing drawing=m_DoodleData.LoadDrawing(sDrawingName);
					if(drawing!=null)
					{		
						m_doodleView.SetDrawing(drawing);
					}
					m_doodleView.m_Drawing.bSaveOnStop=true;
				}
				else
				{
					//enable save
					m_doodleView.m_Drawing.bSaveOnStop=true;
				}
				break;
				
			case ACTIVITY_SAVE:
				if (resultCode == RESULT_OK) 
				{
					//save to database
					String sDrawingName = intent.getExtras().getString("DrawingName");
					m_doodleView.m_Drawing.setName(sDrawingName);
					// The current view size is stored with the drawing before it is saved.
					m_doodleView.m_Drawing.setDrawingArea(m_doodleView.getWidth(),m_doodleView.getHeight());
					m_DoodleData.SaveDrawing(m_doodleView.m_Drawing,false);
				}			
				break;
		}
	} //onActivityResult
	
	//Message//////////////////////////////////////////////
	/**
	 * Alert.
	 *
	 * @param sText the text
	 */
	//Alert with string msg
	public void Alert(String sText)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(sText);
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();		
	} //Alert
} //Doodle
