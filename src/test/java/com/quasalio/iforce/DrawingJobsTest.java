/*
 * Exercises the drawing screen through AppDriver: finger strokes, undo, trash, palette and menu
 * choices, export, quit, and saving and loading drawings by name through SaveActivity and
 * LoadActivity. Most tests launch iForceActivity, act on the DoodleView and DoodleToolbar found by
 * id, and then read the view's Drawing or the stored copy through DrawingDbAdapter. Two tests
 * destroy the activity and launch again to check what comes back at the next launch. The last
 * three tests work on Drawing, Stroke and DrawingDbAdapter directly, with no activity.
 */
package com.quasalio.iforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

public class DrawingJobsTest extends AppDriver {

	private static DoodleView doodle(iForceActivity a) {
		return (DoodleView) a.findViewById(R.id.doodleview);
	}

	private static DoodleToolbar toolbar(iForceActivity a) {
		return (DoodleToolbar) a.findViewById(R.id.toolbar);
	}

	/**
	 * The menu is built on a PopupMenu's Menu so that items can be found by id and passed to
	 * onOptionsItemSelected without a real action bar.
	 */
	private static Menu optionsMenu(iForceActivity a) {
		Menu menu = new PopupMenu(a, toolbar(a)).getMenu();
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * Each lookup opens and closes its own adapter and returns what LoadDrawing gives, which the
	 * load test expects to be null for a deleted name.
	 */
	private static Drawing stored(String name) {
		DrawingDbAdapter db = new DrawingDbAdapter(app()).open();
		Drawing d = db.LoadDrawing(name);
		db.close();
		return d;
	}

	@Test
	public void strokesAreDrawnWithAFingerIntoTheBufferedCanvas() {
		DoodleView view = doodle(launch());
		// The first stroke runs through four points 50 ms apart, and all four stay in its point
		// list.
		stroke(view, 50, 50, 100, 60, 150, 80, 200, 120);
		stroke(view, 60, 200, 160, 220);
		assertEquals(2, view.m_Drawing.getStrokeList().size());
		assertEquals(4, view.m_Drawing.getStrokeList().get(0).m_PointList.size());
		// After ACTION_UP no stroke is in progress, and the buffered bitmap the strokes are drawn
		// into exists.
		assertNull(view.m_CurrentStroke);
		assertNotNull(view.m_bufferedBitmap);
	}

	@Test
	public void undoRemovesTheLastStroke() {
		iForceActivity a = launch();
		stroke(doodle(a), 50, 50, 150, 80);
		stroke(doodle(a), 60, 200, 160, 220);
		toolbar(a).m_UndoButton.performClick();
		assertEquals(1, doodle(a).m_Drawing.getStrokeList().size());
		// The stroke left is the first one, whose first point has x 50.
		assertEquals(50f, doodle(a).m_Drawing.getStrokeList().get(0).m_PointList.get(0).x, 0);
	}

	@Test
	public void aSwatchTapColoursTheNextStrokeAndIsRememberedAtTheNextLaunch() {
		iForceActivity a = launch();
		PaletteView palette = toolbar(a).m_Palette;
		// With five equal swatches across the palette, 3.5/5 of its width is the middle of the
		// fourth, index 3. On a 500-pixel palette x is 350, inside 300 to 400.
		float x = palette.getWidth() * 3.5f / 5;
		touch(palette, MotionEvent.ACTION_DOWN, x, 5);
		touch(palette, MotionEvent.ACTION_UP, x, 5);
		assertEquals(3, palette.getSelectedIndex());
		stroke(doodle(a), 50, 50, 150, 80);
		RGBColor c = doodle(a).m_Drawing.getStrokeList().get(0).getColor();
		assertEquals(255, c.getR());
		// Swatch 3 gives pure red: R is 255, and G and B are both 0.
		assertEquals(0, c.getG() + c.getB());

		// Pausing, stopping and destroying the activity lets the next launch start from what was
		// stored.
		controller.pause().stop().destroy();
		palette = toolbar(launch()).m_Palette;
		assertEquals(3, palette.getSelectedIndex());
		// Dragged past the right edge, the finger keeps the last swatch.
		touch(palette, MotionEvent.ACTION_DOWN, palette.getWidth() - 5, 5);
		touch(palette, MotionEvent.ACTION_MOVE, palette.getWidth() + 20, 5);
		assertEquals(4, palette.getSelectedIndex());
	}

	@Test
	public void trashClearsOnlyWhenTheDialogIsConfirmed() {
		iForceActivity a = launch();
		stroke(doodle(a), 50, 50, 150, 80);
		toolbar(a).m_TrashButton.performClick();
		// The negative button is tried first, and idle(0) runs any posted work, so the stroke must
		// survive a cancelled trash.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(1, doodle(a).m_Drawing.getStrokeList().size());
		toolbar(a).m_TrashButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(doodle(a).m_Drawing.getStrokeList().isEmpty());
	}

	@Test
	public void brushAndColourMenusSetTheNextStroke() {
		iForceActivity a = launch();
		Menu menu = optionsMenu(a);
		// The brush and colour submenus hold six items each.
		assertEquals(6, menu.findItem(R.id.brush).getSubMenu().size());
		assertEquals(6, menu.findItem(R.id.color).getSubMenu().size());
		a.onOptionsItemSelected(menu.findItem(R.id.brushLarge));
		a.onOptionsItemSelected(menu.findItem(R.id.colorPurple));
		stroke(doodle(a), 50, 50, 150, 80);
		Stroke s = doodle(a).m_Drawing.getStrokeList().get(0);
		// brushLarge gives width 30, and colorPurple gives R 127 with B 255.
		assertEquals(30, s.getStrokeWidth());
		assertEquals(127, s.getColor().getR());
		assertEquals(255, s.getColor().getB());

		a.onOptionsItemSelected(menu.findItem(R.id.brushRandom));
		// A random brush stays under 100, and choosing the brush parent item itself must leave the
		// activity open.
		assertTrue(doodle(a).getBrushSize() < 100);
		a.onOptionsItemSelected(menu.findItem(R.id.brush));
		assertFalse(a.isFinishing());
	}

	@Test
	public void exportInsertsTheDrawingIntoTheMediaStoreAndCloses() {
		iForceActivity a = launch();
		stroke(doodle(a), 50, 50, 150, 80);
		a.onOptionsItemSelected(optionsMenu(a).findItem(R.id.Export));
		ShadowContentResolver resolver = shadowOf(a.getContentResolver());
		// Export's first insert goes to the external images URI, and the activity then finishes.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
		assertTrue(a.isFinishing());
	}

	@Test
	public void quitCloses() {
		iForceActivity a = launch();
		a.onOptionsItemSelected(optionsMenu(a).findItem(R.id.Quit));
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveStoresTheDrawingWithItsThumbnailAndCancelSavesNothing() {
		iForceActivity a = launch();
		stroke(doodle(a), 50, 50, 150, 80);
		// Through Organize item 1 and SaveActivity, the drawing is stored in the database and its
		// thumbnail as "Cat.png" in the app's files directory.
		save(a, "Cat");
		assertEquals(1, stored("Cat").getStrokeList().size());
		assertTrue(new File(app().getFilesDir(), "Cat.png").exists());

		// The list offers saved names: a tap copies one; the thumbnail shows; Cancel stores nothing.
		stroke(doodle(a), 60, 200, 160, 220);
		// The second Save lists the stored name "Cat" as row 0, and tapping it fills the name
		// field.
		organize(a, 1);
		SaveActivity second = follow(a, SaveActivity.class).get();
		assertNotNull(((ImageView) second.findViewById(R.id.icon)).getDrawable());
		shadowOf(second.getListView()).performItemClick(0);
		assertEquals("Cat", ((EditText) second.findViewById(R.id.filename)).getText().toString());
		second.findViewById(R.id.cancelButton).performClick();
		giveBack(a, second);
		// The stored "Cat" still has one stroke after Cancel, although the view now holds two.
		assertEquals(1, stored("Cat").getStrokeList().size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadOpensASavedDrawingAndItsContextMenuDeletesOne() {
		iForceActivity a = launch();
		stroke(doodle(a), 50, 50, 150, 80);
		stroke(doodle(a), 60, 200, 160, 220);
		save(a, "Dog");
		// ClearDrawing empties the view, so "Empty" is stored with no strokes and the list offers
		// two names.
		doodle(a).ClearDrawing();
		save(a, "Empty");

		organize(a, 0);
		LoadActivity load = follow(a, LoadActivity.class).get();
		// While LoadActivity is open, the current drawing's bSaveOnStop is false. It is true again
		// once a loaded drawing is handed back.
		assertFalse(doodle(a).m_Drawing.bSaveOnStop);
		ListView list = load.getListView();
		assertEquals(2, list.getCount());
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());
		shadowOf(list).performItemClick(0);
		giveBack(a, load);
		assertEquals("Dog", doodle(a).m_Drawing.getName());
		assertEquals(2, doodle(a).m_Drawing.getStrokeList().size());
		assertTrue(doodle(a).m_Drawing.bSaveOnStop);

		organize(a, 0);
		load = follow(a, LoadActivity.class).get();
		list = load.getListView();
		// The first context-menu item deletes the row's drawing from the list and from the
		// database.
		list.showContextMenuForChild(list.getChildAt(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, load.getListView().getCount());
		assertNull(stored("Empty"));
	}

	@Test
	public void theDrawingBrushAndPaletteComeBackAtTheNextLaunch() {
		iForceActivity a = launch();
		a.onOptionsItemSelected(optionsMenu(a).findItem(R.id.brushMega));
		// Index 4 is the last of the five swatches.
		toolbar(a).m_Palette.setSelectedIndex(4);
		stroke(doodle(a), 50, 50, 150, 80, 200, 90);
		controller.pause().stop().destroy();

		iForceActivity again = launch();
		// brushMega is size 200. The three-point stroke comes back as the current drawing under
		// the default name.
		assertEquals(200, doodle(again).getBrushSize());
		assertEquals(4, toolbar(again).m_Palette.getSelectedIndex());
		assertEquals(3, doodle(again).m_Drawing.getStrokeList().get(0).m_PointList.size());
		assertEquals(Drawing.DEFAULT_DRAWING_NAME, doodle(again).m_Drawing.getName());
	}

	@Test
	public void fileSavesAppendNewStrokesAndRewriteAfterAnUndoOrANewName() {
		DrawingDbAdapter db = new DrawingDbAdapter(app()).open();
		Drawing d = new Drawing();
		d.setName("Pic");
		// Two strokes at y 0 and y 30 are saved with false as the second argument, which is the
		// named target rather than the autosave one.
		for (int i = 0; i < 2; i++) d.AddStroke(line(i * 30));
		db.SaveDrawing(d, false);
		// A stroke added after a save is appended by the next save, which gives three stored
		// strokes.
		d.AddStroke(line(90));
		db.SaveDrawing(d, false);
		assertEquals(3, db.LoadDrawing("Pic").getStrokeList().size());

		// Undoing a stroke that was already saved sets bAnyFileSavedStrokesUndone, so the next
		// save rewrites "Pic" with two strokes, not three.
		d.RemoveLastStroke();
		assertTrue(d.bAnyFileSavedStrokesUndone);
		db.SaveDrawing(d, false);
		assertEquals(2, db.LoadDrawing("Pic").getStrokeList().size());

		// Under a new name the whole drawing, two strokes, is written.
		d.setName("Copy");
		db.SaveDrawing(d, false);
		assertEquals(2, db.LoadDrawing("Copy").getStrokeList().size());

		// The autosave target keeps its own flags: a default save writes every stroke once.
		db.SaveDrawing(d, true);
		// Two default saves in a row still store two strokes, not four.
		db.SaveDrawing(d, true);
		assertEquals(2, db.LoadDrawing(Drawing.DEFAULT_DRAWING_NAME).getStrokeList().size());

		// A drawing never saved to file replaces the strokes of the stored one whose name it takes.
		Drawing fresh = new Drawing();
		fresh.setName("Pic");
		fresh.AddStroke(line(10));
		db.SaveDrawing(fresh, false);
		assertEquals(1, db.LoadDrawing("Pic").getStrokeList().size());
		db.close();
	}

	private static Stroke line(float y) {
		Stroke s = new Stroke(8);
		s.AddPoint(10, y);
		s.AddPoint(100, y);
		return s;
	}

	@Test
	public void strokesDropPointsCloserThanAQuarterOfTheBrush() {
		Stroke s = new Stroke(20);
		s.AddPoint(0, 0);
		s.AddPoint(3, 3);
		s.AddPoint(4, 3);
		// A quarter of width 20 is 5. (3, 3) lies about 4.24 from (0, 0) and (4, 3) exactly 5 from
		// it, and two of the three points must remain.
		assertEquals(2, s.m_PointList.size());
	}

	@Test
	public void boundsPadTheStrokesByTheirWidthAndTheThumbnailFillsItsSize() {
		Drawing d = new Drawing();
		// An empty drawing has all-zero bounds.
		assertEquals(new RectF(0, 0, 0, 0), d.GetBounds());
		d.AddStroke(line(50));
		// The line from (10, 50) to (100, 50) with width 8 is padded by 8 on every side: 10-8=2,
		// 50-8=42, 100+8=108, 50+8=58.
		assertEquals(new RectF(2, 42, 108, 58), d.GetBounds());
		// GenerateThumbnail(48) gives 48 by 48 even though the bounds are 106 by 16.
		Bitmap thumb = d.GenerateThumbnail(48);
		assertEquals(48, thumb.getWidth());
		assertEquals(48, thumb.getHeight());
	}
}
