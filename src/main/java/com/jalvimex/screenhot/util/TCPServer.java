/*
 * Runs a TCP listener on port 9530 that reads discovery messages, turns each into one or two
 * ServerInfo entries and appends the new ones to the application's shared serverInfos list, then
 * sends a broadcast with action com.jalvimex.screenhot.MainActivity. getInstance must be called
 * before start, since it stores the Context and MyApplication the thread uses. start launches one
 * listener thread only while life is false, and stop clears life and closes the socket to unblock
 * accept.
 */
package com.jalvimex.screenhot.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvimex.screenhot.MyApplication;
import com.jalvimex.screenhot.model.ServerInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONObject;

public class TCPServer {

	private static TCPServer tcpSer;

	private static final String TAG = "wst";// 用来打印LOG信息
	private static final int PORT = 9530;
	private static Context ctx;
	private boolean life = false;
	private static MyApplication app;
	private ServerSocket serverSocket;// 当前监听的套接字，stop()关闭它以结束阻塞的accept

	private TCPServer() {

	}

	/**
	 * Singleton accessor; each call replaces the stored Context with the latest argument, while
	 * the application object is fetched only once.
	 */
	public static TCPServer getInstance(Context context) {
		TCPServer.ctx = context;
		if (null == tcpSer)
			tcpSer = new TCPServer();
		if (null == app)
			app = (MyApplication) ctx.getApplicationContext();
		return tcpSer;
	}

	private class SerThread extends Thread {
		@Override
		public void run() {
			MyLog.i(TAG, "-------服务器开始在9530端口监听");
			Socket socket = null;
			ServerSocket ss = null;
			try {
				ss = serverSocket = new ServerSocket(PORT);// 建立套接字
				while (life) {
					MyLog.i(TAG, "-------服务器监听中。。。。");
					socket = ss.accept();// 开始监听，本函数会阻塞
					MyLog.i(TAG, "-------服务器获取到一个连接");
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] rev = new byte[128];
					// Each connection gets one read of at most 128 bytes, so a message longer than
					// that or split across packets is cut short before JSON parsing.
					int len = in.read(rev);
					String receiveMsg = new String(rev, 0, Math.max(len, 0));// 对方未发送数据就关闭时len为-1
					MyLog.e(TAG, "接收到数据:" + receiveMsg);
					if (null != in) {
						in.close();
					}
					// 解析收到的数据包，获取服务器IP地址+名称+端口号，并将其加入到服务器列表
					ArrayList<ServerInfo> siList = getServerInfo(receiveMsg);
					if (null != siList && siList.size() != 0) {
						for (ServerInfo serTemp : siList) {
							if (!MyTools.isExistSerInfo(app.serverInfos, serTemp)) {
								app.serverInfos.add(serTemp);
							} else {
								MyLog.e(TAG, "已经包含相同服务器数据，不再添加");
							}
						}
					}
					Intent i = new Intent("com.jalvimex.screenhot.MainActivity");
					ctx.sendBroadcast(i);
				}
			} catch (Exception e) {
				// Also reached on a normal stop: closing serverSocket from stop makes the blocked
				// accept throw, which ends the loop here.
				MyLog.e(TAG, "服务器出现异常");
			} finally {
				try {
					if (null != socket) {
						socket.close();
					}
					if (null != ss) {
						ss.close();
					}
				} catch (IOException e) {
				}
			}
			MyLog.i(TAG, "-------服务器关闭");
		}
	}

	/**
	 * Returns null for empty text or invalid JSON. A valid object yields an entry for port1 and,
	 * unless port2 is -1, a second entry with the same ip and pcname; if a field is missing, the
	 * inner catch keeps whatever entries were already added, so a missing port2 leaves just the
	 * port1 entry.
	 */
	public ArrayList<ServerInfo> getServerInfo(String content) {
		if (TextUtils.isEmpty(content))
			return null;
		ArrayList<ServerInfo> serverInfos = null;
		JSONObject json;
		try {
			json = new JSONObject(content);
			serverInfos = new ArrayList<ServerInfo>();
			try {
				ServerInfo sTemp1 = new ServerInfo();
				sTemp1.setIp(json.getString("ip"));
				sTemp1.setName(json.getString("pcname"));
				sTemp1.setPort(json.getInt("port1"));
				serverInfos.add(sTemp1);
				if (-1 != json.getInt("port2")) {
					ServerInfo sTemp2 = new ServerInfo();
					sTemp2.setIp(json.getString("ip"));
					sTemp2.setName(json.getString("pcname"));
					sTemp2.setPort(json.getInt("port2"));
					serverInfos.add(sTemp2);
				}
			} catch (Exception e) {
			}
		} catch (Exception e1) {
		}
		return serverInfos;
	}

	public void start() {
		if (!life) {
			life = true;
			new SerThread().start();
		}
	}

	public void stop() {
		if (life) {
			life = false;
			try {
				if (null != serverSocket) {
					serverSocket.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
