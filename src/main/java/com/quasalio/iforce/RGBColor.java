/*
 * Mutable holder for one red, green and blue triple; values are stored exactly as given, with no
 * range check or clamping.
 */
package com.quasalio.iforce;

public class RGBColor {

	private int m_Red = 0;
	private int m_Green = 0;
	private int m_Blue = 0;
	
	public RGBColor(int R, int G, int B)
	{
		setColor(R, G, B);
	}
	
	public void setColor(int R, int G, int B)
	{
		m_Red = R;
		m_Green = G;
		m_Blue = B;
	}

	public int getR() {
		return m_Red;
	}

	public int getG() {
		return m_Green;
	}

	public int getB() {
		return m_Blue;
	}
}
