/*
 * Robolectric tests of the main screen without a PC. At launch the screen shows a placeholder row,
 * a disabled switch and the scanning toast, and starts ScreenHotService with flag 0. The tests
 * also cover adding servers by hand through the setser dialog, the help and back buttons, and the
 * analytics lifecycle. addServer fills the dialog's IP field, picks radio1 for screen 2 or radio0
 * for screen 1, presses OK and idles the main looper so the list is updated before any assert.
 */
package com.jalvimex.screenhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.jalvimex.screenhot.activity.HelpActivity;
import com.jalvimex.screenhot.activity.MainActivity;
import com.jalvimex.screenhot.service.ScreenHotService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Phone phone = new Phone();

	private String row(int position) {
		// Strips the padding the rows are shown with.
		return ((Spinner) phone.main.findViewById(R.id.spinner)).getItemAtPosition(position).toString().strip();
	}

	private void addServer(String ip, boolean screen2) {
		phone.button(R.id.btn_setser).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt_ip)).setText(ip);
		((RadioButton) dialog.findViewById(screen2 ? R.id.radio1 : R.id.radio0)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsNoServerAndScans() throws Exception {
		MainActivity main = phone.launch();
		assertEquals(1, ((Spinner) main.findViewById(R.id.spinner)).getCount());
		assertEquals(main.getString(R.string.server_ip_null), row(0));
		assertEquals(main.getString(R.string.server_ip), phone.button(R.id.btn_setser).getText().toString());
		assertEquals(R.drawable.btn_switch_disable, phone.background(R.id.btn_switch));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.scaning_server)));
		// The launch starts the service with flag 0, which makes it do nothing.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(ScreenHotService.class.getName(), service.getComponent().getClassName());
		assertEquals(0, service.getIntExtra("flag", -1));
	}

	@Test
	public void serverAddedByHandGoesOnTop() throws Exception {
		phone.knows("127.0.0.1", 9527);
		phone.launch();
		addServer("127.0.0.2", true);
		assertEquals("127.0.0.2 " + phone.main.getString(R.string.screen2), row(0));
		assertEquals("127.0.0.1 " + phone.main.getString(R.string.screen1), row(1));
	}

	@Test
	public void serverByHandRefusesBadAndRepeatedIps() throws Exception {
		phone.launch();
		// An empty IP and a three-part IP both give hint_editip_error.
		addServer("", false);
		assertEquals(phone.main.getString(R.string.hint_editip_error), ShadowToast.getTextOfLatestToast());
		addServer("1.2.3", false);
		assertEquals(phone.main.getString(R.string.hint_editip_error), ShadowToast.getTextOfLatestToast());
		addServer("127.0.0.2", false);
		// Adding the same IP a second time gives hint_repeatip.
		addServer("127.0.0.2", false);
		assertEquals(phone.main.getString(R.string.hint_repeatip), ShadowToast.getTextOfLatestToast());
		// One entry remains, so neither the rejected inputs nor the repeat were added.
		assertEquals(1, phone.app.serverInfos.size());
	}

	@Test
	public void helpOpensHelpScreen() throws Exception {
		phone.launch();
		phone.button(R.id.btn_help).performClick();
		Intent help = shadowOf(phone.main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// Builds HelpActivity from the started Intent, because Robolectric records the Intent but
		// does not open the screen.
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertNotNull(screen.findViewById(R.id.tv_back));
	}

	// The real analytics SDK, with no app key, takes each screen's onResume and onPause.
	@Test
	public void bothScreensReportToAnalytics() {
		// Passes as long as the pause and resume cycles throw nothing.
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause();
		Robolectric.buildActivity(HelpActivity.class).setup().pause().resume().pause();
	}

	@Test
	public void backGoesHomeAndKeepsMainScreen() throws Exception {
		phone.launch();
		// Back must start the home screen and leave this activity unfinished, so it is still there
		// on return.
		phone.main.onBackPressed();
		Intent home = shadowOf(phone.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(phone.main.isFinishing());
	}
}
