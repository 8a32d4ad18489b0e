/*
 * A callback that removes a stored preset given its ID.
 */
package com.quasalio.iforce;

public interface PresetDeleter 
{
	void deletePreset(long ID);
}
