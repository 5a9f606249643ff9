/*
 * Holds app-wide mutable state that the activities share through the application object: the
 * casting flag, known servers, open activities and a root flag.
 */
package com.jalvimex.screenhot;

import android.app.Activity;
import android.app.Application;

import com.jalvimex.screenhot.model.ServerInfo;

import java.util.ArrayList;

public class MyApplication extends Application{

	public boolean isScreenShotRunning = false; 		//投屏是否开启

	public ArrayList<ServerInfo> serverInfos =  new ArrayList<ServerInfo>();   //搜索到的所有服务端列表
	
	public ArrayList<Activity> activityList = new ArrayList<Activity>();  	//所有打开的页面的列表
	
	/**
	 * Starts true; MainActivity reads it before any service start or stop.
	 */
	public boolean isRoot = true;
}
