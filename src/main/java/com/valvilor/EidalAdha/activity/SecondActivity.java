/*
 * Browses a remote tree of index files. A worker thread parses an index URL with MyXmlPullParser
 * and posts the resulting list to a main-thread handler, which fills or refreshes the grid
 * adapter. Tapping a cell either loads that folder's index, when the page holds folders, or builds
 * full-size image URLs and opens ShowBigPicActivity. The back button and back key step to the URL
 * returned by MyXmlPullParser.getTheLastUrl. The list and MyXmlPullParser.recordUrl are saved in
 * the instance state and restored without a network call. A progress dialog is shown before each
 * load and dismissed by the handler or in onPause.
 */
package com.valvilor.EidalAdha.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.adapter.MyAsyncAdapter;
import com.valvilor.EidalAdha.ads.AdsActivityCategory;
import com.valvilor.EidalAdha.utils.InitAp;
import com.valvilor.EidalAdha.utils.MyXmlPullParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SecondActivity extends AdsActivityCategory{
	private GridView gvCategory=null;
	private MyAsyncAdapter myAsyncAdapter=null;
	private List<Map<String, Object>> list=null;
	private String TAG="HDWCategoryActivity";
	private ImageButton imgBtnCommonBack=null;
	private ImageButton imgBtnCommonRefresh=null;
	private TextView tvCommonTitle=null;
	private ProgressDialog proDialog=null;//进度条
	/**
	 * Static, so it survives across instances in the same process. The first onResume only flips
	 * it to true, which avoids repeating the load that onCreate just started.
	 */
	public static boolean bResume=false;//默认false
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_grid);
		findView();
		   
		System.out.println("savedInstanceState:"+savedInstanceState);
		// On recreation, the saved list is posted through the handler instead of being fetched
		// again. what=1 marks it as restored.
		if(savedInstanceState!=null){
			
			//让他执行handleMessage()方法
			Message msg=new Message();
			
			// The URL record is restored before the message is posted, so back navigation works on
			// the restored page.
			MyXmlPullParser.recordUrl=savedInstanceState.getStringArrayList("recordUrl");
			msg.obj=savedInstanceState.getSerializable("list");
			msg.what=1;
			handler.sendMessage(msg);

		}else{
			initData();
		}
		setListener();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// The list is cast to Serializable for the bundle. A null list is stored as null.
		outState.putSerializable("list", (Serializable) list);
		outState.putStringArrayList("recordUrl", MyXmlPullParser.recordUrl);
		super.onSaveInstanceState(outState);
	}

	
	private void findView(){
		gvCategory=(GridView)findViewById(R.id.gvCategory);
		imgBtnCommonBack=(ImageButton)findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh=(ImageButton)findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle=(TextView)findViewById(R.id.tvCommonTitle);//标题栏
		//隐藏后退按钮
		imgBtnCommonBack.setVisibility(View.GONE);
		
		proDialog=new ProgressDialog(this);//新建一个进度条
		proDialog.setMessage(getString(R.string.info_get_index_from_network));
		//设置标题
		tvCommonTitle.setText(R.string.title_category);
		//设置标题栏的字体大小
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
	}

	
	private void initData(){
    	proDialog.show();//显示进度条
    	// Parsing runs off the main thread, and the result reaches the UI through the handler.
    	// what stays 0 here.
    	new Thread(){//开辟一条线程
    		@Override
    		public void run() {
    			Message msg=new Message();
				msg.obj=MyXmlPullParser.parser("http://images.example/wpsz1new_zf//index1.xml", "UTF-8");//默认显示的界面
				handler.sendMessage(msg);		
				super.run();
    		}
    	}.start();
    
	}
	/**
	 * Built with no Looper argument during construction, so it binds to the main thread and
	 * handleMessage can touch the views.
	 */
	private Handler handler =new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			
			if(proDialog.isShowing())
				proDialog.dismiss();//隐藏进度条
		
			// A null or empty result counts as a network failure and the grid and list keep their
			// old contents.
			List<Map<String, Object>> newList=(List<Map<String, Object>>) msg.obj;
			Log.v(TAG, "handleMessage ");
			if(newList==null||newList.isEmpty()){
				/**
				 * 没有网络或者不稳定
				 */
				Toast.makeText(SecondActivity.this, R.string.info_network_terrible, Toast.LENGTH_SHORT).show();
				
			}else{
				list=newList;
				Log.v(TAG, "list.size() = "+list.size());
				// The first good result creates the adapter and later ones refresh it. Each time
				// the adapter gets its own LinkedList copy rather than this list.
				if(myAsyncAdapter==null){
					myAsyncAdapter=new MyAsyncAdapter(SecondActivity.this, new LinkedList<Map<String, Object>>(list), 
							R.layout.category_grid_item, new String[]{"name","picUrl"}, new int[]{R.id.tvCatsGridItemName,R.id.imgCatsGridItemPic}, gvCategory);
						gvCategory.setAdapter(myAsyncAdapter);
						//从保存的状态恢复时显示后退键
						if(msg.what==1)
							imgBtnCommonBack.setVisibility(View.VISIBLE);
						
					}else{
						myAsyncAdapter.refresh(new LinkedList<Map<String, Object>>(list));
					}
					
				super.handleMessage(msg);
					
			}
				
				
		}
		
	};
	
	//设置监听器
	private void setListener() {
		
		gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				proDialog.show();//显示进度条
	
				String url=MyXmlPullParser.getNowUrl();
				// A tap before any successful load only reports the network problem.
				if(list==null){//无需显示进度条
					proDialog.dismiss();
					Toast.makeText(SecondActivity.this, R.string.info_network_terrible, Toast.LENGTH_SHORT).show();
				}else{
					if(imgBtnCommonBack.getVisibility()==View.GONE){
						imgBtnCommonBack.setVisibility(View.VISIBLE);
					}
					// The first item's type decides the whole page. For example, a current URL
					// ending "/a/index1.xml" and a tapped folder named "b" load
					// ".../a/b/index1.xml".
					if("Fold".equals(list.get(0).get("type"))){//type是fold
						url=url.substring(0,url.lastIndexOf("/"))
								+"/"+list.get(position).get("name")+"/index1.xml";
						new Thread(new MyRefreshDataRunnable(url)).start();
						}else{//显示大图
							int itemCount=list.size();
							ArrayList<String> arrList=new ArrayList<String>();
							for(int i=0;i<itemCount;i++){
								String imgName=(String) list.get(i).get("name");
								// 截取的是小图											
								imgName=imgName.substring(imgName.lastIndexOf("sm_"),imgName.length())
										.replaceFirst("sm_", "");//拿到大图地址
								arrList.add(url.substring(0,url.lastIndexOf("/"))
												+"/"+imgName);//拿到大图图片的URL
							}
							
							Intent intent=new Intent(SecondActivity.this,ShowBigPicActivity.class);//用来跳入到另外一个画面
							intent.putExtra("data", arrList);
							intent.putExtra("position", position);
							startActivity(intent);//跳入到另外一个画面

					}
				}		
			}
		});
	
		imgBtnCommonRefresh.setOnClickListener(new View.OnClickListener() {//刷新按钮

			@Override
			public void onClick(View v) {
				//重新加载当前URL的数据
				proDialog.show();
				new Thread(new MyRefreshDataRunnable(MyXmlPullParser.getNowUrl())).start();
			}	
		});
		
		imgBtnCommonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url=MyXmlPullParser.getTheLastUrl();
				if(!MyXmlPullParser.hasPreviousUrl()){//如果没有上一级地址
					imgBtnCommonBack.setVisibility(View.GONE);
				}
				// A null URL means there is nowhere to go back to, so no dialog is shown and no
				// load starts.
				if(url!=null){
					proDialog.show();//显示进度条					
					new Thread(new MyRefreshDataRunnable(url)).start();
				}

			}});
	}
	
	/**
	 * Loads one URL on a worker thread and posts the parsed list to the handler with what 0, so it
	 * counts as a fresh load.
	 */
	class MyRefreshDataRunnable implements Runnable{
		String url;
		public MyRefreshDataRunnable(String url){
			this.url=url;
		}
		@Override
		public void run() {
			
			Message msg=new Message();
			msg.obj=MyXmlPullParser.parser(url, "UTF-8");
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		
		// Closes the dialog whenever the activity leaves the foreground, including when
		// ShowBigPicActivity opens after an image tap.
		if(proDialog!=null){
			if(proDialog.isShowing()){
				proDialog.dismiss();
			}
		}
		super.onPause();
	}


	@Override
	protected void onResume() {
		if(bResume){
			if(list==null||list.isEmpty()){
				//重新加载数据
				Log.v(TAG, "onResume = true");
				initData();				
			}
		}else{
			bResume=!bResume;
		}
		
		
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bSuccess=true;
		// With the back button hidden, this opens ExitPage and finishes the activity. The
		// previous-URL steps below still run, and true is returned so the default back handling is
		// skipped.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//返回上一级地址
			String url=MyXmlPullParser.getTheLastUrl();		
			
			if(imgBtnCommonBack.getVisibility()==View.GONE){// 点击退出应用程序
				Intent intent = new Intent();
				 intent.setClass(this, ExitPage.class);
				 startActivity(intent);
				 finish();
			}
			if(!MyXmlPullParser.hasPreviousUrl()){
				imgBtnCommonBack.setVisibility(View.GONE);
			}
			if(url!=null){
				proDialog.show();
				
				new Thread(new MyRefreshDataRunnable(url)).start();
			}
		}else{
			bSuccess=super.onKeyDown(keyCode, event);
		}
		return bSuccess;
	}
}
