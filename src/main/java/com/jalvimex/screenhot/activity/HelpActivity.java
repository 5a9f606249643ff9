/*
 * Shows the help screen and adds itself to the application's shared activity list. It reports
 * resume and pause to the Umeng analytics agent.
 */
package com.jalvimex.screenhot.activity;

import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalvimex.screenhot.R;
import com.jalvimex.screenhot.base.BaseActivity;

public class HelpActivity extends BaseActivity{

	private TextView tvBack;
	public static final String TAG = "HelpActivity";
	
	@Override
	protected void initView() {
		setContentView(R.layout.helpactivity);
		app.activityList.add(this);
		tvBack = findViewById(R.id.tv_back);
		// With the back label set to GONE, it takes no taps, so the click listener below fires
		// only if the label is made visible again.
		tvBack.setVisibility(View.GONE);
	}
	
	@Override
	protected void initListener() {
		tvBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				HelpActivity.this.onBackPressed();
			}
		});		
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void refreshData(int flag) {
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
