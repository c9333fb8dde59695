/*
 * Loads drawables for list rows off the UI thread and keeps them in a memory cache of soft
 * references, keyed by the request object. loadDrawable returns a cached drawable at once if it is
 * still held. Otherwise it returns null and starts a thread that builds the drawable from a URL
 * string or a resource id, caches it, and posts it through a Handler so the callback runs on the
 * thread that called loadDrawable. loadImageFromUrl keeps a file cache on disk: it reads the
 * cached file if present, and otherwise downloads into it and then reads it back.
 */
package com.valvilor.EidalAdha.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.utils.GetImageAbsolute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	/**
	 * Values are soft references, so the garbage collector may clear a drawable under memory
	 * pressure; the key then stays, get() returns null, and the image is loaded again.
	 */
	private Map<Object, SoftReference<Drawable>> imageCache;
	private Context context;
	public AsyncImageLoader(Context context) {
		// Synchronized, as the loading threads put into it while the UI thread reads it.
		imageCache = Collections.synchronizedMap(new HashMap<Object, SoftReference<Drawable>>());
		this.context = context;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, Object object);
	}

	/**
	 * Returns the drawable only on a live cache hit; null means the callback will get the result
	 * later, and that result may itself be null if a download failed.
	 */
	public Drawable loadDrawable(final Object object, final ImageCallback imageCallback) {
		if (imageCache.containsKey(object)) {
			SoftReference<Drawable> softReference = imageCache.get(object);
			Drawable drawable = softReference.get();
			
			if (drawable != null) {
				return drawable;
			}
		}
		// Created on the calling thread, so it binds to that thread's Looper and handleMessage
		// runs there; called from the UI thread, this lets the callback touch views.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, object);
			}
		};
		new Thread() {
			@Override
			public void run() {
				
				Drawable drawable;
				
				// A String key is a URL; any other key is read as an Integer resource id, and 0
				// falls back to the launcher icon.
				if(object instanceof String)
				{
					drawable = loadImageFromUrl((String) object);
				}
				else if(((Integer)object)!=0){
					drawable = context.getResources().getDrawable((Integer) object);
				}
				else {
					drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
				}
				
				// A null result is not cached, so a failed download is tried again on the next
				// request, but it is still sent to the callback.
				if(drawable != null)
					imageCache.put(object, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);	
			}
		}.start();
		return null;
	}

	public static Drawable loadImageFromUrl(String url) {

		// Only spaces are escaped, so "a b.png" becomes "a%20b.png"; the cache path is derived
		// from this escaped form.
		url = url.replaceAll(" ", "%20");
		Drawable drawable = null ;
		
		String path = GetImageAbsolute.getImageCachePath(url);
		
		File imageCache = new File(path);
		
		// On a file cache hit the file is decoded directly, with no network access.
		if(imageCache.exists()) {
			drawable = Drawable.createFromPath(imageCache.toString());
			return drawable;
		}
        
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // Each download is written to a file of its own thread and renamed to the cache file only
        // when whole, so no other thread reads or writes it half done and a cut one is not kept.
        File part = new File(path + "." + Thread.currentThread().getId());
        try {
			
			URL photoUrl = new URL(url);				
            inputStream = photoUrl.openStream();
           
            fileOutputStream = new FileOutputStream(part);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf,0,len);
            }
            fileOutputStream.flush();
            part.renameTo(imageCache);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Returns null, the initial value, on a bad URL or a failed download.
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			return drawable;
		}
        finally{
        	// Runs on the early returns from the catch blocks as well, so both streams get closed.
        	try {
        		if(fileOutputStream != null)
        			fileOutputStream.close();
        		if(inputStream != null)
        			inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// the image is now in the cache file, load it from there
		return loadImageFromUrl(url);
	}
}
