/*
 * Maps an image URL to a local file name and, for .jpg names, to a path under TEMP_DIR.
 */
package com.valvilor.EidalAdha.utils;

import java.io.File;

public class GetImageAbsolute {

    /**
     * 根据图片名称获取本地缓存的名称
     */
    public static String getImageName(String imageUrl) {
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            String[] strAry = imageUrl.split("/");
            // A URL ending in .../cat/1.jpg becomes cat_1.jpg, so equal file names in different
            // folders map to different cache names.
            imageUrl = strAry[strAry.length - 2] + "_"
                    + strAry[strAry.length - 1];
        }
        return imageUrl;
    }

    /**
     * 根据图片名称获取本地缓存的路径
     */
    public static String getImageCachePath(String imageUrl) {
        if (imageUrl.endsWith(".jpg")) {
            return AppConstants.TEMP_DIR + File.separator
                    + getImageName(imageUrl);
        }
        return getImageName(imageUrl);
    }
}
