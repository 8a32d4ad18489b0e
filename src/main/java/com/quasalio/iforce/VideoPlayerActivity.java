/*
 * Shows a video with playback controls: the layout's VideoView gets a MediaController and the URI
 * parsed from the intent's "url" string extra, then starts playing at once.
 */
package com.quasalio.iforce;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose address VideosActivity hands over in the "url" extra.
 */
public class VideoPlayerActivity extends Activity {

	private static final String TAG = "VideoPlayerActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer_activity);

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		// The "url" extra must be present, because Uri.parse throws on a null string.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
