/*
 * Maps heart-interval samples to one of thirteen named reference colors and to that color's stored
 * symbol and meaning texts. Samples are forwarded to a MindColorAlgorithm, which packs them into
 * an ARGB int. getMindColor then picks the reference color nearest to that int's RGB channels.
 * Both tables are built once in the constructor and use the same color names as keys, so getColor
 * and getColorMean accept the name of the returned MindColor. reset clears only the algorithm's
 * samples and keeps both tables.
 */
package com.dalnevel.algorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalcMindColor
{
	private MindColorAlgorithm algorithm = null;
	private ArrayList<MindColor> mindColors = null;
	private Map<String, ColorMean> colorMeans = null;
	
	public static class ColorMean 
	{
		public String symbol = "";
		public String means = "";

		public ColorMean(ColorMean colorMean)
		{
			this.symbol = colorMean.symbol;
			this.means = colorMean.means;
		}

		public ColorMean(String symbol, String means)
		{
			this.symbol = symbol;
			this.means = means;
		}
	}
	
	public CalcMindColor()
	{
		algorithm = new MindColorAlgorithm();
		initMindColors();
		initColorMeans();
	}
	
    private void initMindColors()
    {
    	mindColors = new ArrayList<MindColor>();
    	
    	// 빨간,주황,노랑,연두,초록,청록,파랑,남,보라,자주,하양,회색,검정
    	mindColors.add(new MindColor("RED",255,0,0));
    	mindColors.add(new MindColor("ORANGE",255,165,0));
    	mindColors.add(new MindColor("YELLOW",255,255,0));
    	mindColors.add(new MindColor("YELLOWISH GREEN",173,255,47));
    	mindColors.add(new MindColor("GREEN",0,255,0));
    	mindColors.add(new MindColor("BLUISH GREEN",0,100,148));
    	mindColors.add(new MindColor("BLUE",0,0,255));
    	mindColors.add(new MindColor("DEEP BLUE",0,0,128));
    	mindColors.add(new MindColor("VIOLET",77,0,237));
    	mindColors.add(new MindColor("PURPLE",109,27,67));
    	mindColors.add(new MindColor("WHITE",255,255,255));
    	mindColors.add(new MindColor("GRAY",128,128,128));
    	mindColors.add(new MindColor("BLACK",0,0,0));
    }
    
    private void initColorMeans()
    {
    	colorMeans = new HashMap<String, ColorMean>();
    	
    	colorMeans.put("RED", new ColorMean("정열,용기","심신이 건강하며 활력적입니다."));
    	colorMeans.put("ORANGE", new ColorMean("온화,건강","목표를 달성하려는 의지가 강합니다."));
    	colorMeans.put("YELLOW", new ColorMean("명랑,희망","적극적이고 어울리길 좋아합니다."));
    	colorMeans.put("YELLOWISH GREEN", new ColorMean("청순,관대함","칭찬받기를 좋아합니다."));
    	colorMeans.put("GREEN", new ColorMean("평화,신념","다른사람 돕기를 주저하지 않습니다."));
    	colorMeans.put("BLUISH GREEN", new ColorMean("인애,이성적임","일상에서 벗어나고자 하는 마음이 있습니다."));
    	colorMeans.put("BLUE", new ColorMean("평정,성실함","믿음직한 사람이 되고 싶은 의지가 강합니다."));
    	colorMeans.put("DEEP BLUE", new ColorMean("신중함,냉철함","현재 어려움을 극복하고  제자리를 찾고 싶어합니다."));
    	colorMeans.put("VIOLET", new ColorMean("고귀함,감수성","심신이 피로하여 휴식이 필요합니다."));
    	colorMeans.put("PURPLE", new ColorMean("사랑,화려함","쌓인 감정들을 표출하여 위로받고 싶어합니다."));
    	colorMeans.put("WHITE", new ColorMean("순수함,소박함","타인의 감정을 치료해주고 싶어합니다."));
    	colorMeans.put("GRAY", new ColorMean("중립적임,수수함","늘 남에게 도움을 주고 싶어합니다."));
    	colorMeans.put("BLACK", new ColorMean("엄숙함,무게감","타인에게 권위있는 이미지를 주고 싶어합니다."));
    }
	
	/**
	 * 생각컬러 인덱스에 따른 정신컬러 값을 전달한다.
	 * @param colorName 생각컬러 인덱스
	 * @return 정신컬러 값.
	 */
	public int getColor(String colorName)
	{
		// This value is returned unchanged when no name matches, which is opaque white (-1 as an
		// int). A null colorName throws NullPointerException at equals.
		int rgb = 0xFFFFFFFF;
		for(MindColor color : mindColors)
		{
			if(colorName.equals(color.getName()))
			{
				rgb = color.getRGB();
				break;
			}
		}
		return rgb;
	}
	
	/**
	 * 정신컬러 의미 정보 전달
	 * @param key 생각컬러 인덱스
	 * @return 정신컬러 의미
	 */
	public ColorMean getColorMean(String key)
	{
		// An unknown key gets a fresh ColorMean with two empty texts instead of null. A known key
		// returns the map's own instance.
		if(colorMeans.containsKey(key))
		{
			return colorMeans.get(key);
		}
		else
		{
			return new ColorMean("","");
		}
	}

    /**
     * 생각컬러 인덱스를 반환한다.
     * @return 생각컬러 인덱스
     */
    public MindColor getMindColor()
    {
    	MindColor mindColor = null;
    	// The value is packed as 0xAARRGGBB. With no samples the algorithm returns 0, which
    	// unpacks to (0,0,0) and matches BLACK at distance zero.
    	int mindColorData = algorithm.getMindColor();
    	int blue = (mindColorData >> 0) & 0xFF;
    	int green = (mindColorData >> 8) & 0xFF;
    	int red = (mindColorData >> 16) & 0xFF;

    	MindColor nearestColor = null;
    	double distance = 0.0;
    	
    	for(int i=0;i<mindColors.size(); i++)
    	{    		
    		double dis = 0.0;

    		mindColor = mindColors.get(i);
    		// The first entry seeds the running minimum. A later entry replaces it when its
    		// Euclidean RGB distance is smaller or equal, so on a tie the later entry wins. For
    		// example, (0,0,200) is 55 from BLUE and 72 from DEEP BLUE, so BLUE is chosen.
    		if(i == 0)
    		{
    			dis = Math.sqrt(Math.pow(Math.abs(red - (int)mindColor.getRed()), 2) + Math.pow(Math.abs(green - (int)mindColor.getGreen()), 2) + Math.pow(Math.abs(blue - (int)mindColor.getBlue()), 2));
    			nearestColor = mindColor;
    			distance = dis;
    		}
    		else
    		{
    			dis = Math.sqrt(Math.pow(Math.abs(red - (int)mindColor.getRed()), 2) + Math.pow(Math.abs(green - (int)mindColor.getGreen()), 2) + Math.pow(Math.abs(blue - (int)mindColor.getBlue()), 2));
    			if(dis <= distance)
    			{
    				nearestColor = mindColor;
    				distance = dis;
    			}
    		}
    	}
    	
		// nearestColor is set on the first pass, so it can only be null when the list is empty.
		return nearestColor != null ? nearestColor : mindColor;
    }
    
    public void putSample(int sampleData)
    {
		algorithm.putSample(sampleData);
    }
    
    /**
     * Feeds the values in order, the same as repeated putSample calls.
     */
    public void putSamples(int[] samplesData)
    {
    	for(int nData : samplesData)
    		algorithm.putSample(nData);
    }
    
    public void reset()
    {
    	algorithm.resetValues();
    }
}
