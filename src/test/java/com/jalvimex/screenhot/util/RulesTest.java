/*
 * Tests two parsing rules. MyTools.isRightIp takes only four dot-separated numbers from 0 to 255,
 * and rejects 256, letters, an empty part, three parts and an over-long part.
 * TCPServer.getServerInfo turns a PC's JSON answer into ServerInfo entries, so a port2 of -1 gives
 * just the 9527 entry. Input that is not such an answer, like the scan word "TT", gives null.
 */
package com.jalvimex.screenhot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvimex.screenhot.model.ServerInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void isRightIpTakesFourPartsOfZeroTo255() {
		assertTrue(MyTools.isRightIp("192.168.0.9"));
		assertFalse(MyTools.isRightIp("256.1.1.1"));
		assertFalse(MyTools.isRightIp("999.1.1.1"));
		assertFalse(MyTools.isRightIp("1.2.3"));
		assertFalse(MyTools.isRightIp("1.2.a.4"));
		assertFalse(MyTools.isRightIp("1..2.3"));
		assertFalse(MyTools.isRightIp(""));
		assertFalse(MyTools.isRightIp("192.168.1.12345678901"));
	}

	@Test
	public void pcAnswerGivesItsScreens() {
		TCPServer server = TCPServer.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<ServerInfo> one = server.getServerInfo("{\"ip\":\"127.0.0.1\",\"pcname\":\"pc\",\"port1\":9527,\"port2\":-1}");
		assertEquals(1, one.size());
		assertEquals(9527, one.get(0).getPort());
		assertNull(server.getServerInfo("TT"));
	}
}
