/*
 * A single test of PC discovery through TCPServer on the phone's TCP 9530. It waits until that
 * port accepts, starts the PcReceiver, clicks scan and expects one spinner row per screen. A
 * second scan must rebuild the adapter and still hold two entries, so repeated answers are not
 * added twice. It ends by checking that stop() frees 9530 and start() opens it again.
 */
package com.jalvimex.screenhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.Spinner;

import com.jalvimex.screenhot.util.TCPServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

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
		try {
			Phone phone = new Phone();
			phone.launch();
			Spinner spinner = phone.main.findViewById(R.id.spinner);
			// The scan at launch goes unanswered, because the PC starts only after the port is up,
			// so the button's scan is the one that gets answered.
			assertTrue(Phone.await(DiscoveryTest::connectWithoutSending));
			pc.start();
			phone.button(R.id.btn_scan).performClick();
			assertTrue(Phone.await(() -> spinner.getCount() == 2));
			assertEquals("127.0.0.1 " + phone.main.getString(R.string.screen1), spinner.getItemAtPosition(0).toString().strip());
			assertEquals("127.0.0.1 " + phone.main.getString(R.string.screen2), spinner.getItemAtPosition(1).toString().strip());
			assertEquals(spinner.getItemAtPosition(0), phone.button(R.id.btn_setser).getText().toString());

			Adapter first = spinner.getAdapter();
			phone.button(R.id.btn_scan).performClick();
			// A new adapter shows the list was rebuilt after the second answer.
			assertTrue(Phone.await(() -> spinner.getAdapter() != first));
			assertEquals(2, spinner.getCount());
			assertEquals(2, phone.app.serverInfos.size());

			TCPServer server = TCPServer.getInstance(phone.main);
			server.stop();
			assertTrue(Phone.await(() -> !connectWithoutSending()));// stop() frees the port
			server.start();
			assertTrue(Phone.await(DiscoveryTest::connectWithoutSending));
		} finally {
			pc.stop();
		}
	}

	/** A PC that connects to the phone's 9530 and closes without answering. */
	private static boolean connectWithoutSending() {
		try (Socket pcSocket = new Socket()) {
			// The one-second timeout keeps each poll of await short.
			pcSocket.connect(new InetSocketAddress("127.0.0.1", 9530), 1000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
