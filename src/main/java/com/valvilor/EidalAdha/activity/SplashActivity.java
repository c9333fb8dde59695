/*
 * Startup screen that prepares the shared screen size and the built-in image list, then opens the
 * menu. onCreate records the display size, binds the views and starts a worker thread. That thread
 * saves the screen size in the "phone_info" preferences on first run and copies it into
 * AppConstants. It then calls CreatFolder.init, builds the image list with assets2CacheDir and
 * posts it to the handler. The handler either saves the list to data.data in the cache directory
 * and moves on to MenuActivity, or shows an error when the list is empty.
 */
package com.valvilor.EidalAdha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.menu.activity.MenuActivity;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.CreatFolder;
import com.valvilor.EidalAdha.utils.GetImage;
import com.valvilor.EidalAdha.utils.InitAp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {
	private SharedPreferences preferences = null;
	private ProgressBar progressBar1=null;
	private TextView textView1=null;
	private TextView textView2=null;
	private String TAG="HDWStartingActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		defaultDisplay.getMetrics(displayMetrics);
		// The size is taken from DisplayMetrics on the main thread before the worker starts, so
		// InitAp has it without waiting for the preferences.
		InitAp.setScreen(displayMetrics.widthPixels, displayMetrics.heightPixels);
		findView();
		new Thread(){
			@Override
			public void run() {

				preferences = getSharedPreferences("phone_info", Context.MODE_PRIVATE);

				// The size is written only when either key is absent, so the first launch fixes
				// the stored values and later launches reuse them.
				if (!preferences.contains("screenWidth") || !preferences.contains("screenHeight")) {
					SharedPreferences.Editor editor = preferences.edit();
					Display display = getWindowManager().getDefaultDisplay();
					editor.putInt("screenWidth", display.getWidth());
					editor.putInt("screenHeight", display.getHeight());

					editor.commit();
				}

				AppConstants.SCREEN_WIDTH = preferences.getInt("screenWidth", 480);
				AppConstants.SCREEN_HEIGHT = preferences.getInt("screenHeight", 800);
				// Runs before assets2CacheDir, which writes into AppConstants.BUILD_IN_IMAGE_DIR.
				CreatFolder.init(SplashActivity.this.getApplication());
				
					Message msg=new Message();
					// The list is built off the main thread because it may copy every bundled
					// JPEG; it reaches the handler through msg.obj.
					msg.obj=assets2CacheDir();
					System.out.println("-----139---------"+msg.obj);
				handler.sendMessage(msg);
				super.run();
			};
		}.start();
		
	
		
		
	}

	/**
	 * Created on the main thread with the default constructor, so handleMessage runs there and may
	 * touch views and start activities.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
			if(data!=null&&!data.isEmpty()){
				 data=assets2CacheDir();
			}
			System.out.println("---data--63--"+data);
			// A null or empty list means no image was prepared, so the menu is not opened and the
			// error text is shown instead.
			if(data!=null&&!data.isEmpty()){
				Log.e("sb", "--------59-------");
				File cacheDir = getCacheDir();   //获取图片缓存文件夹
				cacheDir.mkdirs();//如果文件夹不存在，则创建文件夹
				FileOutputStream fos = null;
				ObjectOutputStream oos = null;
				try {
					// The object written is msg.obj, the list built on the worker thread, stored
					// as one serialized object; a write failure is only logged and the menu still
					// opens.
					fos = new FileOutputStream(cacheDir.getAbsolutePath() + "/" + "data.data");
					
					oos = new ObjectOutputStream(fos);
					oos.writeObject(msg.obj);
					oos.flush();
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (oos != null) {
						try {
							oos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				Intent intent=new Intent(SplashActivity.this,MenuActivity.class);
				Log.e("sbsbsbsbsbbsbsb", "------------------102-------102------------");
				startActivity(intent);
				finish();
				// Called right after startActivity and finish so the custom enter and exit
				// animations replace the default transition.
				overridePendingTransition(
						R.anim.activity_in,
						R.anim.activity_out);
			
			}else {
				Log.e("sb","--------97--------");
				 progressBar1.setVisibility(View.GONE);				 				 
				textView1.setText(R.string.txt_initialization_error);
				
				
			}
			super.handleMessage(msg);
		}
		
	};
	private void findView() {
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.go_up);
		textView2.setAnimation(animation);
		animation.start();
		
	}
	@Override
	protected void onResume() {	

		super.onResume();
	}
	
	
	
	
	
	/**
	 * Only root-level assets ending in .jpg are handled. Each one is copied to BUILD_IN_IMAGE_DIR
	 * in 2048-byte chunks and then described by GetImage.getImageMap. For assets "a.jpg", "b.png"
	 * and "C.JPG", two files are copied and the list holds two maps. A failure while building one
	 * map skips only that image. A failure while listing or copying ends the loop and returns the
	 * maps collected so far.
	 */
	private List<Map<String, Object>> assets2CacheDir() {
		Log.v(TAG, "assets2CacheDir called!");
		Log.e("sb", "------------------------167--------------------");	
		AssetManager assetManager = getAssets();
		List<Map<String, Object>> imagesList = new ArrayList<Map<String,Object>>();
		try {
			String[] fileNames = assetManager.list("");
			Log.v(TAG, "fileNames =" + fileNames.length);
			Log.e("sb", "=================176==============================" + fileNames);
			if (fileNames != null) {
				byte[] buffer = new byte[2048];
		        int count = 0;
		        File cacheDir = null;
		        for (int i = 0; i < fileNames.length; ++i) {
		        	if (!fileNames[i].toLowerCase().endsWith(".jpg")) {
	        			Log.v(TAG, "not used fileNames[i] = " + i + "  " + fileNames[i]);
	        			continue;
	        		}
		        	cacheDir = new File(AppConstants.BUILD_IN_IMAGE_DIR + "/" + fileNames[i]);
		        	// A file already present is kept as it is, so a copy made on an earlier launch
		        	// is not rewritten.
		        	if (!cacheDir.exists()) {
		        		OutputStream out = new FileOutputStream(cacheDir);
						InputStream is = assetManager.open(fileNames[i]);
						
						while ((count = is.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
						out.flush();
						out.close();
						is.close();
		        	}
		        		Log.v(TAG, "fileNames[i] = " + i + "  " + fileNames[i]);
		        	
		        		
		        	// This check ignores case too, so "A.JPG" is listed as well as copied.
		        	if (fileNames[i].toLowerCase().endsWith(".jpg")) {
		        		Log.v(TAG, "fileNames[i] = " + i + "  " + fileNames[i]);
		        		try {
		        			imagesList.add(GetImage.getImageMap(fileNames[i], AppConstants.BUILD_IN_IMAGE_DIR));
						} catch (IOException e) {
							e.printStackTrace();
							Log.v(TAG,"inner 1 error = " + e.toString());
						} catch (Exception e) {
							e.printStackTrace();
							Log.v(TAG,"inner 2 error = " + e.toString());
						}
		        	} 
		        }
			}
				
		} catch (IOException e) {
			e.printStackTrace();
			Log.v(TAG,"1 error = " + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG,"2 error = " + e.toString());
		}
		return imagesList;
	}
	
}
