/*
 * Shows one image from a list full size, lets the user step through the list, and offers
 * set-as-wallpaper, share, save and full-screen actions. The "display" extra chooses the mode:
 * when it is true the list entries are local paths posted straight to the handler, otherwise each
 * entry is fetched over HTTP on a MyDownLoadThread into the temp or download folder. Both modes
 * end in the main-thread handler, which decodes the file, records imagePath, attaches a zoomable
 * PhotoViewAttacher and hides the progress overlay. Setting the wallpaper goes through
 * CropImageActivity writing into tempFile, and request code 2 brings that result back to
 * onActivityResult.
 */
package com.valvilor.EidalAdha.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.ads.AdsActivitySetWP;
import com.valvilor.EidalAdha.corp.activity.CropImageActivity;
import com.valvilor.EidalAdha.photoview.PhotoViewAttacher;
import com.valvilor.EidalAdha.photoview.PhotoViewAttacher.OnMatrixChangedListener;
import com.valvilor.EidalAdha.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.CreatFolder;
import com.valvilor.EidalAdha.utils.GetImageAbsolute;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class ShowBigPicActivity extends AdsActivitySetWP {
	private ImageView imgWallpaperSrc = null;
	private RelativeLayout relLayoutNavigation = null;
	private ImageView imgBtnBack = null;
	private ImageView imgBtnSetWallpaper = null;
	private ImageView imgBtnShare = null;
	private ImageView imgBtnSave = null;
	private ImageView imgBtnFullScreen = null;

	private LinearLayout relLayoutNavFullScreen = null;
	private ImageView imgBtnRScreen = null;
	private ImageView imgBtnHScreen = null;
	private ImageView imgBtnVScreen = null;
	
	private LinearLayout relLayoutSelector = null;
	private ImageView imgBtnNext = null;
	private ImageView imgBtnPrevious = null;

	private TextView tvImageSizeInfo = null;

	private LinearLayout linLayoutInfo = null;
	private TextView tvProgressRate = null;
	private Button btnCancle = null;

	private View view = null;
	private LinearLayout linLayoutSetWallpaperChoose = null; 
	private ImageButton imgBtnHorizontalScreenModel = null;
	private Button btnScrollModle = null;
	private ImageView imgBtnNoFullScreen = null;
	private Button btnSystemSet = null;

	private boolean isFullScreenModle = false;
	
	private PhotoViewAttacher mAttacher;

	/**
	 * In full-screen mode, true means the next image tap hides the selector and the full-screen
	 * bar; each tap flips it.
	 */
	private boolean isFistTouchScreen = true;

	 private boolean isMove = false;
	private float oldDistance = 0;
	private PointF lastPoint = new PointF();
	/**
	 * Pixel size of the last decoded bitmap, set by the handler and shown in tvImageSizeInfo.
	 */
	private float drawableWidth = 0;
	private float drawableHeight = 0;
	private boolean isSingleTouchModle = false;

	private String imagePath = null;
	/**
	 * Entries are URLs when images are downloaded and file paths when the display extra is true;
	 * position indexes into it.
	 */
	private ArrayList<String> arrList = null;
	private int position = 0;

	/**
	 * Taken from the "display" extra; true hides the save button and skips downloading.
	 */
	private boolean isDisplayActivitySendTheData = false;
	/**
	 * True after the last shown file failed to decode; the set-wallpaper, share, save and both
	 * full-screen buttons then only show a toast.
	 */
	private boolean isNoPic = false;

	/**
	 * The most recently started download; the overlay's touch listener blocks while it is alive,
	 * and cancel clears it.
	 */
	private Thread downLoadThread = null;
	/**
	 * Fixed crop output file; the wallpaper is later read back from it.
	 */
	private File tempFile = null;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only these four values are saved; imagePath keeps the last shown file so the action
		// buttons still have a target after recreation.
		outState.putString("imagePath", imagePath);
		outState.putStringArrayList("arrList", arrList);
		outState.putBoolean("isDisplayActivitySendTheData", isDisplayActivitySendTheData);
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		CreatFolder.init(getApplication());
	
		// initData runs afterwards and, whenever the launching intent is present, overwrites
		// arrList, position and the display flag with the intent's values.
		if(savedInstanceState != null){
			imagePath = savedInstanceState.getString("imagePath");
			arrList = savedInstanceState.getStringArrayList("arrList");
			isDisplayActivitySendTheData = savedInstanceState.getBoolean("isDisplayActivitySendTheData");
			position = savedInstanceState.getInt("position");
		}

		// Every crop writes to this one file, so each new crop replaces the previous one.
		String tempFilePath = AppConstants.TEMP_DIR + "/tempFile." + "jpg";
		tempFile = new File(tempFilePath);

		if (!tempFile.exists()) {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		setContentView(R.layout.set_wallpaper);
		
		// The screen size is stored in shared AppConstants fields; the crop buttons and
		// mySetWallpaper read it to size a wallpaper twice the screen width.
		Display display = getWindowManager().getDefaultDisplay(); 
		AppConstants.SCREEN_WIDTH = display.getWidth(); 
		AppConstants.SCREEN_HEIGHT = display.getHeight(); 

		// findView must run first, since initData and setListener use the views it assigns.
		findView();
		initData();
		setListener();
	}

	private void findView() {
		imgWallpaperSrc = (ImageView)findViewById(R.id.imgWallpaperSrc);
		relLayoutNavigation = (RelativeLayout)findViewById(R.id.relLayoutNavigation);
		imgBtnBack = (ImageView)findViewById(R.id.imgBtnBack);
		imgBtnSetWallpaper = (ImageView)findViewById(R.id.imgBtnSetWallpaper);
		imgBtnShare = (ImageView)findViewById(R.id.imgBtnShare);
		imgBtnSave = (ImageView)findViewById(R.id.imgBtnSave);
		imgBtnFullScreen = (ImageView)findViewById(R.id.imgBtnFullScreen);

		relLayoutNavFullScreen = (LinearLayout)findViewById(R.id.relLayoutNavFullScreen);
		imgBtnRScreen = (ImageView)findViewById(R.id.imgBtnRScreen);
		imgBtnHScreen = (ImageView)findViewById(R.id.imgBtnHScreen);
		imgBtnVScreen = (ImageView)findViewById(R.id.imgBtnVScreen);
		imgBtnNoFullScreen = (ImageView)findViewById(R.id.imgBtnNoFullScreen);
		// The full-screen bar and the wallpaper chooser both start hidden; the buttons in
		// setListener reveal them.
		relLayoutNavFullScreen.setVisibility(View.GONE);
		
		relLayoutSelector = (LinearLayout)findViewById(R.id.relLayoutSelector);
		imgBtnNext = (ImageView)findViewById(R.id.imgBtnNext);
		imgBtnPrevious = (ImageView)findViewById(R.id.imgBtnPrevious);

		tvImageSizeInfo = (TextView)findViewById(R.id.tvImageSizeInfo);

		linLayoutInfo = (LinearLayout)findViewById(R.id.linLayoutInfo);
		tvProgressRate = (TextView)findViewById(R.id.tvProgressRate);
		btnCancle = (Button)findViewById(R.id.btnCancle);

		view = findViewById(R.id.view);
		linLayoutSetWallpaperChoose = (LinearLayout)findViewById(R.id.linLayoutSetWallpaperChoose); 
		imgBtnHorizontalScreenModel = (ImageButton)findViewById(R.id.imgBtnHorizontalScreenModel);
		btnScrollModle = (Button)findViewById(R.id.btnScrollModle);
		btnSystemSet = (Button)findViewById(R.id.btnSystemSet);
		linLayoutSetWallpaperChoose.setVisibility(View.GONE);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			arrList = intent.getStringArrayListExtra("data");
			position = intent.getIntExtra("position", 0);
			isDisplayActivitySendTheData = intent.getBooleanExtra("display", false);
		}

		// Display mode: the entry is already a local path, so it is posted with arg1 left at 0 and
		// the handler shows it without the position check.
		if(isDisplayActivitySendTheData){
			imgBtnSave.setVisibility(View.GONE);

			Message msg = new Message();
			msg.obj = arrList.get(position);
			handler.sendMessage(msg);
		}
		else{		
			// An empty or missing list starts no download.
			if(arrList != null && !arrList.isEmpty()){
				imgBtnSave.setVisibility(View.VISIBLE);
				downLoadThread = new MyDownLoadThread(position);
				// Priority 8 is above Thread.NORM_PRIORITY, which is 5.
				downLoadThread.setPriority(8);
				downLoadThread.start();
			}
		}
	}

	private void setListener() {
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a download runs, the overlay consumes every touch; once it ends, a touch
				// also closes the wallpaper chooser and returns false so the event is handled as
				// usual.
				if(downLoadThread != null && downLoadThread.isAlive()){
					return true;
				}else{
					if(linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE){
						linLayoutSetWallpaperChoose.setVisibility(View.GONE);
					}
					return false;
				}
			}
		});

		imgBtnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgBtnSetWallpaper.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNoPic){
					Toast.makeText(ShowBigPicActivity.this, R.string.info_no_pic, Toast.LENGTH_LONG).show();
				}
				else{
					// Only opens the chooser; the wallpaper is set after the crop returns.
					linLayoutSetWallpaperChoose.setVisibility(View.VISIBLE);
				}
			}
		});

		imgBtnHorizontalScreenModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Asks for a crop twice the screen width: on a 720 x 1280 screen both aspect and
				// output are 1440 x 1280, matching the size mySetWallpaper suggests.
				cropPicture(imagePath, AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT, 
						AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT);
			}
		});



		btnScrollModle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same request as the horizontal button, so both lead to the same crop.
				cropPicture(imagePath, AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT, 
						AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT); 
			}
		});
		
		btnSystemSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands the file to the system's attach-data chooser; request code 1 gets no
				// handling in onActivityResult beyond closing the chooser.
				File file = new File(imagePath);
				if (file.exists()) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(Uri.fromFile(file), "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					startActivityForResult(attachIntent, 1);
				}
			}
		});

		imgBtnShare.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNoPic){
					Toast.makeText(ShowBigPicActivity.this, R.string.info_no_pic, Toast.LENGTH_LONG).show();
				}
				else{
					File file = new File(imagePath);
					if (file.exists()) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_share_default));
						intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_share_default));
						// Shares imagePath as a file Uri; nothing is sent when that file is
						// missing.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(
								Intent.createChooser(intent, getString(R.string.txt_choose_share_app)),
								1);
					}
				}
			}
		});

		imgBtnSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNoPic){
					Toast.makeText(ShowBigPicActivity.this, R.string.info_no_pic, Toast.LENGTH_LONG).show();
				}
				else{
					// The saved file is named after the current list entry, with spaces escaped as
					// downLoadFile does, so it matches the name downLoadFile used. If it already
					// exists in DOWNLOAD_DIR the image is counted as saved without being moved.
					File fileNew = new File(AppConstants.DOWNLOAD_DIR + "/" + GetImageAbsolute.getImageName(arrList.get(position).replaceAll(" ", "%20")));
					if(!fileNew.exists()){
						File fileOld = new File(imagePath);
						// renameTo moves the file out of the temp folder; a missing source or a
						// failed move both report failure and stop.
						if(!fileOld.exists() || !fileOld.renameTo(fileNew)){
							Toast.makeText(ShowBigPicActivity.this, R.string.info_save_failed, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					Toast.makeText(ShowBigPicActivity.this, R.string.info_save_successful, Toast.LENGTH_SHORT).show();
				}
			}
		});

		imgBtnFullScreen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNoPic){
					Toast.makeText(ShowBigPicActivity.this, R.string.info_no_pic, Toast.LENGTH_LONG).show();
				}
				else{
					// Setting isFullScreenModle makes image taps toggle the selector and the
					// full-screen bar.
					isFullScreenModle = true;
					linLayoutInfo.setVisibility(View.GONE);
					relLayoutNavigation.setVisibility(View.GONE);
					linLayoutSetWallpaperChoose.setVisibility(View.GONE);
					tvImageSizeInfo.setVisibility(View.GONE);
	
					imgBtnSetWallpaper.setVisibility(View.GONE);
					imgBtnShare.setVisibility(View.GONE);
					imgBtnSave.setVisibility(View.GONE);
					imgBtnFullScreen.setVisibility(View.GONE);
	
					relLayoutNavFullScreen.setVisibility(View.VISIBLE);
				}
			}
		});

		imgBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE){
					linLayoutSetWallpaperChoose.setVisibility(View.GONE);
				}

				// Stops at the last entry: with 5 entries and position 4, 4 < 5 shows the toast.
				if((arrList.size() - 1) < (position + 1)){
					Toast.makeText(ShowBigPicActivity.this, R.string.info_is_already_last_one, Toast.LENGTH_SHORT).show();
				}
				else{

					// The overlay and progress panel stay up until the handler receives the new
					// image.
					view.setVisibility(View.VISIBLE);
					linLayoutInfo.setVisibility(View.VISIBLE);

					// position advances before loading; the new thread captures it and the handler
					// compares incoming images against it.
					position = position + 1;

					if(isDisplayActivitySendTheData){
						Message msg = new Message();
						msg.obj= arrList.get(position);
						handler.sendMessage(msg);
					}else{
						// Every navigation starts a new thread without stopping the previous one;
						// an earlier download that posts its image later is not shown.
						downLoadThread = new MyDownLoadThread(position);
						downLoadThread.setPriority(8);
						downLoadThread.start();
					}
				}
			}
		});

		imgBtnPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE){
					linLayoutSetWallpaperChoose.setVisibility(View.GONE);
				}

				// Stops at index 0.
				if((position - 1) < 0){
					Toast.makeText(ShowBigPicActivity.this, R.string.info_is_already_frist_one, Toast.LENGTH_SHORT).show();
				}
				else{
					view.setVisibility(View.VISIBLE);
					linLayoutInfo.setVisibility(View.VISIBLE);

					position = position - 1;

					if(isDisplayActivitySendTheData){
						Message msg = new Message();
						msg.obj= arrList.get(position);
						handler.sendMessage(msg);
					}else{
						downLoadThread = new MyDownLoadThread(position);
						downLoadThread.setPriority(8);
						downLoadThread.start();
					}
				}
			}
		});
		
		imgWallpaperSrc.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				System.out.println("setOnClickListener");
				// Taps matter only in full-screen mode; the flag is not reset when full screen
				// ends, so the next session continues the alternation where it stopped.
				if(isFullScreenModle){
					if(isFistTouchScreen){
						relLayoutSelector.setVisibility(View.GONE);
						relLayoutNavFullScreen.setVisibility(View.GONE);
					}else{
						relLayoutSelector.setVisibility(View.VISIBLE);
						relLayoutNavFullScreen.setVisibility(View.VISIBLE);
					}
					isFistTouchScreen = !isFistTouchScreen;
				}
			}
			
		});

		imgBtnRScreen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// mAttacher is created only in the handler, so the three scale buttons rely on an
				// image having been shown. CENTER shows the image at its own size, CENTER_INSIDE
				// shrinks it to fit, CENTER_CROP fills the view.
				mAttacher.setScaleType(ScaleType.CENTER);
			}
			
		});
		
		imgBtnHScreen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mAttacher.setScaleType(ScaleType.CENTER_INSIDE);
			}
			
		});
		
		imgBtnVScreen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mAttacher.setScaleType(ScaleType.CENTER_CROP);
			}
			
		});
		
		imgBtnNoFullScreen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNoPic){
					Toast.makeText(ShowBigPicActivity.this, R.string.info_no_pic, Toast.LENGTH_LONG).show();
				}
				else{
					// Restores the normal bars, bringing back save only outside display mode;
					// unlike the back key it leaves relLayoutSelector as the last tap set it.
					isFullScreenModle = false;

					relLayoutNavigation.setVisibility(View.VISIBLE);
					tvImageSizeInfo.setVisibility(View.VISIBLE);
					imgBtnSetWallpaper.setVisibility(View.VISIBLE);
					imgBtnShare.setVisibility(View.VISIBLE);
					imgBtnFullScreen.setVisibility(View.VISIBLE);

					if(!isDisplayActivitySendTheData){
						imgBtnSave.setVisibility(View.VISIBLE);
					}

					relLayoutNavFullScreen.setVisibility(View.GONE);
				}
			}
		});

		btnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping the reference does not stop the thread, which keeps downloading and
				// still posts its image; it only ends the overlay's touch blocking.
				if(downLoadThread != null && downLoadThread.isAlive()){
					downLoadThread = null;
				}
				linLayoutInfo.setVisibility(View.GONE);
			}
		});
	}

	// arg1 == 1 carries download progress in arg2; otherwise obj is the path of the image to show
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 == 1 is a progress update. Any other value, 2 in the download code and 0 for
			// messages built in this class, means obj is the image path to show. A download's
			// image carries its entry's position in what and is shown only if that is still current.
			if (msg.arg1 == 1) {
				tvProgressRate.setText(msg.arg2 + "%");
			}
			else if (msg.arg1 != 2 || msg.what == position){
				// imagePath is set even when decoding fails, so share and save still point at that
				// file.
				imagePath = (String)msg.obj;
				Bitmap srcBmp = BitmapFactory.decodeFile(imagePath);
				imgWallpaperSrc.setImageBitmap(srcBmp);
				
				// A new attacher wraps the view for each image and starts in CENTER, so a scale
				// chosen in full screen does not carry over to the next image.
				mAttacher = new PhotoViewAttacher(imgWallpaperSrc);

				mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
				mAttacher.setOnPhotoTapListener(new PhotoTapListener());
				
				mAttacher.setScaleType(ScaleType.CENTER);
				
				// A file that does not decode marks isNoPic and shows the network toast; a decoded
				// 1920 x 1080 image shows "1920 x 1080".
				if (srcBmp != null) {
					isNoPic = false;
					drawableWidth = srcBmp.getWidth();
					drawableHeight = srcBmp.getHeight();
					tvImageSizeInfo.setText((int)drawableWidth + " x " + (int)drawableHeight);
				}
				else{
					isNoPic = true;
					Toast.makeText(ShowBigPicActivity.this, R.string.info_network_terrible, Toast.LENGTH_SHORT).show();
				}

				// Runs for success and failure alike, so the overlay and progress panel close and
				// the progress text resets for the next load.
				view.setVisibility(View.GONE);
				linLayoutInfo.setVisibility(View.GONE);
				tvProgressRate.setText(R.string.wait);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Captures the index at creation, so later Next or Previous taps do not change which entry it
	 * fetches; the index goes back to the handler in msg.what.
	 */
	class MyDownLoadThread extends Thread{
		int position = 0;
		public MyDownLoadThread(int position){
			this.position = position;
		}
		@Override
		public void run() {
			downLoadFile(arrList.get(position), AppConstants.TEMP_DIR, position);
			super.run();
		}
	}

	/**
	 * Runs on the download thread and reaches the UI only through handler messages. It looks first
	 * in DOWNLOAD_DIR for a saved copy, then in the temp cache, and fetches over HTTP only when
	 * neither exists; each way ends in one arg1 = 2 message carrying the file path.
	 */
	private void downLoadFile(String strUrl,String cacheFilePath, int position) {
		// Spaces become %20 before both the URL and the file name are derived, which is the same
		// escaping the save button uses.
		strUrl=strUrl.replaceAll(" ", "%20");
		InputStream in = null;
		FileOutputStream out = null;

		String imageName=GetImageAbsolute.getImageName(strUrl);
		// This thread's own path; the handler sets the activity's imagePath from msg.obj once the
		// image is shown, and the share, save and system-set handlers read it there.
		String imagePath = AppConstants.DOWNLOAD_DIR + "/" + imageName;
		File imageFile = new File(imagePath);

		if (imageFile.exists()) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.what = position;
			msg.obj = imagePath;
			handler.sendMessage(msg);
		}else{

			imagePath = cacheFilePath + "/" + imageName;
			File cacheFile = new File(imagePath);
			try {
				// A cached file is reused without a request; the finally block still posts it.
				if(!cacheFile.exists()){
					URL url = new URL(strUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					// Connect and read each give up after 5 seconds, which ends in the IOException
					// branch.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					in = conn.getInputStream();
					// The output file opens only after the response stream, so a failed connect
					// creates no cache file.
					out = new FileOutputStream(imagePath);
					int totalSize = conn.getContentLength();
					int nowSize = 0;

					byte[] b = new byte[1024];
					int n = 0;
					// Reads 1 KB at a time and posts a progress message for each chunk.
					while ((n = in.read(b)) != -1) {
						out.write(b, 0, n);
						nowSize +=n;
						Message msg = new Message();
						msg.arg1 = 1;
						// Progress in percent: for example, 51,200 bytes read of a 204,800 byte
						// total gives 51200 * 100 / 204800 = 25. The product is computed in long,
						// and a total of zero (or -1 when no length is sent) shows 0.
						msg.arg2 = totalSize > 0 ? (int) (nowSize * 100L / totalSize) : 0;
						handler.sendMessage(msg);
					}
				}
			} catch (MalformedURLException e) {
				// MalformedURLException, ProtocolException and FileNotFoundException are
				// IOException subclasses caught here first, so only other IOExceptions reach the
				// branch that deletes the cache file.
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A download cut short leaves no cache file, so the next visit fetches it again.
				cacheFile.delete();
			}finally{
				try {
					if (out != null){
						out.flush();
						out.close();
					}
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Posted after errors too, so the handler still closes the overlay; the file may
				// then be missing or partial and decode to null.
				Message msg = new Message();
				msg.arg1 = 2;
				msg.what = position;
				msg.obj = imagePath;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full screen, restoring relLayoutSelector too, then closes the
		// wallpaper chooser; only when neither is showing does it fall through to the default
		// handling.
		if((keyCode == KeyEvent.KEYCODE_BACK)){  
			if(isFullScreenModle){
				isFullScreenModle = !isFullScreenModle;
				relLayoutNavigation.setVisibility(View.VISIBLE);
				tvImageSizeInfo.setVisibility(View.VISIBLE);
				relLayoutSelector.setVisibility(View.VISIBLE);
				imgBtnSetWallpaper.setVisibility(View.VISIBLE);
				imgBtnShare.setVisibility(View.VISIBLE);
				imgBtnFullScreen.setVisibility(View.VISIBLE);
				if(!isDisplayActivitySendTheData){
					imgBtnSave.setVisibility(View.VISIBLE);
				}
				relLayoutNavFullScreen.setVisibility(View.GONE);
				return true;
			}
			if(linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE){  
				linLayoutSetWallpaperChoose.setVisibility(View.GONE);  
				return true; 
			}  
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any returning activity closes the chooser; only request 2, the crop, with RESULT_OK sets
		// the wallpaper from tempFile.
		if(linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE){
			linLayoutSetWallpaperChoose.setVisibility(View.GONE);
		}
		
		 if(resultCode == RESULT_OK)   
	       {  
	            switch(requestCode)   
	            {
	            case  2:  
	            	mySetWallpaper(tempFile.getAbsolutePath());
	                break;
	            }
	       }
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void mySetWallpaper(String strPath){

		// The failure text stays unless the stream is applied and closed without an exception.
		String strMsg = this.getString(R.string.info_set_wallpaper_fail);
		try {
			WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
			// Asks for a wallpaper twice the screen width, 1440 x 1280 on a 720 x 1280 screen,
			// matching the crop output.
			wallpaperManager.suggestDesiredDimensions(AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT);
			FileInputStream in = new FileInputStream(strPath);
			wallpaperManager.setStream(in);
			in.close();
			strMsg = this.getString(R.string.info_set_wallpaper_success);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast toast = Toast.makeText(this, strMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void cropPicture(String strPath, int x, int y, int tx, int ty){

		// x and y go in as the aspect and tx and ty as the output size; output names tempFile with
		// return-data false, and request code 2 routes the result to onActivityResult.
		Intent intent = new Intent(this, CropImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("data", strPath);
		bundle.putInt("aspectX", x);
		bundle.putInt("aspectY", y);
		bundle.putInt("outputX", tx);
		bundle.putInt("outputY", ty);
		bundle.putBoolean("return-data", false);
		bundle.putParcelable("output", Uri.fromFile(tempFile));  
		bundle.putString("outputFormat", "JPEG");
		intent.putExtras(bundle);  
	   
		startActivityForResult(intent, 2);
	}

	
	
	private class MatrixChangeListener implements OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}

	private class PhotoTapListener implements OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
		
			x = x * 100;
			y = y * 100;
		}
	}
}
