/*
 * Holds shared static settings: folder paths, screen size, the image host and the index file name.
 * The empty folder paths stay empty until CreatFolder.init fills them in.
 */
package com.valvilor.EidalAdha.utils;

public class AppConstants {

    public static String PACKAGE_CACHE_DIR = "";		// 程序缓存目录
    public static String APP_HOME_DIR = "wallpapersz";  // 程序主目录
    public static String BUILD_IN_IMAGE_DIR = "";		// 内置壁纸目录
    public static String DOWNLOAD_DIR = "";				// 下载壁纸目录 
    public static String TEMP_DIR = ""; 			    // 临时文件夹
    public static String IMAGES_TEMP = "";
    public static final float DISPLAY_IMAGE_QUOTIENT = 1.6f;  // 显示的缩略图尺寸
    
    /**
     * These are defaults until overwritten. GetImage scales thumbnails to half of SCREEN_WIDTH.
     */
    public static int SCREEN_WIDTH = 480;  //显示图片的宽 大图
    public static int SCREEN_HEIGHT = 800; //显示图片的高
    
    public static final String HDW_HOST = "http://www.imagehost.example/wpsz1new_zf/";  //所有图片的路径
    
    public static final String INDEX_XML = "index1.xml";	// 首页文件名
}
