/*
 * Shows a grid of items deserialized from the file data.data in the app's cache directory. Each
 * item is a map whose "name" and "pic" values fill a cell and whose "path" value is collected for
 * ShowBigPicActivity. onCreate finds the views and reads the file, restores the AppConstants
 * statics from saved state, and then builds the adapter. onResume retries both steps while the
 * data is still null. The statics are written into saved state so they can be restored when the
 * activity is recreated. The back key hands off to ExitPage.
 */
package com.valvilor.EidalAdha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.adapter.MyDrawableSimpleAdapter;
import com.valvilor.EidalAdha.ads.AdsActivityDisplay;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.InitAp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirstActivity extends AdsActivityDisplay{
	private GridView gvDisplay=null;
	private MyDrawableSimpleAdapter mdsAdapter=null;
	private List<Map<String, Object>> data=null;//从缓存文件读取的数据
	private ImageButton imgBtnCommonBack=null;
	private ImageButton imgBtnCommonRefresh=null;
	private TextView tvCommonTitle=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_grid);
		findView();
		// The data is read first, but the adapter is built only after the saved statics below have
		// been restored.
		getData();
		
		if(savedInstanceState!=null){
			// Falls back to 480 when the key is absent. The string lookups return null in that
			// case.
			AppConstants.SCREEN_WIDTH=savedInstanceState.getInt("screenWidth", 480);
			AppConstants.IMAGES_TEMP=savedInstanceState.getString("imageTemp");
			AppConstants.BUILD_IN_IMAGE_DIR=savedInstanceState.getString("buildInDir");
			AppConstants.DOWNLOAD_DIR=savedInstanceState.getString("downloadDir");
			AppConstants.TEMP_DIR=savedInstanceState.getString("tempDir");
		}
		
		initData();
	}

	@SuppressWarnings("unchecked")
	private void getData() {
		FileInputStream fis=null;
		try {
			// Any failure here, whether a missing file, a corrupt stream or an unknown class, is
			// only printed. data then stays null, initData shows nothing, and onResume tries
			// again.
			fis=new FileInputStream(this.getCacheDir().getAbsolutePath()+"/data.data");
			
			System.out.println("------73----hahhahahhahhahah----"+fis);
			ObjectInputStream ois = new ObjectInputStream(fis);
		
			// The file must hold a serialized List of Map objects keyed as the adapter and click
			// handler expect.
			data=(List<Map<String,Object>>) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing the file stream is enough; the object stream only reads from it.
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	@Override
	protected void onResume() {
		// If the earlier read left data null, the file is read again on every resume until it
		// succeeds.
		if(data==null){
			getData();
			initData();
		}
		super.onResume();
	}

	/**
	 * Copies the static AppConstants paths and screen width into the bundle, so onCreate can
	 * restore them when the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		/**保存配置文件**/
		outState.putInt("screenWidth", AppConstants.SCREEN_WIDTH);
		outState.putString("imageTemp", AppConstants.IMAGES_TEMP);
		outState.putString("buildInDir", AppConstants.BUILD_IN_IMAGE_DIR);
		outState.putString("downloadDir", AppConstants.DOWNLOAD_DIR);
		outState.putString("tempDir", AppConstants.TEMP_DIR);
		
		super.onSaveInstanceState(outState);
	}
	
	private void findView(){
		Log.e("sb", "-----110--HDWDisplayActivity----------");
		gvDisplay=(GridView)findViewById(R.id.gvDisplay);
		imgBtnCommonBack=(ImageButton)findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh=(ImageButton)findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle=(TextView)findViewById(R.id.tvCommonTitle);//标题栏
		//隐藏2个按钮
		imgBtnCommonBack.setVisibility(View.GONE);
		imgBtnCommonRefresh.setVisibility(View.GONE);
		//设置标题
		tvCommonTitle.setText(R.string.title_display);
		//设置标题栏的字体大小
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
		Log.v("HDWDisplayActivity", "InitAp.iFontTitle ="+InitAp.iFontTitle);
		
		
	}
	
     private void initData(){
     	Log.e("sb", "-----128--HDWDisplayActivity----------");
    	// For null or empty data, no adapter and no click listener are set, so the grid stays
    	// blank.
    	if(data!=null&&!data.isEmpty()){
		
    		// Maps "name" to the text view and "pic" to the image view, and passes a touch
    		// listener for each cell's animation.
    		mdsAdapter=new MyDrawableSimpleAdapter(this	, data, R.layout.display_grid_item,
					new String[]{"name","pic"}, new int[]{R.id.tvDisplayInfo,R.id.imgDisplayItem}, new MyOnTouchListener());
    		
    		gvDisplay.setAdapter(mdsAdapter);
    		
    		setListener();	
    	}else{
    		Log.e("sb", "-----130--HDWDisplayActivity----------");
    	}
    }
     
     
	private void setListener(){
		Log.e("sb", "-----145--HDWDisplayActivity----------");
		gvDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("sb", "-----151--HDWDisplayActivity----------");
				// Collects the "path" value of every item, not just the tapped one, so the viewer
				// can page through them all. For example, tapping the third of five items sends
				// five paths with position 2.
				int itemCount=data.size();
				ArrayList<String> arrList=new ArrayList<String>();
				for(int i=0;i<itemCount;i++){
					String imgPath =(String) data.get(i).get("path");
					arrList.add(imgPath);
				}
                Intent intent=new Intent(FirstActivity.this,ShowBigPicActivity.class);
                intent.putExtra("display", true);
				intent.putExtra("data", arrList);
				intent.putExtra("position", position);
				startActivity(intent);		
			}});
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("sb", "-----184--HDWDisplayActivity----------");
		// Back opens ExitPage and finishes this activity, then still passes the key on to
		// super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK){
		
			Intent intent = new Intent();
			 intent.setClass(this, ExitPage.class);
			 startActivity(intent);
			 finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//自定义Touch的监听器
	class MyOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Animates the cell on press only. Returning false lets the event continue to the
			// grid's normal click handling.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				Log.e("sb", "-----176--HDWDisplayActivity----------");
				Animation anim=AnimationUtils.loadAnimation(FirstActivity.this, R.anim.grid_item_selector_anim);
				v.startAnimation(anim);
			}
			return false;
		}
		
	}
	

}
