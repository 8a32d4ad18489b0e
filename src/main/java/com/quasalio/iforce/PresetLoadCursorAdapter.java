package com.quasalio.iforce;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds preset rows. The cursor needs _id, which CursorAdapter requires, plus the PresetName and
 * Thumbnail columns.
 */
public class PresetLoadCursorAdapter extends CursorAdapter {

	public PresetLoadCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public PresetLoadCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		// Obtain the indexes of the column data we're interested in
		int colPresetName = c.getColumnIndex("PresetName");
		int colDrawingThumbnail = c.getColumnIndex("Thumbnail");
		
		String strPresetName = c.getString(colPresetName);
		
		// fill the text view with the preset name
		TextView tv = (TextView) v.findViewById(R.id.text1);
		tv.setText(strPresetName);		
		
		// fill the image view with the image
		Bitmap image = null;
		// A null blob or bytes that won't decode leave image null after logging, and the row then
		// shows no icon.
		try {
			byte[] imageData = c.getBlob(colDrawingThumbnail);
			image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		} catch (Exception e){
		    e.printStackTrace();
		}
		
		if (image != null) {
		    BitmapDrawable drawable = new BitmapDrawable(image);
		    ImageView iv = (ImageView) v.findViewById(R.id.icon);
		    iv.setImageDrawable(drawable);
		} else {
		    ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(null);
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		// The context passed to this adapter must be an Activity for this cast.
		View v = ((Activity)context).getLayoutInflater().inflate(R.layout.preset_row, parent, false);
		return v;
	}

}
