/*
 * Chooses a base folder for the app's files and writes it, plus four sub-folder paths, into
 * AppConstants. The base is under APP_HOME_DIR and the package name on external storage when that
 * is mounted, and the app cache folder otherwise. Any folder that is missing is then created. This
 * must run before code that reads those paths, such as GetImage listing thumbnails or ExitDialog
 * clearing TEMP_DIR.
 */
package com.valvilor.EidalAdha.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class CreatFolder {

    /** 在SDcard环境下的初始化,主要实现创建/wallpapersz/包名目录 */
    public static void init(Application application) {
        /** 判定是否有SD卡环境 */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            /** 创建/wallpapersz/包名目录 */
            AppConstants.PACKAGE_CACHE_DIR = Environment
                    .getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + AppConstants.APP_HOME_DIR
                    + File.separator
                    + application.getPackageName();
        } else {
            /** 非SDCard环境获取程序cache的目录 */
            AppConstants.PACKAGE_CACHE_DIR = application.getCacheDir()
                    .getAbsolutePath();
        }
        // The sub-folders are built from PACKAGE_CACHE_DIR, so they are set after the if/else. For
        // example, the external base gives <external>/wallpapersz/<package>/buildinimage.
        AppConstants.BUILD_IN_IMAGE_DIR = AppConstants.PACKAGE_CACHE_DIR + File.separator + "buildinimage";

        // 下载文件夹
        AppConstants.DOWNLOAD_DIR = AppConstants.PACKAGE_CACHE_DIR + "/download";  
        // 临时文件目录
        AppConstants.TEMP_DIR = AppConstants.PACKAGE_CACHE_DIR + "/temp"; 
        // 小图片缓存目录
        AppConstants.IMAGES_TEMP = AppConstants.PACKAGE_CACHE_DIR + "/image_temp"; 
        
        /** 创建主文件夹 */
        File dirFile = new File(AppConstants.PACKAGE_CACHE_DIR);
        // mkdirs also creates any missing parent folders, so the order of these blocks does not
        // matter. Its boolean result is ignored here.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File buildinDir = new File(AppConstants.BUILD_IN_IMAGE_DIR);
        if (!buildinDir.exists()) {
            buildinDir.mkdirs();
        }
        
        
        /** 创建 download 文件夹 */
        File downloadDir = new File(AppConstants.DOWNLOAD_DIR);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();  
        }
        /** 创建 temp文件夹 */
        File tempDir = new File(AppConstants.TEMP_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();  
        }
        /** 创建小图片缓存目录 */
        File imageTempDir = new File(AppConstants.IMAGES_TEMP);
        if (!imageTempDir.exists()) {
        	imageTempDir.mkdirs();  
        }
    }
}
