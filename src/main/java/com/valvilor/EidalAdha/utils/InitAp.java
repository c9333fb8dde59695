/*
 * Records the screen size and sorts it into one of five size classes by its shorter side, then
 * sets the title font size for that class. The other font sizes keep their defaults. The screen
 * and font fields reflect the device only after setScreen has run.
 */
package com.valvilor.EidalAdha.utils;

import android.util.Log;

public class InitAp {
    /* log tag */
    public static String TAG = "DefinitionAdv";
	// ==============================
    //变量赋值：值不要动
    public static int SCREENTYPE_XXLARGE   = 0;
    public static int SCREENTYPE_XLARGE    = 1;
    public static int SCREENTYPE_LARGE     = 2;
    public static int SCREENTYPE_MIDDLE    = 3;
    public static int SCREENTYPE_SMALL     = 4;
    // ----------------
    public static int SCREENTYPE_CURRENT = SCREENTYPE_XLARGE;
 
    public static int iScreenWidth = 0;
    public static int iScreenHeight = 0;

    
    public static int iFontTitle      = 32;
    public static int iFontSubTitle   = 28;
    public static int iFontText       = 24;
    public static int iFontButton     = 24;
    public static int iFontSmallButton= 20;

    public static void setScreen(int iScreenW, int iScreenH) {
    	iScreenWidth = iScreenW;
    	iScreenHeight = iScreenH;
    	// The shorter side decides the class. For example, 720x1280 gives 720, which is above 640,
    	// so the class is XXLARGE and the title font is 26.
    	int iW = Math.min(iScreenW, iScreenH);
    	if (iW <= 240){
    		SCREENTYPE_CURRENT = SCREENTYPE_SMALL;
    	} else if (iW <=320){
    		SCREENTYPE_CURRENT = SCREENTYPE_MIDDLE;
    	} else if(iW <= 480) {
    		SCREENTYPE_CURRENT = SCREENTYPE_LARGE;
    	} else if(iW <=640) {
    		SCREENTYPE_CURRENT = SCREENTYPE_XLARGE;
    	} else {
    		SCREENTYPE_CURRENT = SCREENTYPE_XXLARGE;
    	}
    	setFontSize(SCREENTYPE_CURRENT);
    }
    
    //Font Size by screen type
    public static void setFontSize(int screenType){
    	Log.v(TAG, "setFontSize() called ScreenType = " + screenType);
    	// The switch reads SCREENTYPE_CURRENT, and the screenType argument is only logged. The
    	// cases use the literal values 0 to 4, so the SCREENTYPE_ constants must keep those
    	// values.
    	switch (SCREENTYPE_CURRENT){
    	case 0:
    		iFontTitle      = 26;
    		break;
    	case 1:
    		iFontTitle      = 24;
    		break;
    	case 2:
    		iFontTitle      = 22;
    		break;
    	case 3:
    		iFontTitle      = 20;
    		break;
    	case 4:
    		iFontTitle      = 20;
    		break;
    	default:
    		break;
    	}

    }
}
