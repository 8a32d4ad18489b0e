/*
 * Checks the help side of the app: SettingsActivity reached from the presets menu, its two check
 * boxes and three buttons, the twelve-page InstructionsActivity, and VideosActivity with
 * VideoPlayerActivity. A final test checks FakeHomeScreenActivity answering the home intent. Every
 * test but the last starts from settings(), which launches iForceActivity, opens the presets with
 * a two-finger swipe and follows the Settings menu item.
 */
package com.quasalio.iforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class HelpJobsTest extends AppDriver {

	/**
	 * Each call launches a fresh iForceActivity, so a test must call it only once.
	 */
	private SettingsActivity settings() {
		PresetsActivity presets = openPresets(launch());
		presetsMenu(presets, R.id.Settings);
		return follow(presets, SettingsActivity.class).get();
	}

	/**
	 * The page shown is read from the WebView shadow's last loaded URL.
	 */
	private static String page(InstructionsActivity i) {
		return shadowOf((WebView) i.findViewById(R.id.web_engine)).getLastLoadedUrl();
	}

	@Test
	public void settingsStoreBothBoxesAndOpenInstructionsVideosAndTheWebSite() {
		SettingsActivity s = settings();
		CheckBox reflippable = (CheckBox) s.findViewById(R.id.reflippableCheckBox);
		CheckBox cue = (CheckBox) s.findViewById(R.id.flipsoundcueCheckBox);
		// Both boxes start checked. One click each must at once write false to
		// "preferencesDoodle", which the true default in getBoolean would otherwise hide.
		assertTrue(reflippable.isChecked() && cue.isChecked());
		reflippable.performClick();
		cue.performClick();
		assertFalse(s.getSharedPreferences("preferencesDoodle", 0).getBoolean("reFlippable", true));
		assertFalse(s.getSharedPreferences("preferencesDoodle", 0).getBoolean("FlipSoundCue", true));

		s.findViewById(R.id.readInstructionsButton).performClick();
		// follow throws an AssertionError unless the expected activity was started, so these calls
		// are themselves the checks.
		follow(s, InstructionsActivity.class);
		s.findViewById(R.id.videosButton).performClick();
		follow(s, VideosActivity.class);
		s.findViewById(R.id.webSiteButton).performClick();
		Intent web = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The web-site button starts an ACTION_VIEW intent on an http address.
		assertEquals("http", web.getData().getScheme());

		// A new SettingsActivity reads the stored value back and shows reflippable unchecked.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.reflippableCheckBox)).isChecked());
	}

	@Test
	public void instructionsPageThroughTwelvePagesClampedAtTheEnds() throws Exception {
		SettingsActivity s = settings();
		s.findViewById(R.id.readInstructionsButton).performClick();
		InstructionsActivity i = follow(s, InstructionsActivity.class).get();
		View prev = i.findViewById(R.id.prevButton);
		View next = i.findViewById(R.id.nextButton);
		// Pages are the assets 00.html to 11.html under html/en.lproj, and prev is disabled on the
		// first.
		assertEquals("file:///android_asset/html/en.lproj/00.html", page(i));
		assertFalse(prev.isEnabled());
		next.performClick();
		assertEquals("file:///android_asset/html/en.lproj/01.html", page(i));
		prev.performClick();
		assertEquals("file:///android_asset/html/en.lproj/00.html", page(i));
		// Thirteen clicks from 00 would reach 13, but paging stops at 11, where next is disabled
		// and prev is enabled.
		for (int n = 0; n < 13; n++) next.performClick();
		assertEquals("file:///android_asset/html/en.lproj/11.html", page(i));
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());
		// Opening each of the twelve assets checks that every page file exists, since open throws
		// for a missing one.
		for (int n = 0; n < 12; n++) i.getAssets().open(String.format("html/en.lproj/%02d.html", n)).close();
	}

	@Test
	public void videosListSixAndATapPlaysOne() {
		SettingsActivity s = settings();
		s.findViewById(R.id.videosButton).performClick();
		VideosActivity videos = follow(s, VideosActivity.class).get();
		ListView list = videos.getListView();
		assertEquals(6, list.getCount());
		// Row 2 is the FlipIt video, with its title string, a length of "3:52" and a thumbnail.
		View row = list.getChildAt(2);
		assertEquals(s.getString(R.string.videoFlipIt), ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("3:52", ((TextView) row.findViewById(R.id.text2)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

		shadowOf(list).performItemClick(2);
		VideoPlayerActivity player = follow(videos, VideoPlayerActivity.class).get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
		// Tapping row 2 hands the player a URI ending in "/FlipIt.mp4", and the VideoView has been
		// started.
		assertTrue(video.getVideoURIString().endsWith("/FlipIt.mp4"));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void theHomeIntentOffersTheFakeHomeScreenWhichShowsItsPicture() {
		// A home intent limited to this package must resolve to FakeHomeScreenActivity, so the
		// manifest has to declare it for that intent.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app().getPackageName());
		ResolveInfo found = app().getPackageManager().resolveActivity(home, 0);
		assertEquals(FakeHomeScreenActivity.class.getName(), found.activityInfo.name);
		FakeHomeScreenActivity screen = Robolectric.buildActivity(FakeHomeScreenActivity.class, home).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// The content view's first child is an ImageView that has a drawable.
		assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
	}
}
