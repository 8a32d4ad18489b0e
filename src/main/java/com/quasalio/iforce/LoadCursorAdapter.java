/*
 * Turns each drawing row into a list item with a name and a thumbnail. newView inflates load_row
 * once per item view. bindView puts cursor column 1 into text1 and a PNG of the same name from the
 * app's files directory into icon. The list reuses item views, so bindView sets the icon in both
 * branches.
 */
package com.quasalio.iforce;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class LoadCursorAdapter extends CursorAdapter
{
	public LoadCursorAdapter(Context context, Cursor c)
	{
		// The cursor must have an _id column for CursorAdapter, and the drawing name in column 1.
		super(context, c);
	}

	public LoadCursorAdapter(Context context, Cursor c, boolean autoRequery)
	{
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		// Only column 1 is read here. The name is also the thumbnail's file name.
		String name = cursor.getString(1);
		TextView textView = (TextView) view.findViewById(R.id.text1);
		textView.setText(name);
		
		Bitmap drawingBitmap = null;
		try
		{
			// The thumbnail is "<name>.png" in the app's private files directory. A missing or
			// undecodable file gives null, and then the row shows no icon.
			String strImagePath = context.getFilesDir().getPath() + File.separatorChar + name + ".png";
			drawingBitmap = BitmapFactory.decodeFile(strImagePath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The null branch clears the icon, so a reused view does not keep the previous row's
		// thumbnail.
		if(drawingBitmap != null)
		{
			BitmapDrawable BitmapDr = new BitmapDrawable(drawingBitmap);
			ImageView IconImageView = (ImageView) view.findViewById(R.id.icon);
			IconImageView.setImageDrawable(BitmapDr);
		}
		else
			((ImageView) view.findViewById(R.id.icon)).setImageDrawable(null);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		// The cast needs an Activity context. LoadActivity passes itself.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// attachToRoot is false because the ListView adds the row itself. The parent only supplies
		// the layout parameters.
		View view = inflater.inflate(R.layout.load_row, parent, false);
		return view;
	}
}
