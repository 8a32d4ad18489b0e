/*
 * Shows the saved drawings from the database as a list and returns the tapped one's name to the
 * caller. The database adapter is opened in onCreate and closed in onDestroy. FillData builds the
 * list from a cursor of all drawings. A tap puts the row's name in the result under "DrawingName"
 * and finishes. A long press offers Delete, which removes that row and rebuilds the list.
 */
package com.quasalio.iforce;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class LoadActivity extends ListActivity
{
	private static final String TAG = "LoadActivity";
	/**
	 * Holds -1 until a row is tapped, then holds that row's id.
	 */
	private long m_SelectedID = -1;
	private DrawingDbAdapter m_DoodleData;
	protected static final int CONTEXTMENU_DELETEITEM = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Both FillData and the delete handler use this adapter, so it must be open before either
		// runs. onDestroy closes it.
		m_DoodleData = new DrawingDbAdapter(this);
		m_DoodleData.open();

		try 
		{
			setContentView(R.layout.load_list);

			// This must follow setContentView, because setListAdapter fills the ListView that the
			// load_list layout supplies.
			FillData();

			// A long press on a row then calls onCreateContextMenu.
			registerForContextMenu(getListView());
		}

		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_DoodleData.close();
	}

	public Long getSelectedID()
	{
		return m_SelectedID;
	}
	
	public void setSelectedID(Long ID)
	{
		m_SelectedID = ID;
	}

	/**
	 * Each call queries every drawing again and sets a new adapter. That is how the list shows the
	 * rows left after a delete.
	 */
	private void FillData() 
	{
		Cursor cursor = m_DoodleData.fetchAllDrawings(false);
		// let the activity manage the cursor's lifecycle
		startManagingCursor(cursor);

		try
		{
			LoadCursorAdapter dataAdapter = new LoadCursorAdapter(this, cursor);
			setListAdapter(dataAdapter);
		}
		catch (Exception e)
		{
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);

		// The id is the row id the CursorAdapter reads from the cursor's _id column.
		setSelectedID(id);

		// The name is taken from the row's text view, which LoadCursorAdapter.bindView fills from
		// cursor column 1.
		TextView textView = (TextView) v.findViewById(R.id.text1);
		String DrawingName = textView.getText().toString();
		
		Bundle bundle = new Bundle();
		bundle.putString("DrawingName",DrawingName);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(ContextMenu.NONE, CONTEXTMENU_DELETEITEM, ContextMenu.NONE, R.string.menuDelete);
	}

	public boolean onContextItemSelected(MenuItem aItem) 
	{
		boolean result = false;

		AdapterView.AdapterContextMenuInfo info;

		switch (aItem.getItemId())
		{
		case CONTEXTMENU_DELETEITEM:
			info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
			try
			{
				m_DoodleData.deleteDrawing(info.id);
			}
			catch (Exception e)
			{
				e.getMessage();
			}

			// The list is rebuilt even when the delete threw.
			FillData();

			// Any item id other than CONTEXTMENU_DELETEITEM returns false, so the menu event is
			// not consumed.
			result = true;
		}

		return result;
	}	
}
