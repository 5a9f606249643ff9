package com.jalvimex.screenhot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Spinner;

import com.jalvimex.screenhot.activity.MainActivity;
import com.jalvimex.screenhot.service.ScreenHotService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.PcReceiver;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {

	private final Phone phone = new Phone();
	private PcReceiver pc;
	private Spinner spinner;

	// The PC runs, its two screens are known, and the answer to the start's scan has been shown.
	private void launchWithPc() throws Exception {
		pc = new PcReceiver("127.0.0.1");
		pc.start();
		phone.knows("127.0.0.1", PcReceiver.SCREEN1_PORT);
		phone.knows("127.0.0.1", PcReceiver.SCREEN2_PORT);
		AtomicInteger answers = new AtomicInteger();
		// Registered before launch so the scan's answer broadcast cannot be missed.
		phone.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.incrementAndGet();
			}
		}, new IntentFilter(MainActivity.MainActivity_ACTION));
		phone.launch();
		spinner = phone.main.findViewById(R.id.spinner);
		assertTrue(Phone.await(() -> answers.get() == 1));
		// Runs the flag 0 start from launch, so clickSwitch returns only the Intent the click
		// starts.
		phone.runServices();
	}

	private Intent clickSwitch() {
		phone.button(R.id.btn_switch).performClick();
		// Returns null when the click started no service.
		return phone.runServices();
	}

	@After
	public void stopCast() {
		if (phone.main != null) {
			// Flag 2 is harmless when nothing is casting, because stopShot only clears the flag
			// then.
			phone.main.startService(new Intent(phone.main, ScreenHotService.class).putExtra("flag", 2));
			phone.runServices();
		}
		if (pc != null) {
			pc.stop();
		}
	}

	@Test
	public void switchCastsScreencapFramesToTheChosenScreen() throws Exception {
		launchWithPc();
		// Position 1 is the second known server, SCREEN2_PORT, since knows added 9527 before 9528.
		spinner.setSelection(1);
		// Runs the spinner's selection callback before the click.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = clickSwitch();
		assertEquals(1, start.getIntExtra("flag", -1));
		assertEquals("127.0.0.1", start.getStringExtra("addr"));
		assertEquals(PcReceiver.SCREEN2_PORT, start.getIntExtra("port", 0));
		assertTrue(phone.app.isScreenShotRunning);
		assertEquals(R.drawable.btn_switch_p, phone.background(R.id.btn_switch));
		// Waiting for two frames shows the loop repeats rather than sending once.
		assertTrue(Phone.await(() -> pc.frames(2) >= 2));
		// The frame stored by the receiver must match stubs/screen.png byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/screen.png")), Files.readAllBytes(PcReceiver.lastFrame(2).toPath()));
	}

	@Test
	public void switchAgainStopsTheCast() throws Exception {
		launchWithPc();
		clickSwitch();
		assertTrue(Phone.await(() -> pc.frames(1) >= 1));
		// A second click on the running switch sends flag 2.
		assertEquals(2, clickSwitch().getIntExtra("flag", -1));
		assertFalse(phone.app.isScreenShotRunning);
		assertEquals(R.drawable.btn_switch_d, phone.background(R.id.btn_switch));
		// ended rises when the receiver sees the phone close the socket.
		assertTrue(Phone.await(() -> pc.ended(1) == 1));
	}

	@Test
	public void pickingAnotherServerStopsTheCast() throws Exception {
		launchWithPc();
		clickSwitch();
		assertTrue(Phone.await(() -> pc.frames(1) >= 1));
		// Choosing another server while casting must stop the cast and move btn_setser's text to
		// the new row.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, phone.runServices().getIntExtra("flag", -1));
		assertEquals(spinner.getItemAtPosition(1), phone.button(R.id.btn_setser).getText().toString());
		assertTrue(Phone.await(() -> pc.ended(1) == 1));
	}

	@Test
	public void switchRefusesWithoutTargetOrRootAndTellsWhenNoPcAnswers() throws Exception {
		MainActivity main = phone.launch();
		phone.runServices();
		// With no server known, the click starts no service.
		assertNull(clickSwitch());
		assertEquals(main.getString(R.string.hint_please_select_ser), ShadowToast.getTextOfLatestToast());

		phone.knows("127.0.0.1", PcReceiver.SCREEN1_PORT);
		main.sendBroadcast(new Intent(MainActivity.MainActivity_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// A known server without root gives the hint_root toast instead of a cast.
		phone.app.isRoot = false;
		assertNull(clickSwitch());
		assertEquals(main.getString(R.string.hint_root), ShadowToast.getTextOfLatestToast());

		phone.app.isRoot = true;
		// With root and no PC listening, connect fails, so the worker's connectFail toast, the
		// cleared flag and the off drawable follow.
		assertEquals(1, clickSwitch().getIntExtra("flag", -1));
		assertTrue(Phone.await(() -> main.getString(R.string.hint_connect_fail).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(phone.app.isScreenShotRunning);
		assertEquals(R.drawable.btn_switch_d, phone.background(R.id.btn_switch));
	}
}
