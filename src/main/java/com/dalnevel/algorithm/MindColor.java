/*
 * Holds a named colour as three channel values and packs them into one opaque ARGB int.
 */
package com.dalnevel.algorithm;

/**
 * 이름이 있는 마음 색 (RGB 0~255)
 */
public class MindColor
{
	private String name;
	private int red;
	private int green;
	private int blue;

	public MindColor(String name, int red, int green, int blue)
	{
		this.name = name;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return 불투명 ARGB 색 (0xFFrrggbb)
	 */
	public int getRGB()
	{
		// Channels are shifted without masking, so each must stay within 0 to 255; for example,
		// red 255, green 128 and blue 0 give 0xFFFF8000.
		return 0xFF000000 | (red << 16) | (green << 8) | blue;
	}

	public int getRed()
	{
		return red;
	}

	public int getGreen()
	{
		return green;
	}

	public int getBlue()
	{
		return blue;
	}
}
