/*
 * Edits the preset handed over by the static SetPreset before this activity starts. onCreate shows
 * the preset's name in the view group's text field and wires Done to finish(). onPause writes the
 * field back into the preset and saves it. The first Back press only ends editing in the view
 * group; a later one takes the default action.
 */
package com.quasalio.iforce;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class PresetEditorActivity extends Activity implements View.OnFocusChangeListener
{
	private static final String TAG = "PresetEditorActivity";

	private PresetEditorViewGroup m_viewGroup;
	/**
	 * This is static, so SetPreset must be called before the activity starts. The value outlives
	 * any one activity instance. When it is null, no name is shown and nothing is saved.
	 */
	private static Preset m_preset = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.preseteditor_activity);

			m_viewGroup = (PresetEditorViewGroup) findViewById(R.id.preseteditorflip);

			// The preset is passed on even when it is null.
			m_viewGroup.setPreset(m_preset);
			
			EditText presetNameEdit = m_viewGroup.m_presetNameEditText;
			if (m_preset != null)
				presetNameEdit.setText(m_preset.getName());
			
			presetNameEdit.requestFocus();

			presetNameEdit.setOnFocusChangeListener(this);
						
			m_viewGroup.m_doneButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// finish() leads to onPause, which saves the name.
					finish();
				}				
			});
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	public void onPause()
	{
		Log.d(TAG, "onPause");
		EditText presetNameEdit = m_viewGroup.m_presetNameEditText;
		// The name and the preset are saved on every pause, so leaving by Done, Back or another
		// app all store them. Started without a preset, there is nothing to save.
		if (m_preset != null)
		{
			m_preset.setName(presetNameEdit.getText().toString());

			m_preset.save();
		}
		
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Only Back is handled here. Any other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(m_viewGroup.isEditing())
			{
				m_viewGroup.endEditing();
				handled = true;
			}
			else
				handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Sets the preset that the next PresetEditorActivity created will edit.
	 */
	public static void SetPreset(Preset preset)
	{
		m_preset = preset; 
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
	}
}
