/*
 * A named preset holding eight Drawing slots and a database ID. save() hands the preset to one
 * static PresetSaver shared by all presets and keeps the ID it returns.
 */
package com.quasalio.iforce;

import java.util.ArrayList;

public class Preset 
{
	/**
	 * Holds -1 until save() stores the ID the saver returns.
	 */
	private long m_presetID = -1;
	private ArrayList<Drawing> m_DrawingList;
	private String m_strName;
	/**
	 * This is static, so one setPresetSaver call serves every preset. Until then, save() does
	 * nothing.
	 */
	private static PresetSaver m_Saver;
	
	public Preset()
	{
		m_DrawingList = new ArrayList<Drawing>();
		m_strName = "\u65b0\u9884\u8bbe";
		
		// All eight slots are filled, so getDrawingAt and setDrawing work for indexes 0 to 7.
		// ArrayList.set never grows the list.
		for (int i = 0; i < 8; i++)
		{
			Drawing drawing = new Drawing();
			m_DrawingList.add(drawing);
		}
	}
	
	public static void setPresetSaver(PresetSaver saver)
	{
		m_Saver = saver;
	}

	public long getPresetID()
	{
		return m_presetID;
	}
	
	public void setPresetID(long lPresetID)
	{
		m_presetID = lPresetID;
	}
	
	public void save()
	{
		if (m_Saver != null)
			m_presetID = m_Saver.savePreset(this);
	}
	
	public void setName(String sName)
	{ 
		m_strName = sName; 
	}

	public String getName()
	{
		return m_strName;
	}
		
	public Drawing getDrawingAt(int nDrawing)
	{
		// An index outside 0 to getDrawingCount()-1 throws IndexOutOfBoundsException.
		return m_DrawingList.get(nDrawing);
	}
	
	public void setDrawing(Drawing drawing, int location)
	{
		m_DrawingList.set(location, drawing);
	}
	
	public int getDrawingCount()
	{
		return m_DrawingList.size();
	}
}
