/*
 * Sends a single UDP discovery datagram containing "TT" to port 9529 on a background thread, then
 * closes the socket without reading any reply. The target is the limited broadcast address unless
 * the screenhot.broadcast system property names another host.
 */
package com.jalvimex.screenhot.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class UDPClient {
	public static String TAG = "wst";

	private boolean isRunning = false;
	private final static int DEFAULT_PORT = 9529;
	private static UDPClient udpClient;

	private UDPClient() {
	}

	public static UDPClient getInstance() {
		if (null == udpClient)
			udpClient = new UDPClient();
		return udpClient;
	}

	/**
	 * 启动UDP服务
	 */
	public void start() {

		// Refuses a new send while the previous thread has not yet reset isRunning.
		if (isRunning == false)
			new BroadCastUdp().start();
		else {
			MyLog.i(TAG, "进程还没有结束，不能再次搜索服务器");
		}
	}

	private class BroadCastUdp extends Thread {
		public void run() {
			MyLog.i(TAG, "开始发送广播");
			isRunning = true;
			DatagramSocket ds = null;
			String sbTemp = "TT";
			MyLog.i(TAG, "广播内容：" + sbTemp);
			try {
				ds = new DatagramSocket();
				ds.setSoTimeout(3000);
				byte[] buf = sbTemp.getBytes();
				InetAddress ip = InetAddress.getByName(System.getProperty("screenhot.broadcast", "255.255.255.255"));
				DatagramPacket dp = new DatagramPacket(buf, buf.length, ip, DEFAULT_PORT);
				ds.send(dp);
				MyLog.i(TAG, "发送广播的本地临时端口：" + ds.getLocalPort());
			} catch (SocketTimeoutException e) {
				MyLog.e(TAG, "发送广播超时");
			} catch (Exception e) {
				MyLog.e(TAG, "发送广播出现异常");
			} finally {
				if (null != ds) {
					ds.close();
				}
			}
			// Reset after the finally block, so the flag clears whether the send succeeded or
			// threw.
			isRunning = false;
			MyLog.i(TAG, "发送广播结束");
		}
	}

}
