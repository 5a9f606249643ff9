package com.jalvimex.screenhot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.jalvimex.screenhot.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the app as a user runs it, MainActivity (the manifest's launcher) started in its host, Robolectric, with
 * su and screencap from stubs/ and the broadcast address set to this machine (pom.xml). With the PC receiver running
 * beside it (java stubs/PcReceiver.java):
 *   mvn -q test -Dtest=Start [-Dscreenhot.seconds=10] [-Dscreenhot.cast=N]
 * It prints each toast and what the main screen shows whenever that changes. With screenhot.cast it picks the N-th
 * server once it is listed and turns the switch on, and turns it off at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Phone phone = new Phone();
		MainActivity main = phone.launch();
		Spinner spinner = main.findViewById(R.id.spinner);
		int cast = Integer.getInteger("screenhot.cast", 0);
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("screenhot.seconds", 10);
		String shown = "";
		int toasts = 0;
		while (System.currentTimeMillis() < end) {
			phone.runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			StringBuilder screen = new StringBuilder("switch: ")
					.append(main.getResources().getResourceEntryName(phone.background(R.id.btn_switch)))
					.append(" | btn_setser: ").append(phone.button(R.id.btn_setser).getText().toString().strip())
					.append(" | spinner:");
			for (int i = 0; i < spinner.getCount(); i++) {
				screen.append(" [").append(spinner.getItemAtPosition(i).toString().strip()).append("]");
			}
			if (!screen.toString().equals(shown)) {
				System.out.println(shown = screen.toString());
			}
			if (cast > 0 && phone.app.serverInfos.size() >= cast) {
				spinner.setSelection(cast - 1);
				shadowOf(Looper.getMainLooper()).idle();
				phone.button(R.id.btn_switch).performClick();
				cast = 0;
			}
			Thread.sleep(100);
		}
		if (phone.app.isScreenShotRunning) {
			phone.button(R.id.btn_switch).performClick();
			phone.runServices();
			System.out.println("switch turned off");
		}
	}
}
