package com.valvilor.EidalAdha.ads;

/**
 * Ad unit ids, one per screen or placement.
 */
public class AdsUtil {
	public static String str_Ads_ringDownload = "ca-app-pub-0000000000000000/0000000001";
	public static String str_Ads_ringCategory = "ca-app-pub-0000000000000000/0000000002";
	public static String str_Ads_ringDisplay = "ca-app-pub-0000000000000000/0000000003";
	public static String str_Ads_ringSetWP = "ca-app-pub-0000000000000000/0000000004";
	public static String AdExit = "ca-app-pub-0000000000000000/0000000005";
}
