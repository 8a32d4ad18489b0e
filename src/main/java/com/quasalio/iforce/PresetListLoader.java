/*
 * Supplies a cursor over the stored presets for filling the preset list.
 */
package com.quasalio.iforce;

import android.database.Cursor;

public interface PresetListLoader {
	public Cursor loadPresetList();
}
