/*
 * Shows the "more" layout with a title bar whose back button is hidden and whose title size comes
 * from InitAp. The back key opens ExitPage and finishes this activity.
 */
package com.valvilor.EidalAdha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.utils.InitAp;

public class FourActivity extends Activity {
	private ImageButton imgBtnCommonBack=null;
	private ImageButton imgBtnCommonRefresh=null;
	private TextView tvCommonTitle=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
	
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findView(){
		imgBtnCommonBack=(ImageButton)findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh=(ImageButton)findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle=(TextView)findViewById(R.id.tvCommonTitle);//标题栏
		//隐藏后退按钮
		imgBtnCommonBack.setVisibility(View.GONE);
		//设置标题
		tvCommonTitle.setText(R.string.title_more);
		//设置标题栏的字体大小
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true so the back key is reported as handled. Every other key is passed to the
		// superclass.
		boolean bSuccess=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			 intent.setClass(this, ExitPage.class);
			 startActivity(intent);
			 finish();
		}else{
			bSuccess=super.onKeyDown(keyCode, event);
		}
		return bSuccess;
	}


}
