/*
 * Lets the user pick or type a drawing name and returns it to the calling activity. onCreate opens
 * the drawing database, lists the stored drawings, and prefills the name field and icon from the
 * starting intent's "DrawingName" and "icon" extras. Tapping a list row copies that row's name
 * into the field. OK sends the field's text back as a "DrawingName" extra with RESULT_OK, while
 * Cancel just finishes. The database adapter is opened in onCreate and closed in onDestroy.
 */
package com.quasalio.iforce;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class SaveActivity extends ListActivity {
	
	private static final String TAG = "SaveActivity";	
	
	private DrawingDbAdapter m_DoodleData;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		// Setup data manager
		m_DoodleData = new DrawingDbAdapter(this);
		// Opened outside the try block, so it stays paired with the close in onDestroy even when
		// the layout setup below throws.
		m_DoodleData.open();
		
		try
		{
			// Load the view
			setContentView(R.layout.save_activity);
			
			// Fill in view data
			FillData();
			
			// Fill in the filename and icon from the intention (if it has one)
			EditText editText = (EditText)findViewById(R.id.filename);
			Intent intent = getIntent();
			if(intent != null)
			{
				Bundle extras = intent.getExtras();
				if(extras != null)
				{
					String sDrawingName = extras.getString("DrawingName");
					if(sDrawingName != null)
					{
						editText.setText(sDrawingName);
					}
					
					Bitmap bitmap = (Bitmap)extras.get("icon");
					if(bitmap != null)
					{
						ImageView imageView = (ImageView)findViewById(R.id.icon);
						imageView.setImageBitmap(bitmap);
					}				
				}
			}
			// Put focus on the edit text
			editText.requestFocus();
			
			// Setup the OK button
			Button okButton = (Button)findViewById(R.id.okButton);
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SaveActivity.this.onOkClick();
				}
			});
		
			// Setup the cancel button
			Button cancelButton = (Button)findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SaveActivity.this.onCancelClick();
				}
			});
			
			registerForContextMenu(getListView());
			
		}
		catch(Exception e)
		{
			// Something broke
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_DoodleData.close();
	}

	private void FillData() {
		
        // Get all of the drawings from the DB and create the item list
		Cursor cursor = m_DoodleData.fetchAllDrawings(false);
		// Ties the cursor to the activity's lifecycle, so it is not closed here.
		startManagingCursor(cursor);

		try
		{
			LoadCursorAdapter dataAdapter =  new LoadCursorAdapter(this, cursor);
			setListAdapter(dataAdapter);	
		}
		catch(Exception e)
		{
			
		}

	}	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(TAG, "onListItemClick");
		super.onListItemClick(l, v, position, id);
		// Reads the name from the clicked row's text1 view, so the row layout used by
		// LoadCursorAdapter must contain that id.
		TextView textView = (TextView) v.findViewById(R.id.text1);
		String drawingName = textView.getText().toString();	
		
		EditText editText = (EditText)findViewById(R.id.filename);
		editText.setText(drawingName);
	}
	
	private void onOkClick()
	{
		EditText editText = (EditText)findViewById(R.id.filename);
		String drawingName = editText.getText().toString();
		Bundle b = new Bundle();
		b.putString("DrawingName", drawingName);
		Intent mIntent = new Intent();
		mIntent.putExtras(b);
		// The caller receives the field text as typed, which may be empty; nothing is checked
		// here.
		setResult(RESULT_OK, mIntent);
		finish();
	}
	
	private void onCancelClick()
	{
		// Finishing without setResult leaves the default RESULT_CANCELED, so the caller gets no
		// name back.
		finish();
	}
}
