package com.quasalio.iforce;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class LaunchTest extends AppDriver {

	@Test
	public void launchShowsTheDrawingScreenWithItsToolbarSplashAndTip() {
		iForceActivity activity = launch();
		assertTrue(activity.findViewById(R.id.doodleview) instanceof PerformanceView);
		DoodleToolbar toolbar = (DoodleToolbar) activity.findViewById(R.id.toolbar);
		assertTrue(toolbar.isShown() && toolbar.getHeight() > 0);
		assertTrue(toolbar.m_UndoButton.getWidth() > 0 && toolbar.m_Palette.getWidth() > 0 && toolbar.m_TrashButton.getWidth() > 0);
		assertNotNull(activity.findViewById(R.id.splash).getAnimation());

		// First run: with window focus the tip is set to slide in.
		View tip = activity.findViewById(R.id.helpPopup);
		controller.windowFocusChanged(true);
		assertNotNull(tip.getAnimation());
	}
}
