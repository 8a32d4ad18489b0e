/*
 * Lists stored presets from a cursor and lets the user pick, edit, delete or add one. The list
 * loader, preset loader and deleter are static and come from the setters, which must run before
 * the list is filled or a menu item used. Tapping a row returns that row's id as "_id" with
 * RESULT_OK and finishes. Editing loads the preset and opens PresetEditorActivity, and any result
 * coming back refreshes the list. Deleting refreshes at once, and the options menu opens
 * instructions or settings, or saves a new blank preset and opens it.
 */
package com.quasalio.iforce;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class PresetsActivity extends ListActivity {

    private static final String TAG = "PresetsActivity";
    
    protected static final int CONTEXTMENU_EDITITEM = 0;
	protected static final int CONTEXTMENU_DELETEITEM = 1;
	
	/**
	 * Static, so shared by every instance of this activity.
	 */
	private static PresetLoader m_PresetLoader;
	private static PresetListLoader m_ListLoader;
	private static PresetDeleter m_PresetDeleter;

	
	public static void setPresetLoader(PresetLoader presetLoader) {
		m_PresetLoader = presetLoader;
	}
	
	public static void setPresetListLoader(PresetListLoader listLoader) {
		m_ListLoader = listLoader;
	}
	
	public static void setPresetDeleter(PresetDeleter presetDeleter){
		m_PresetDeleter = presetDeleter;
	}

    private void FillData() {
    	
        // The cursor of the list shown so far is closed once the new list replaces it.
        Cursor old = getListAdapter() == null ? null : ((PresetLoadCursorAdapter) getListAdapter()).getCursor();

        // Get all of the presets and create the item list
        Cursor c = m_ListLoader.loadPresetList();
        startManagingCursor(c);
        
        try {
        	PresetLoadCursorAdapter dataAdapter = new PresetLoadCursorAdapter(this, c);
            
            // The old cursor is stopped and closed only after the new adapter replaces it; if
            // building the adapter throws, the old list stays shown and its cursor stays open.
            setListAdapter(dataAdapter);
            if (old != null) {
            	stopManagingCursor(old);
            	old.close();
            }
        } catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate");
    	super.onCreate(savedInstanceState);
    	try {
        	// The layout must be set before FillData, or setListAdapter would bind to a default
        	// list rather than this layout's.
        	setContentView(R.layout.presets_activity);
    		FillData();
    		registerForContextMenu(getListView());
    	} catch (Exception e) {
    		// Exceptions without a message are swallowed without logging.
    		if (e.getMessage() != null) {
    			Log.e(TAG, e.getMessage());
    		}
    	}
    }

	/**
	 * The preset travels to the editor through a static setter, not the intent; request code 1 is
	 * not checked when the result comes back.
	 */
	void displayPresetEditor(Preset p) {
		// launch the editor with the given preset
		PresetEditorActivity.SetPreset(p);
		Intent i = new Intent(this, PresetEditorActivity.class);
		
		startActivityForResult(i, 1);
	}
	
	void displaySettings() {
		Intent i = new Intent(this, SettingsActivity.class);
		
		startActivity(i);
	}

	/**
	 * Runs for every returning activity started for result, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// refresh the list
		FillData();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Bundle rtnBundle = new Bundle();
        // CursorAdapter takes row ids from the cursor's "_id" column, so the caller gets the
        // chosen preset's id.
        rtnBundle.putLong("_id", id);
        Intent mIntent = new Intent();
        mIntent.putExtras(rtnBundle);
        setResult(RESULT_OK, mIntent);
        finish();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The cast holds because only the list view is registered for this context menu.
		AdapterView.AdapterContextMenuInfo acm = (AdapterView.AdapterContextMenuInfo) menuInfo;
		TextView tv = (TextView) acm.targetView.findViewById(R.id.text1);
		
		menu.setHeaderTitle(tv.getText());
		menu.add(0, CONTEXTMENU_EDITITEM, 0, R.string.editPreset)
		.setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, CONTEXTMENU_DELETEITEM, 0, R.string.deletePreset)
		.setIcon(android.R.drawable.ic_menu_delete);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
		
        boolean processed = true;

		Preset preset = null;
		switch (aItem.getItemId()) {
		case CONTEXTMENU_EDITITEM:
			try {
				// load the preset
				preset = m_PresetLoader.loadPreset(menuInfo.id);
				
				// load the preset into the editor
				displayPresetEditor(preset);
			} catch (Exception e) {
				// A failed load is only printed, and no editor opens.
				e.printStackTrace();
			}
			break;
		case CONTEXTMENU_DELETEITEM:
			try {
				m_PresetDeleter.deletePreset(menuInfo.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is refreshed even when the delete threw.
			FillData();
			break;
		default:
            processed = false;		
		}
		
        return processed;
	}

	// Methods for dealing with menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);

		MenuInflater mi = new MenuInflater(getApplication());
		mi.inflate(R.menu.presetlistmenu, menu);
    	
    	return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	
        switch (item.getItemId()) {
        case R.id.Instructions:
        	// show instructions dialog
        	displayInstructions();
        	break;
        // The blank preset is saved before the editor opens, so the refresh on return lists it
        // even if nothing was edited.
        case R.id.AddPreset:
        	// create a newly blanked preset
    		Preset p = new Preset();
    		
    		// commit the new preset to the database
    		p.save();
    		
    		// hand off the blank preset to the editor
    		displayPresetEditor(p);        	
        	break;
        case R.id.Settings:
        	// change settings
        	displaySettings();
        	break;
        }
        
        // Reports every item as handled, including ids not matched above.
        return true;

    }
    
    private void displayInstructions() {
		Intent i = new Intent(this, InstructionsActivity.class);

		startActivity(i);
	}
}
