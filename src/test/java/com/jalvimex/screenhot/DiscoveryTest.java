package com.jalvimex.screenhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PcReceiver;

// One test only: TCPServer keeps the first Application of its JVM (surefire forks one a test class).
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	@Test
	public void scanListsEachScreenOfThePcOnce() throws Exception {
		PcReceiver pc = new PcReceiver("127.0.0.1");
		pc.start();
		try {
			Phone phone = new Phone();
			phone.launch();
			Spinner spinner = (Spinner) phone.main.findViewById(R.id.spinner);
			assertTrue(Phone.await(() -> spinner.getCount() == 2));
			assertEquals("127.0.0.1 " + phone.main.getString(R.string.screen1), spinner.getItemAtPosition(0).toString().strip());
			assertEquals("127.0.0.1 " + phone.main.getString(R.string.screen2), spinner.getItemAtPosition(1).toString().strip());
			assertEquals(spinner.getItemAtPosition(0), phone.button(R.id.btn_setser).getText().toString());

			Adapter first = spinner.getAdapter();
			phone.button(R.id.btn_scan).performClick();
			assertTrue(Phone.await(() -> spinner.getAdapter() != first));
			assertEquals(2, spinner.getCount());
			assertEquals(2, phone.app.serverInfos.size());
		} finally {
			pc.stop();
		}
	}
}
