/*
 * Builds list entries for the pictures in a folder. Each entry is a map holding the source path,
 * the file name, a thumbnail path and the height-to-width ratio. getImageFromCacheDir calls
 * getImageMap for every name in the folder. getImageMap reuses a cached thumbnail under
 * IMAGES_TEMP when one loads, and otherwise decodes the full image, scales it and writes a new
 * thumbnail. Both methods depend on CreatFolder.init having set and created IMAGES_TEMP.
 */
package com.valvilor.EidalAdha.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetImage {

    /**
     * 获取缓存目录中图片集合
     */
    public static List<Map<String, Object>> getImageFromCacheDir(String cacheFilePath)
            throws IOException {
        File f = new File(cacheFilePath);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A missing folder gives an empty list rather than an error, while a folder that exists
        // but cannot be listed throws.
        if (f.exists()) {
            String fileNames[] = f.list();
            if (fileNames == null) {
                throw new IOException("cannot list " + cacheFilePath);
            }
            for (int i = 0, count = fileNames.length; i < count; i++) {
                // An entry that is not a picture, such as a partial download or a folder, is
                // left out of the list.
                try {
                    list.add(getImageMap(fileNames[i], cacheFilePath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 获取缓存目录中的一张图片
     */
    public static Map<String, Object> getImageMap(String imageName, String cacheFilePath) throws IOException {

        File tempFile = new File(cacheFilePath + "/" + imageName);

        Map<String, Object> map = new HashMap<String, Object>();
        Bitmap bmp;
        float phgquot;
        // The thumbnail is cached as IMAGES_TEMP/<name>sm; when it exists and decodes only its
        // aspect ratio is read and the full image is not decoded, else it is made again.
        File f = new File(AppConstants.IMAGES_TEMP + "/" + imageName + "sm");
        Drawable thumbnail = f.exists() ? Drawable.createFromPath(AppConstants.IMAGES_TEMP + "/" + imageName + "sm") : null;
        if (thumbnail != null) {
            // The ratio can be read from the thumbnail because it was scaled with the source's
            // proportions, up to integer rounding of its height.
            phgquot = (float) thumbnail.getIntrinsicHeight() / thumbnail.getIntrinsicWidth();
        } else {
            bmp = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
            if (bmp == null) {
                throw new IOException("not a picture: " + tempFile);
            }
            int phw = bmp.getWidth();
            int phh = bmp.getHeight();
            // Worked example: with SCREEN_WIDTH 480 and a 1200x1600 picture, quot is 0.4. The
            // thumbnail is then 240 wide and (int)(640)/2 = 320 high, and phgquot is 1.333.
            float quot = (float) AppConstants.SCREEN_WIDTH / phw;
            phgquot = (float) phh / phw;  //phgquot图片高宽比例
            bmp = Bitmap.createScaledBitmap(bmp, AppConstants.SCREEN_WIDTH / 2, (int) (phh * quot) / 2, true);

            // This overwrites any earlier thumbnail file, including one that existed but failed to
            // decode. The finally block closes the stream even when compress throws.
            FileOutputStream fos = new FileOutputStream(AppConstants.IMAGES_TEMP + "/" + imageName + "sm");
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        }

        map.put("path", tempFile.getAbsolutePath());  //记录源文件的绝对路径
        map.put("name", imageName);
        // "pic" names the thumbnail path whether the thumbnail was reused or just written.
        map.put("pic", AppConstants.IMAGES_TEMP + "/" + imageName + "sm");
        map.put("quotient", phgquot);  //图片高宽比例
        return map;
    }
}
