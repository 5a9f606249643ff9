/*
 * Started service that streams the screen to a PC. onStartCommand reads the "flag" extra: 1 stops
 * any current cast, marks app.isScreenShotRunning and starts a ShotThread to addr:port, and 2
 * stops the cast. The ShotThread connects with a 3-second timeout, then loops: it grabs a PNG
 * through a root screencap, sends it length-prefixed and sleeps 100 ms. The service and the worker
 * share the running flag, the life flag and the socket. On a failure that close() did not cause,
 * the worker posts to the main thread to clear the state, show a toast and broadcast
 * MainActivity_ACTION.
 */
package com.jalvimex.screenhot.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.jalvimex.screenhot.MyApplication;
import com.jalvimex.screenhot.R;
import com.jalvimex.screenhot.activity.MainActivity;
import com.jalvimex.screenhot.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 投屏服务：flag 0 启动时无事可做，1 向 addr:port 开始投屏，2 停止投屏
 */
public class ScreenHotService extends Service {

	private static final String TAG = "wst";
	private static final int FRAME_PAUSE = 100;// 两帧之间的间隔(毫秒)

	private MyApplication app;
	private ShotThread shotThread;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication) getApplication();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as flag 0, so the start does nothing.
		int flag = intent == null ? 0 : intent.getIntExtra("flag", 0);
		MyLog.i(TAG, "ScreenHotService flag:" + flag);
		if (flag == 1) {
			// Stopping first keeps at most one ShotThread per service.
			stopShot();
			app.isScreenShotRunning = true;
			shotThread = new ShotThread(intent.getStringExtra("addr"), intent.getIntExtra("port", 0));
			shotThread.start();
		} else if (flag == 2) {
			stopShot();
		}
		// If the system kills the service, it is not restarted, so a cast does not resume by
		// itself.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		stopShot();
		super.onDestroy();
	}

	private void stopShot() {
		if (null != shotThread) {
			shotThread.close();
			shotThread = null;
		}
		app.isScreenShotRunning = false;
	}

	/**
	 * 用root截一帧屏幕：su -c "screencap -p"，读出PNG数据
	 */
	private static byte[] screencap() throws IOException, InterruptedException {
		// Reads stdout to its end before waitFor, so a large PNG cannot fill the pipe and block
		// the process.
		Process p = Runtime.getRuntime().exec(new String[] { "su", "-c", "screencap -p" });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			png.write(buf, 0, len);
		}
		p.waitFor();
		return png.toByteArray();
	}

	private class ShotThread extends Thread {
		private final String addr;
		private final int port;
		private final Socket socket = new Socket();
		/**
		 * Written by close() on the main thread and read by the worker loop, hence volatile.
		 */
		private volatile boolean life = true;

		ShotThread(String addr, int port) {
			this.addr = addr;
			this.port = port;
		}

		void close() {
			life = false;
			try {
				// Closing the socket makes a blocked connect or write throw, which ends run().
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			try {
				socket.connect(new InetSocketAddress(addr, port), 3000);
				MyLog.i(TAG, "-------开始投屏到" + addr + ":" + port);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				while (life) {
					// 每帧先发4字节长度，再发PNG数据
					byte[] frame = screencap();
					// A 50000-byte PNG goes out as the big-endian int 00 00 C3 50 and then the
					// 50000 bytes.
					out.writeInt(frame.length);
					out.write(frame);
					out.flush();
					Thread.sleep(FRAME_PAUSE);
				}
			} catch (Exception e) {
				MyLog.e(TAG, "投屏出现异常:" + e);
				// When life is false, close() was called on purpose, so the exception is expected
				// and no failure is reported.
				if (life) {
					connectFail();
				}
			} finally {
				close();
			}
			MyLog.i(TAG, "-------投屏结束");
		}

		// 连接失败或断开：通知主页面把开关画回关闭
		private void connectFail() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Clears the shared state only if no newer cast has replaced this thread in
					// the meantime.
					if (shotThread == ShotThread.this) {
						shotThread = null;
						app.isScreenShotRunning = false;
					}
					Toast.makeText(ScreenHotService.this, R.string.hint_connect_fail, Toast.LENGTH_LONG).show();
					sendBroadcast(new Intent(MainActivity.MainActivity_ACTION));
				}
			});
		}
	}
}
