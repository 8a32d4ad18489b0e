/*
 * Simulates a performance by sending readings to the shadow accelerometer that lie the phone face
 * down and then turn it. The tests check the dot colour in PerformanceView, which drawing of the
 * picked preset is shown, and which sound cue plays. One nanosecond counter gives every reading a
 * rising timestamp, so the spacing passed in sets how fast a turn reads. MediaPlayer shadows are
 * collected as they are created and given a 300 ms duration, so idle(400) lets a cue run to its
 * end.
 */
package com.quasalio.iforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class PerformanceJobsTest extends AppDriver {

	private static final float G = 9.8f;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * The counter starts one second in and only grows, and every sense call in a test shares it.
	 */
	private long nanos = 1_000_000_000L;
	private iForceActivity a;

	@Before
	public void soundsAndPhone() {
		// A raw resource's descriptor becomes "raw@" plus its start offset, the same form sound()
		// builds, so a player's data source can be matched to a raw resource.
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		a = launch();
		((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		// The accelerometer state is static: lie the phone face up until it waits for face down.
		sense(0, 0, G, 30, 20);
	}

	/** Sends n readings of (x, y, z), ms apart, to the accelerometer's listeners. */
	private void sense(float x, float y, float z, int n, long ms) {
		SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < n; i++) {
			// Each reading is ms later than the one before, so 30 readings 20 ms apart span 600
			// ms.
			nanos += ms * 1_000_000L;
			shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {x, y, z}).setTimestamp(nanos).build());
		}
	}

	/** Face down, then a turn that brings gravity onto (x, y), with readings ms apart. */
	private void flip(float x, float y, long ms) {
		sense(0, 0, -G, 30, 20);
		// Three readings with z at 0 and gravity on x or y make the turn, and ms sets its speed.
		sense(x, y, 0, 3, ms);
	}

	private PerformanceView view() {
		return (PerformanceView) a.findViewById(R.id.doodleview);
	}

	private String shown() {
		return view().m_Drawing.getName();
	}

	private static String sound(int raw) {
		return "raw@" + app().getResources().openRawResourceFd(raw).getStartOffset();
	}

	private ShadowMediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	@Test
	public void aFastAndASlowFlipShowTheirDrawingWithTheirSoundCue() {
		pickPreset(a, 0);
		assertEquals(Color.RED, view().m_DotColor);
		sense(0, 0, -G, 30, 20);
		assertEquals(Color.GREEN, view().m_DotColor);
		// The first in-plane reading turns the dot blue, and the third, 178 ms after the first,
		// ends the flip and turns it back to red.
		sense(0, G, 0, 2, 89);
		assertEquals(Color.BLUE, view().m_DotColor);
		sense(0, G, 0, 1, 89);
		assertEquals(Color.RED, view().m_DotColor);
		// Face down, a reading of +y means the top goes first: top and fast give drawing 0.
		assertEquals("Classic_0", shown());
		assertEquals(DataSource.toDataSource(sound(R.raw.flipfast)), lastPlayer().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		idle(400);
		assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());

		// Readings 89 ms apart count as fast (flipfast) and 91 ms apart as slow (flipslow), so the
		// limit lies between them.
		flip(-G, 0, 91);
		assertEquals("Classic_5", shown());
		assertEquals(DataSource.toDataSource(sound(R.raw.flipslow)), lastPlayer().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		idle(400);
		assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
	}

	@Test
	public void withReflippableOffAPresetGivesOnePrediction() {
		// With reFlippable off, a second flip neither changes Classic_3 nor creates a player.
		// Picking the preset again allows one more prediction.
		a.getSharedPreferences("preferencesDoodle", 0).edit().putBoolean("reFlippable", false).commit();
		pickPreset(a, 0);
		flip(G, 0, 20);
		assertEquals("Classic_3", shown());
		int played = players.size();
		flip(0, -G, 20);
		assertEquals("Classic_3", shown());
		assertEquals(played, players.size());
		pickPreset(a, 0);
		flip(0, -G, 20);
		assertEquals("Classic_2", shown());
	}

	@Test
	public void thePickedPresetOutlastsSavingADoodle() {
		pickPreset(a, 0);
		stroke(view(), 50, 50, 150, 80);
		// Saving a doodle goes through Organize and SaveActivity, yet the next flip still shows
		// the picked preset's drawing.
		save(a, "Cat");
		flip(G, 0, 20);
		assertEquals("Classic_3", shown());
	}

	@Test
	public void theFirstLaunchCopiesAndScalesThePackagedPresetsOnce() {
		PointF first = packagedPoint();
		// The first stored point is (40, 80) scaled by 320/480, about (26.67, 53.33). The second
		// launch must leave it unchanged, so the copy is neither repeated nor scaled again.
		assertEquals(40f * 320 / 480, first.x, 0.01);
		assertEquals(80f * 320 / 480, first.y, 0.01);
		controller.pause().stop().destroy();
		launch();
		assertEquals(first, packagedPoint());
	}

	private static PointF packagedPoint() {
		PresetDbAdapter db = new PresetDbAdapter(app()).open();
		PointF p = db.LoadPreset(1L).getDrawingAt(0).getStrokeList().get(0).m_PointList.get(0);
		db.close();
		return p;
	}

	@Test
	public void theDirectionComesFromTheDominantAxisReversedOnlyWhileFaceDown() {
		pickPreset(a, 0);
		// With x at 9.8 against y at 2, x is dominant, giving Classic_3 as a plain +x flip does.
		flip(G, 2, 20);
		assertEquals("Classic_3", shown());
		// Turned past face up before the end: no reversal, so +y is the bottom.
		sense(0, 0, -G, 30, 20);
		sense(0, 2.5f, G, 5, 20);
		// Here y at 2.5 is the only in-plane reading, and Classic_2 is shown.
		assertEquals("Classic_2", shown());
	}

	@Test
	public void phasesChangeOnlyPastTheirThresholds() {
		pickPreset(a, 0);
		sense(0, 5, G, 30, 20);
		sense(0, 1.6f, -G, 30, 20);
		assertEquals(Color.RED, view().m_DotColor);
		// Face down takes hold only with y under a limit between 1.4 and 1.6. At 1.6 the dot stays
		// red.
		sense(0, 1.4f, -G, 30, 20);
		assertEquals(Color.GREEN, view().m_DotColor);
		sense(0, 1.9f, -G, 30, 20);
		assertEquals(Color.GREEN, view().m_DotColor);
		// The turn begins between 1.9 and 2.7, turning the dot blue with nothing shown yet, and
		// ends between 2.7 and 2.9 with Classic_4.
		sense(0, 2.7f, -G, 30, 20);
		assertEquals(Color.BLUE, view().m_DotColor);
		assertEquals("", shown());
		sense(0, 2.9f, -G, 30, 20);
		assertEquals(Color.RED, view().m_DotColor);
		assertEquals("Classic_4", shown());
	}

	@Test
	public void noSoundWhenTheCueIsOffOrTheNotificationVolumeIsZero() {
		a.getSharedPreferences("preferencesDoodle", 0).edit().putBoolean("FlipSoundCue", false).commit();
		pickPreset(a, 0);
		flip(G, 0, 20);
		assertEquals("Classic_3", shown());
		// With FlipSoundCue off, no player is created at all.
		assertTrue(players.isEmpty());

		a.getSharedPreferences("preferencesDoodle", 0).edit().putBoolean("FlipSoundCue", true).commit();
		((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
		flip(0, G, 20);
		assertEquals("Classic_0", shown());
		// At zero notification volume a player is still created for the flip, but it is at END
		// without any idling.
		assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
	}
}
