/*
 * Covers presets: the two-finger swipe that opens the list, picking, adding, editing and deleting
 * through PresetsActivity and PresetEditorActivity, and the naming, saving, loading and deleting
 * rules of PresetDbAdapter. count() reads row totals straight from tables in iForceData.db. Those
 * totals show that each preset keeps eight drawing rows, with its stroke and point rows under
 * them. The editor is driven through PresetEditorViewGroup: tapSlot finds a slot through its
 * private position methods, taps it and waits before drawing.
 */
package com.quasalio.iforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class PresetJobsTest extends AppDriver {

	/**
	 * A fresh Preset's name is what an added preset is stored under, or that name plus " 1", " 2"
	 * and so on once it is taken.
	 */
	private static final String NEW_NAME = new Preset().getName();

	/**
	 * The controller is returned rather than the activity, so a test can pause the editor, which
	 * is when its preset is stored.
	 */
	private static ActivityController<PresetEditorActivity> addPreset(PresetsActivity list) {
		presetsMenu(list, R.id.AddPreset);
		return follow(list, PresetEditorActivity.class);
	}

	private static PresetEditorViewGroup group(PresetEditorActivity editor) {
		return (PresetEditorViewGroup) editor.findViewById(R.id.preseteditorflip);
	}

	/**
	 * The latest dialog is the row's context menu. Item 0 edits the preset and item 1 deletes it.
	 */
	private static void contextMenu(PresetsActivity p, int row, int item) {
		ListView list = p.getListView();
		list.showContextMenuForChild(list.getChildAt(row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static int count(String table) {
		// Flags 0 open the app's database file read-write, straight from its path.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("iForceData.db").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void aTwoFingerSwipeDownOfMoreThan80PixelsOpensThePresets() {
		iForceActivity a = launch();
		// A 60-pixel swipe starts nothing and a 100-pixel swipe starts PresetsActivity. Neither
		// swipe adds a stroke to the drawing.
		twoFingerSwipe(a.findViewById(R.id.doodleview), 60);
		assertNull(shadowOf(a).peekNextStartedActivityForResult());
		twoFingerSwipe(a.findViewById(R.id.doodleview), 100);
		assertEquals(PresetsActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(((DoodleView) a.findViewById(R.id.doodleview)).m_Drawing.getStrokeList().isEmpty());
	}

	@Test
	public void tappingAPresetPicksItAndDismissesTheTipForGood() {
		iForceActivity a = launch();
		PresetsActivity list = openPresets(a);
		ListView rows = list.getListView();
		// The one packaged preset, "Classic", shows with a thumbnail.
		assertEquals(1, rows.getCount());
		assertEquals("Classic", ((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString());
		assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.icon)).getDrawable());
		// The row, bound again to a preset without a thumbnail, shows none.
		MatrixCursor blank = new MatrixCursor(new String[] {"_id", "PresetName", "Thumbnail"});
		// The Thumbnail column is null for this row.
		blank.addRow(new Object[] {2L, "Blank", null});
		blank.moveToFirst();
		View row = rows.getChildAt(0);
		((CursorAdapter) rows.getAdapter()).bindView(row, list, blank);
		assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		((CursorAdapter) rows.getAdapter()).bindView(row, list, ((CursorAdapter) rows.getAdapter()).getCursor());
		shadowOf(rows).performItemClick(0);
		// The tap finishes with the preset's _id, 1, as a result extra, and giveBack turns it into
		// iForceActivity's m_CurrentPreset.
		assertEquals(1L, shadowOf(list).getResultIntent().getLongExtra("_id", -1));
		giveBack(a, list);
		Preset picked = ReflectionHelpers.getField(a, "m_CurrentPreset");
		assertEquals("Classic", picked.getName());
		// Picking stores TipPresented as true, and 700 ms later the help popup is gone from the
		// view tree.
		assertTrue(a.getSharedPreferences("preferencesDoodle", 0).getBoolean("TipPresented", false));
		idle(700);
		assertNull(a.findViewById(R.id.helpPopup));
	}

	@Test
	public void addPresetStoresABlankPresetUnderAUniqueNameAndOpensTheEditor() {
		PresetsActivity list = openPresets(launch());
		ActivityController<PresetEditorActivity> editor = addPreset(list);
		PresetEditorViewGroup group = group(editor.get());
		assertEquals(NEW_NAME, group.m_presetNameEditText.getText().toString());
		// Done, then pause, stores the blank preset, so the list shows two rows.
		group.m_doneButton.performClick();
		editor.pause();
		giveBack(list, editor.get());
		assertEquals(2, list.getListView().getCount());
		// A second add finds the fresh name taken and stores the name plus " 1". Three presets
		// give 3 × 8 drawing rows.
		presetsMenu(list, R.id.AddPreset);
		PresetDbAdapter db = new PresetDbAdapter(app()).open();
		Cursor c = db.fetchAllPresets();
		c.moveToLast();
		assertEquals(NEW_NAME + " 1", c.getString(c.getColumnIndex("PresetName")));
		c.close();
		assertEquals(3 * 8, count("t_Drawings"));
	}

	@Test
	public void editAndDeleteFromTheContextMenu() {
		PresetsActivity list = openPresets(launch());
		contextMenu(list, 0, 0);
		ActivityController<PresetEditorActivity> edit = follow(list, PresetEditorActivity.class);
		PresetEditorViewGroup group = group(edit.get());
		assertEquals("Classic", group.m_presetNameEditText.getText().toString());

		// Clearing a slot rewrites that slot's drawing when the editor is left.
		tapSlot(group, 0);
		// The confirmed trash clears slot 0, and Done ends the zoom. idle lets its posted work
		// finish before the pause stores the preset.
		group.m_toolbar.m_TrashButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		group.m_toolbar.m_DoneButton.performClick();
		idle(600);
		edit.pause();
		giveBack(list, edit.get());
		assertEquals(1, list.getListView().getCount());
		assertEquals(8, count("t_Drawings"));
		// Still one preset with eight drawings, and drawing 0 of "Classic" has no strokes left.
		assertTrue(new PresetDbAdapter(app()).open().LoadPreset("Classic").getDrawingAt(0).getStrokeList().isEmpty());
		idle(0);

		// Deleting empties the list and removes every drawing row with the preset.
		contextMenu(list, 0, 1);
		assertEquals(0, list.getListView().getCount());
		assertEquals(0, count("t_Drawings"));
	}

	@Test
	public void theEditorDrawsInAZoomedSlotRenamesAndSavesOnLeaving() {
		PresetsActivity list = openPresets(launch());
		ActivityController<PresetEditorActivity> editor = addPreset(list);
		PresetEditorViewGroup group = group(editor.get());
		DoodleToolbar tools = group.m_toolbar;

		// After the zoom into slot 2, strokes on the group go to that slot's drawing.
		tapSlot(group, 2);
		assertTrue(group.isEditing());
		stroke(group, 50, 100, 150, 150);
		stroke(group, 60, 200, 160, 250);
		// Undo drops the second stroke, and the cancelled trash keeps the first. The green swatch
		// (index 2, at 2.5/5 of the width) then colours a new second stroke.
		tools.m_UndoButton.performClick();
		tools.m_TrashButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		float green = tools.m_Palette.getWidth() * 2.5f / 5;
		touch(tools.m_Palette, MotionEvent.ACTION_DOWN, green, 5);
		touch(tools.m_Palette, MotionEvent.ACTION_UP, green, 5);
		stroke(group, 70, 300, 170, 330);
		tools.m_DoneButton.performClick();
		idle(600);
		assertFalse(group.isEditing());
		// The toolbar, slid away, still takes taps where it sits.
		tools.m_UndoButton.performClick();
		// Once editing has ended, these taps must not throw.
		tools.m_DoneButton.performClick();

		// Back ends editing first; only then does it leave.
		tapSlot(group, 5);
		// Back while a slot is zoomed only ends editing, and the activity does not finish.
		editor.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(group.isEditing());
		assertFalse(editor.get().isFinishing());

		// The name "Classic" clashes with the packaged preset, so the pause stores this one as
		// "Classic 1".
		group.m_presetNameEditText.setText("Classic");
		editor.pause();
		PresetDbAdapter db = new PresetDbAdapter(app()).open();
		Preset saved = db.LoadPreset("Classic 1");
		Drawing slot = saved.getDrawingAt(2);
		assertEquals(2, slot.getStrokeList().size());
		assertEquals(255, slot.getStrokeList().get(1).getColor().getG());
		assertEquals(0, slot.getStrokeList().get(1).getColor().getR());
		// Slot 5 was opened but never drawn in, so it stays empty.
		assertTrue(saved.getDrawingAt(5).getStrokeList().isEmpty());

		// Started again with no preset handed in, the editor still pauses.
		PresetEditorActivity.SetPreset(null);
		// With no preset set, setup and pause must still complete.
		Robolectric.buildActivity(PresetEditorActivity.class).setup().pause();
	}

	private static void tapSlot(PresetEditorViewGroup group, int slot) {
		// The position methods are private, hence reflection. The tap lands 10 pixels along each
		// axis from the point they return for the slot.
		int x = ReflectionHelpers.callInstanceMethod(group, "getDoodleX", ClassParameter.from(int.class, slot));
		int y = ReflectionHelpers.callInstanceMethod(group, "getDoodleY", ClassParameter.from(int.class, slot));
		touch(group, MotionEvent.ACTION_DOWN, x + 10, y + 10);
		touch(group, MotionEvent.ACTION_UP, x + 10, y + 10);
		idle(600);
	}

	@Test
	public void savedPresetNamesStayUniqueExceptForThePresetItself() {
		PresetDbAdapter db = new PresetDbAdapter(app()).open();
		Preset first = new Preset();
		first.setName("Magic");
		// first keeps its stored id, so a later savePreset updates its own row.
		first.setPresetID(db.savePreset(first));
		for (int i = 1; i <= 2; i++) {
			Preset other = new Preset();
			other.setName("Magic");
			db.savePreset(other);
			// Each new "Magic" is renamed as it is saved, to "Magic 1" and then "Magic 2", and
			// savePreset writes the chosen name into the object.
			assertEquals("Magic " + i, other.getName());
		}
		db.savePreset(first);
		// Saving first again keeps "Magic", because its own row is not counted as a clash.
		assertEquals("Magic", first.getName());
	}

	@Test
	public void deletingAPresetRemovesItsDrawingsStrokesAndPoints() {
		PresetDbAdapter db = new PresetDbAdapter(app()).open();
		Preset p = new Preset();
		p.getDrawingAt(3).AddStroke(line());
		long id = db.savePreset(p);
		Preset kept = new Preset();
		kept.getDrawingAt(0).AddStroke(line());
		db.savePreset(kept);
		// Two presets give 16 drawing rows, 2 strokes and 4 points, two per line.
		assertEquals(16, count("t_Drawings"));
		assertEquals(2, count("t_Strokes"));
		assertEquals(4, count("t_StrokeData"));

		// DeletePreset returns true and removes p's eight drawings, its stroke and its two points,
		// leaving kept's rows.
		assertTrue(db.DeletePreset(id));
		assertEquals(8, count("t_Drawings"));
		assertEquals(1, count("t_Strokes"));
		assertEquals(2, count("t_StrokeData"));
	}

	@Test
	public void loadingAPresetPutsEachDrawingAtItsArrayPosition() {
		PresetDbAdapter db = new PresetDbAdapter(app()).open();
		Preset p = new Preset();
		p.setName("Order");
		p.getDrawingAt(6).AddStroke(line());
		long id = db.savePreset(p);
		Preset loaded = db.LoadPreset(id);
		// Loaded drawings are named from the preset name, "_" and the slot index, here "Order_6",
		// and only slot 6 holds the stroke.
		assertEquals("Order_6", loaded.getDrawingAt(6).getName());
		assertEquals(1, loaded.getDrawingAt(6).getStrokeList().size());
		assertTrue(loaded.getDrawingAt(0).getStrokeList().isEmpty());
	}

	private static Stroke line() {
		Stroke s = new Stroke(8);
		s.AddPoint(10, 10);
		s.AddPoint(100, 10);
		return s;
	}
}
