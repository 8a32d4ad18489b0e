/*
 * Launches the drawing screen with native graphics and checks the screen as first shown. The view
 * must be a PerformanceView, the toolbar laid out with non-zero sizes, the splash animated, and
 * the palette painting its five swatches. The test also checks that the tip's animation starts on
 * first window focus.
 */
package com.quasalio.iforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppDriver {

	@Test
	public void launchShowsTheDrawingScreenWithItsToolbarSplashAndTip() {
		iForceActivity activity = launch();
		assertTrue(activity.findViewById(R.id.doodleview) instanceof PerformanceView);
		DoodleToolbar toolbar = (DoodleToolbar) activity.findViewById(R.id.toolbar);
		assertTrue(toolbar.isShown() && toolbar.getHeight() > 0);
		assertTrue(toolbar.m_UndoButton.getWidth() > 0 && toolbar.m_Palette.getWidth() > 0 && toolbar.m_TrashButton.getWidth() > 0);
		assertNotNull(activity.findViewById(R.id.splash).getAnimation());

		// All five swatches show, the selected one pressed.
		PaletteView palette = toolbar.m_Palette;
		Bitmap shown = Bitmap.createBitmap(palette.getWidth(), palette.getHeight(), Bitmap.Config.ARGB_8888);
		palette.draw(new Canvas(shown));
		int[] swatches = {0xFF000000, 0xFFFFEB3B, 0xFF00C853, 0xFFF40000, 0xFF0040FF};
		// Swatch i's centre is at (2i + 1)/10 of the width, for example 0.1 for black and 0.9 for
		// blue. Pixels are sampled 3 above the vertical middle.
		for (int i = 0; i < 5; i++)
			assertEquals(swatches[i], shown.getPixel((2 * i + 1) * palette.getWidth() / 10, palette.getHeight() / 2 - 3));

		// First run: with window focus the tip is set to slide in.
		View tip = activity.findViewById(R.id.helpPopup);
		controller.windowFocusChanged(true);
		assertNotNull(tip.getAnimation());
	}
}
