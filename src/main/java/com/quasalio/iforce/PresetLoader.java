/*
 * Loads one preset by its id so it can be edited.
 */
package com.quasalio.iforce;

public interface PresetLoader {
	public Preset loadPreset(Long presetID);
}
