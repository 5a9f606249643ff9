/*
 * Main screen for picking a casting server and switching casting on or off. Servers come from
 * app.serverInfos, from a UDP scan, or from an IP typed into a dialog. Any change to that list is
 * broadcast as MainActivity_ACTION, and the receiver registered in initData answers with
 * refreshData(1) to rebuild the spinner. ScreenHotService is driven by the "flag" extra: 0 once at
 * startup, 1 to start with "addr" and "port", 2 to stop. The listeners use views looked up in
 * initView, so initView must run before initListener.
 */
package com.jalvimex.screenhot.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.umeng.analytics.MobclickAgent;
import com.jalvimex.screenhot.R;
import com.jalvimex.screenhot.base.BaseActivity;
import com.jalvimex.screenhot.model.ServerInfo;
import com.jalvimex.screenhot.service.ScreenHotService;
import com.jalvimex.screenhot.util.MyLog;
import com.jalvimex.screenhot.util.MyTools;
import com.jalvimex.screenhot.util.TCPServer;
import com.jalvimex.screenhot.util.UDPClient;

import java.util.ArrayList;

public class MainActivity extends BaseActivity{

	private Button  btnHelp,btnScan,btnSwitch,btnSetSer;
	
	private Spinner ipSpinner;  //下拉列表 选择服务端ip 
	
	private BroadcastReceiver receiver;
	/**
	 * Spinner labels kept index-aligned with app.serverInfos, one per server, or a single
	 * placeholder when there are none.
	 */
	private ArrayList<String> ipList;
	/**
	 * Currently chosen server; a null or empty address, or port 0, means none is chosen and the
	 * switch refuses to start.
	 */
	private String selectedAddr;
	private int selectedPort;
	
	
	/**
	 * One action string is used both to send the refresh broadcast and to filter the receiver.
	 */
	public static final String MainActivity_ACTION="com.jalvimex.screenhot.MainActivity";
	
	private static String TAG="wst";
	
	@Override
	protected void initView() {
		MyLog.i(TAG,"initView");
		setContentView(R.layout.mainactivity);
		app.activityList.add(this);

		btnHelp = findViewById(R.id.btn_help);
		btnScan = findViewById(R.id.btn_scan);
		btnSwitch = findViewById(R.id.btn_switch);
		btnSetSer = findViewById(R.id.btn_setser);
		ipSpinner = findViewById(R.id.spinner);
		
	}
	
