/*
 * Lists six tutorial videos and opens the tapped one in VideoPlayerActivity. onCreate builds a
 * Video record for each entry (a title string resource, a display length, a URL and a drawable
 * icon) and adds them to a VideoAdapter in a fixed order. List positions therefore map directly to
 * the switch cases. A row tap looks up the Video at that position and passes its URL to the player
 * as the "url" extra.
 */
package com.quasalio.iforce;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class VideosActivity extends ListActivity {

	private static final String TAG = "VideosActivity";
	
	private VideoAdapter m_videos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.videos_activity);
			
			m_videos = new VideoAdapter(this);
	        // Each index from 0 to 5 has its own case, so the order of the cases is the order
	        // shown in the list.
	        for (int i = 0; i < 6; i++) {
	        	Video video = null;
	        	switch(i) {
	        	case 0:
		        	video = new Video(R.string.videoiForceDemo, "6:30", "http://www.vendor.example/iForceDemo.mp4", R.drawable.performance);
		        	break;        		
	        	case 1:
		        	video = new Video(R.string.videoIntroduction, "1:15", "http://www.vendor.example/Introduction.mp4", R.drawable.introduction);
		        	break;
	        	case 2:
		        	video = new Video(R.string.videoFlipIt, "3:52", "http://www.vendor.example/FlipIt.mp4", R.drawable.flipit);
		        	break;
	        	case 3:
		        	video = new Video(R.string.videoTypicalPerformance, "4:45", "http://www.vendor.example/TypicalPerformance.mp4", R.drawable.typicalperformance);
		        	break;
	        	case 4:
		        	video = new Video(R.string.videoEditingPresets, "3:01", "http://www.vendor.example/EditingPresets.mp4", R.drawable.editingpresets);
		        	break;	        	
	        	case 5:
		        	video = new Video(R.string.videoClosingThoughts, "13:01", "http://www.vendor.example/ClosingThoughts.mp4", R.drawable.closingthoughts);
		        	break;	        	
	        	}
	        	
	        	m_videos.add(video);
	        }
	        setListAdapter(m_videos);
		}
		catch(Exception e)
		{
			// Something broke.
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
				
		Video video = m_videos.getItem(position);

        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The player receives only the URL; the title and length stay in this activity.
        intent.putExtra("url", video.m_url);
		startActivity(intent);
	}

	public class Video {
		
		/**
		 * A string resource id, not text; getView passes it to setText(int), which looks up the
		 * string.
		 */
		public int m_name;
		/**
		 * Display text only, such as "6:30"; it is not parsed.
		 */
		public String m_length;
		public String m_url;
		public int m_icon;
		
		public Video(int name, String length, String url, int icon) {
			m_name = name;
			m_length = length;
			m_url = url;
			m_icon = icon;
		}
		
	}
	
	private class VideoAdapter extends ArrayAdapter<Video> {

	    public VideoAdapter(Context context) {
	        // The layout id given to the superclass is not used for rows, since getView inflates
	        // video_row itself.
	        super(context, R.layout.video_row);
	    }

		public View getView(int position, View convertView, ViewGroup parent) {
	        // Reuses a recycled row when the list offers one, and inflates a new row only when it
	        // is null.
	        View v = convertView;
	        if (v == null) {
	            // getSystemService resolves to the enclosing activity, since this inner class can
	            // call its methods.
	            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = inflater.inflate(R.layout.video_row, null);
	        }
	        Video video = getItem(position);
	        if (video != null) {
	                // Each view is looked up by id and skipped if the row layout lacks it.
	                TextView nameText = (TextView) v.findViewById(R.id.text1);
	                if (nameText != null) {
	                      nameText.setText(video.m_name);                            
	                }
	                TextView lengthText = (TextView) v.findViewById(R.id.text2);
	                if (lengthText != null) {
	                      lengthText.setText(video.m_length);                            
	                }
	                ImageView icon = (ImageView) v.findViewById(R.id.icon);
	                if (icon != null) {
	                      icon.setImageResource(video.m_icon);                            
	                }
	        }
	        return v;
	    }
	}
}
