/*
 * Base for the app's screens. onCreate stores the activity as ctx and the cast MyApplication as
 * app, then calls initView, initListener and initData in that order, so listeners can rely on
 * views and data loading on both. MyToast shows short text toasts and MyToastLong shows long
 * toasts from a string resource.
 */
package com.jalvimex.screenhot.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvimex.screenhot.MyApplication;

public abstract class BaseActivity extends Activity{

	protected MyApplication app;
	protected Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		app = (MyApplication) getApplication();
		initView();
		initListener();
		initData();
	}

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	protected abstract void refreshData(int flag);

	protected void MyToast(String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	protected void MyToastLong(int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_LONG).show();
	}
}