	@Override
	protected void initListener() {
		btnHelp.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx,HelpActivity.class);
				ctx.startActivity(intent);
			}
		});
		
		btnSetSer.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				
				LayoutInflater inflater = LayoutInflater.from(ctx);
				View view = inflater.inflate(R.layout.setserver_dialog, null);
				final EditText edt_ip = view.findViewById(R.id.edt_ip);
				final RadioButton radio0 = view.findViewById(R.id.radio0);
				final RadioButton radio1 = view.findViewById(R.id.radio1);
				
	            // A selection exists only once the button text differs from the default label,
	            // because onItemSelected writes the chosen server's label there. Only then is the
	            // dialog prefilled with the current address.
	            if(!btnSetSer.getText().equals(getString(R.string.server_ip))&&!TextUtils.isEmpty(selectedAddr))
	            {
	            	edt_ip.setText(selectedAddr.trim());
	            }
				
				AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
				builder.setView(view);
				builder.setTitle(R.string.hint_please_editip);
				builder.setPositiveButton(ctx.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String ip = edt_ip.getText().toString();
						if(!TextUtils.isEmpty(ip)&&MyTools.isRightIp(ip))
						{
							ServerInfo serInfo = new ServerInfo();
							serInfo.setIp(ip);
							serInfo.setName("");
							// 9527 and 9528 are the two ports that refreshData maps to the screen1
							// and screen2 labels.
							if(radio0.isChecked())
							{
								serInfo.setPort(9527);
							}else if(radio1.isChecked())
							{
								serInfo.setPort(9528);
							}
							// Known entries are rejected with a toast. A new server goes to index
							// 0, and the broadcast makes the receiver rebuild the spinner.
							if(!MyTools.isExistSerInfo(app.serverInfos, serInfo))
							{
								app.serverInfos.add(0, serInfo);
								ctx.sendBroadcast(new Intent(MainActivity_ACTION));
							}else
							{
								MyToastLong(R.string.hint_repeatip);
							}
							
						}else
						{
							MyToastLong(R.string.hint_editip_error);
						}
							
						
					}
			    });
			
			    builder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			    	
			    	@Override
					public void onClick(DialogInterface dialog, int which) {
							
					}
			    });
			    
			    builder.create().show();
			}
		});
		
		btnScan.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				MyToast(ctx.getString(R.string.scaning_server));
				UDPClient.getInstance().start();
			}
		});
		
		btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				
				// Only the background is swapped here; app.isScreenShotRunning is not changed by
				// this listener.
				if(app.isRoot)
				{
					if(app.isScreenShotRunning)
					{
						btnSwitch.setBackgroundResource(R.drawable.btn_switch_d);
						Intent intentStop = new Intent(ctx,ScreenHotService.class);
						intentStop.putExtra("flag", 2);
						ctx.startService(intentStop);
					}else
					{
						if(TextUtils.isEmpty(selectedAddr) || selectedPort == 0)
						{
							MyToastLong(R.string.hint_please_select_ser);
						}else
						{
							btnSwitch.setBackgroundResource(R.drawable.btn_switch_p);
							if(!TextUtils.isEmpty(selectedAddr) && selectedPort != 0)
					    	{
					    		Intent intent = new Intent(ctx,ScreenHotService.class);
					    		intent.putExtra("flag", 1);
					    		intent.putExtra("addr", selectedAddr);
					    		intent.putExtra("port", selectedPort);
					    		ctx.startService(intent);
					    		
					    	}
						}
					    
					}
				}else
				{
					MyToastLong(R.string.hint_root);
				}		
			}
		});
		
		ipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(app.serverInfos!=null&&app.serverInfos.size()!=0){
					
					// position indexes serverInfos directly. This relies on refreshData building
					// ipList in the same order, one entry per server.
					ServerInfo serInfo = app.serverInfos.get(position);
					if(selectedAddr != null && selectedPort != 0&&(!selectedAddr.equalsIgnoreCase(serInfo.getIp())||selectedPort!=serInfo.getPort())&&app.isScreenShotRunning)
					{						
						btnSwitch.setBackgroundResource(R.drawable.btn_switch_d);
						Intent intentStop = new Intent(ctx,ScreenHotService.class);
						intentStop.putExtra("flag", 2);
						ctx.startService(intentStop);				
					}					
					selectedAddr = serInfo.getIp();
					selectedPort = serInfo.getPort();
					
					// Putting the label on btnSetSer also enables the dialog prefill check above.
					String lastIp = ipList.get(position);
					btnSetSer.setText(lastIp);
					
				}else
				{
					// With no servers the spinner shows only the placeholder, so the selection is
					// cleared and the button gets its default label.
					selectedAddr = null;
					selectedPort = 0;
					btnSetSer.setText(getString(R.string.server_ip));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}

	@Override
	protected void initData() {
		if(!app.isRoot)
		{
			MyToastLong(R.string.hint_root);
		}
		// Sends flag 0 to the service once, before the list, receiver, TCP server and scan are set
		// up.
		Intent intent = new Intent(MainActivity.this,ScreenHotService.class);
		intent.putExtra("flag", 0);
		ctx.startService(intent);		
		// Flag 0 leaves out the "no server found" toast; only broadcasts (flag 1) show it.
		refreshData(0);	
		
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				refreshData(1);
			}
		};
		// Unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(MainActivity_ACTION));
		//开启tcpserver服务端接受服务端连接时发送的ip
		TCPServer.getInstance(ctx).start();
		
		MyToast(ctx.getString(R.string.scaning_server));
		UDPClient.getInstance().start();
	}

	@Override
	protected void refreshData(int flag) {
		// The list is reused and cleared, so the old adapter's backing list is emptied before a
		// new adapter replaces it.
		if(ipList != null)
		{
			ipList.clear();
		}else
		{
			ipList = new ArrayList<String>();
		}

		if(app.serverInfos==null||app.serverInfos.size()==0)
		{
			if(flag == 1 )
			{
				MyToastLong(R.string.hint_no_search_to_the_server);
			}
			btnSwitch.setBackgroundResource(R.drawable.btn_switch_disable);
			// The four U+3000 ideographic spaces indent the label in the spinner.
			ipList.add("\u3000\u3000\u3000\u3000" + getString(R.string.server_ip_null));
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item, ipList);  
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ipSpinner.setAdapter(adapter);
			
			btnSetSer.setText(getString(R.string.server_ip));
						
		}else
		{
			if(app.isScreenShotRunning)
			{
				btnSwitch.setBackgroundResource(R.drawable.btn_switch_p);
			}else
			{
				btnSwitch.setBackgroundResource(R.drawable.btn_switch_d);
			}
			
			String portStr1 = ctx.getString(R.string.screen1);
			String portStr2 = ctx.getString(R.string.screen2);
			int serSize = app.serverInfos.size();
			for(int i=0;i<serSize;i++)
			{
				ServerInfo serverInfo = app.serverInfos.get(i);
				
				String valuePair = null;
				// Any other port leaves valuePair null, but it is still added, so position i in
				// ipList keeps matching serverInfos index i.
				if(serverInfo.getPort()==9527)
				{
					valuePair = "\u3000\u3000\u3000\u3000" + serverInfo.getIp() + " " + portStr1;
				}else if(serverInfo.getPort()==9528)
				{
					valuePair = "\u3000\u3000\u3000\u3000" + serverInfo.getIp() + " " + portStr2;
				}
				ipList.add(valuePair);			
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item, ipList );  
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ipSpinner.setAdapter(adapter);
			
			// Reads the position the spinner reports after the new adapter is set and shows that
			// entry's label on the set-server button.
			int position = ipSpinner.getSelectedItemPosition();
			String lastIp = ipList.get(position);
			btnSetSer.setText(lastIp);
		}
	}

	@Override
	protected void onDestroy() {
		// receiver is null if initData never ran, and unregistering a receiver that was never
		// registered throws.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {

		// Back opens the home screen rather than finishing, so this activity and its receiver stay
		// alive.
		Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
	}

	@Override
	public void onResume() {
	    // Umeng session tracking needs onResume and onPause paired in every activity.
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
