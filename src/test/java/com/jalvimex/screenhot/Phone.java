package com.jalvimex.screenhot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.jalvimex.screenhot.activity.MainActivity;
import com.jalvimex.screenhot.model.ServerInfo;
import com.jalvimex.screenhot.service.ScreenHotService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The phone, for the tests and the start: the app in Robolectric, started as the launcher starts it, with the
 * services it starts run as Android runs them (one ScreenHotService that takes every start).
 */
public class Phone {

	public final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	public MainActivity main;
	private ServiceController<ScreenHotService> service;
	private int startId;

	public MainActivity launch() throws ClassNotFoundException {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		main = (MainActivity) Robolectric.buildActivity(activity, launcher).setup().get();
		return main;
	}

	/** A server the app knows before it starts, as TCPServer adds them. */
	public void knows(String ip, int port) {
		ServerInfo server = new ServerInfo();
		server.setIp(ip);
		server.setPort(port);
		app.serverInfos.add(server);
	}

	/** Hands each Intent the app started to ScreenHotService; returns the last one, or null. */
	public Intent runServices() {
		Intent intent, last = null;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service = service == null ? Robolectric.buildService(ScreenHotService.class, intent).create() : service.withIntent(intent);
			service.startCommand(0, ++startId);
			last = intent;
		}
		return last;
	}

	public Button button(int id) {
		return main.findViewById(id);
	}

	/** The drawable resource the view's background was made from. */
	public int background(int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Runs the main thread until done holds, for at most 10 seconds; says whether it holds. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}
}
