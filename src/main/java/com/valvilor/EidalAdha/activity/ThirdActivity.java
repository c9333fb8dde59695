/*
 * Grid screen listing the images in AppConstants.DOWNLOAD_DIR. On each onResume, and on each tap
 * of the refresh button, it shows a progress dialog and scans the folder on a worker thread. The
 * handler then dismisses the dialog and either fills the grid through MyDrawableSimpleAdapter or
 * shows the empty-folder layout. The data field holds the current list and is shared by the
 * handler and by the click and long-click listeners. The click listener opens ShowBigPicActivity
 * and the long-click listener deletes a file. The back key leaves for ExitPage instead of the
 * previous screen.
 */
package com.valvilor.EidalAdha.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.adapter.MyDrawableSimpleAdapter;
import com.valvilor.EidalAdha.ads.AdsActivityDownload;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.GetImage;
import com.valvilor.EidalAdha.utils.InitAp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThirdActivity extends AdsActivityDownload {
	private GridView gvDownload = null;
	private MyDrawableSimpleAdapter mdsAdapter = null;
	private List<Map<String, Object>> data = null;
	private LinearLayout linLayoutNoDownloadFile = null;
	private ImageButton imgBtnCommonBack = null;
	private ImageButton imgBtnCommonRefresh = null;
	private TextView tvCommonTitle = null;
	 private SharedPreferences preferences = null;
	 private ProgressDialog proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_download);

		findView();
		setListener();
		init();
	}

	private void findView() {
		gvDownload = (GridView) findViewById(R.id.gvDownload);
		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		imgBtnCommonBack.setVisibility(View.GONE);
		linLayoutNoDownloadFile = (LinearLayout) findViewById(R.id.linLayoutNoDownloadFile);

		tvCommonTitle.setText(R.string.title_already_download);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
		// The dialog is built once here and reused by every scan that initData starts.
		proDialog = new ProgressDialog(this);
		proDialog.setMessage(getString(R.string.info_scan_already_download_file));
	}

	private void init() {		
		preferences=getSharedPreferences("phone_info", Context.MODE_PRIVATE);
		// Only screenWidth is checked and only SCREEN_WIDTH is read back. Both sizes are written
		// from the display's current values when that key is missing.
		if(!preferences.contains("screenWidth")){
			
			SharedPreferences.Editor editor=preferences.edit();
			Display display=getWindowManager().getDefaultDisplay();
			editor.putInt("screenWidth", display.getWidth());
			editor.putInt("screenHeight", display.getHeight());
			editor.commit();
		}
		AppConstants.SCREEN_WIDTH=preferences.getInt("screenWidth", 480);
	}

	/**
	 * Scans DOWNLOAD_DIR on a background thread. If the scan throws, msg.obj stays null and the
	 * handler shows the empty state.
	 */
	private void initData() {
		proDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = GetImage.getImageFromCacheDir(AppConstants.DOWNLOAD_DIR);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
				super.run();
			};
		}.start();
	}

	@Override
	protected void onResume() {
		// Scanning on every resume picks up files added or removed while another screen was
		// showing.
		initData();
		super.onResume();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog may already be gone if onPause dismissed it before the result arrived.
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
			// Each result replaces the field, so the listeners see the list from the latest scan.
			data = (List<Map<String, Object>>) msg.obj;
			if (data == null || data.isEmpty()) {
				gvDownload.setVisibility(View.GONE);
				linLayoutNoDownloadFile.setVisibility(View.VISIBLE);
			} else {
				linLayoutNoDownloadFile.setVisibility(View.GONE);
				gvDownload.setVisibility(View.VISIBLE);
				// A new adapter is built for each scan. The keys "name" and "pic" pair in order
				// with tvDisplayInfo and imgDisplayItem, and the touch listener is passed along
				// with them.
				mdsAdapter = new MyDrawableSimpleAdapter(ThirdActivity.this, data, R.layout.display_grid_item, new String[] {
						"name", "pic" }, new int[] { R.id.tvDisplayInfo, R.id.imgDisplayItem },new MyOnTouchListener());				
				gvDownload.setAdapter(mdsAdapter);
				
			super.handleMessage(msg);
			}
		}
	};

	private void setListener() {
		gvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every item's full path is passed, not just the tapped one, in grid order. With
				// names x.jpg and y.jpg and a tap on the second item, the viewer gets both paths
				// and position 1.
				int itemCount = data.size();
				ArrayList<String> arrList = new ArrayList<String>();
				for (int i = 0; i < itemCount; ++i) {
					arrList.add(AppConstants.DOWNLOAD_DIR + "/"+data.get(i).get("name"));
				}
				Intent intent = new Intent(ThirdActivity.this, ShowBigPicActivity.class);
				intent.putExtra("display", true);
				intent.putExtra("data", arrList);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		gvDownload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(ThirdActivity.this).setMessage(R.string.info_confirm_delete_file)
						.setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// position is taken when the dialog opens; a refresh before
								// confirming can make it point at another item or out of range.
								String imageName = (String) data.get(position).get("name");
								File file = new File(AppConstants.DOWNLOAD_DIR + "/" + imageName);
								if (file.exists()) {
									// The entry leaves the list only if the file was really
									// deleted; on failure the grid is unchanged and no toast is
									// shown.
									if (file.delete()) {
										data.remove(position);
										mdsAdapter.notifyDataSetChanged();
										if (data.isEmpty()) {
											gvDownload.setVisibility(View.GONE);
											linLayoutNoDownloadFile.setVisibility(View.VISIBLE);
										}
										Toast.makeText(ThirdActivity.this, R.string.info_delete_file_success, Toast.LENGTH_SHORT)
												.show();
									}
									// The companion file in IMAGES_TEMP is the image name with
									// "sm" appended, so x.jpg pairs with x.jpgsm. It is removed
									// whenever the main file existed, even if that file's own
									// deletion failed.
									File imageTempFile = new File(AppConstants.IMAGES_TEMP + "/" + imageName + "sm");
									if (imageTempFile.exists()) {
										imageTempFile.delete();
									}
								}
							}
						}).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				// Returning true keeps the normal item click from also firing after a long press.
				return true;
			}
		});

		imgBtnCommonRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	/**
	 * Plays the press animation on touch-down and returns false, so the event still reaches the
	 * grid's click and long-click handling.
	 */
	class MyOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				  v.startAnimation(AnimationUtils.loadAnimation(ThirdActivity.this, R.anim.grid_item_selector_anim));
			} 
			return false;
		}
	}
	
	@Override
	protected void onPause() {
		// Dismissing here keeps the dialog from staying attached while the activity is in the
		// background.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ExitPage and finishes this activity, and returning true stops the default
		// back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.setClass(this,ExitPage.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
