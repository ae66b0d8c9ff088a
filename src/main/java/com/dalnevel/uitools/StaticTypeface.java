package com.dalnevel.uitools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class StaticTypeface {
	
	/**
	 * One fonts will ends with 2 sections , Korean & English: 
	 * those means will use two kind of global fonts into app.
	 * For several characters on app, setting global font won't activated ,
	 * they have to add typeface then. 
	 */
	
	private static StaticTypeface instance = null;
	
	//폰트  타입
	public final static int KOR_FONT	 = 0;
	public final static int ENG_FONT	 = 1;
	/**
	 * Numbers share the English font slot.
	 */
	public final static int NUM_FONT     = 1;

	//폰트 변수들
	public Typeface[] mTypeface = null;
	
	public static StaticTypeface getInstance(Context context){
		if(instance == null){
			instance = new StaticTypeface();
			// Fonts load once; contexts passed later are ignored.
			instance.loadFonts(context);
		}	
		
	    return instance;
	}
	
	/**
	 * Throws until the Context overload has run once.
	 */
	public static StaticTypeface getInstance() throws NullPointerException{
		if(instance == null){
		throw new NullPointerException("Not initial singleton object, not parameter object");
		}
		return instance;
	}
	
	public void loadFonts(Context context) {
		// 폰트 카운트 만큼 메모리 할당
		mTypeface = new Typeface[3];
		
		// 폰트 설정
		mTypeface[KOR_FONT] = Typeface.createFromAsset(context.getAssets(), "fonts/sandol_godic_l.ttf");
		mTypeface[ENG_FONT] = Typeface.createFromAsset(context.getAssets(), "fonts/myriad_pro_light.otf");
		
	}
	
	/**
	 * Slot 2 is never filled, so index 2 yields null.
	 */
	public Typeface getFont(int index){
		return mTypeface[index];
	}
	
	/**
	 * mGlobalView must be a ViewGroup; every TextView beneath it at any depth, including
	 * subclasses such as Button, gets the English font.
	 */
	public void setGlobalFont(Context ctx, View mGlobalView){
		int childCnt = ((ViewGroup)mGlobalView).getChildCount();
	
		for(int i=0;i<childCnt;i++){
			View view = ((ViewGroup)mGlobalView).getChildAt(i);
			if(view instanceof TextView){
				((TextView)view).setTypeface(StaticTypeface.getInstance(ctx).getFont(ENG_FONT));
			}
			else if(view instanceof ViewGroup){
				setGlobalFont(ctx, (ViewGroup)view);
			}
		}
	}

	
	
}
