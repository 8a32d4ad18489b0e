/*
 * Declares one call that saves a preset and returns a long.
 */
package com.quasalio.iforce;

public interface PresetSaver {
	public long savePreset(Preset preset);
}
