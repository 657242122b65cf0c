/*
 * Checks how RalriNoMain logs in, reads the phone number and sets a nickname against
 * GameCenterStub, which listens on a free loopback port. The gamecenter.url system property points
 * the game at that server. Answers come back asynchronously, so each check polls with await for up
 * to ten seconds. Game records every notify message, which lets a test wait for failures that
 * change no field. The server lives for the whole class, so each test logs in with its own device
 * id, and names taken in one test stay taken.
 */
package com.ralrino.projectl9n.netsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrino.gamecenter.GameCenterStub;
import com.ralrino.projectl9n.RalriNoMain;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Login and renaming through RalriNoMain against the stand-in game center on a loopback port. */
public class GameCenterTest {

	/**
	 * Shared by all tests; players and names it stores outlive each test.
	 */
	private static HttpServer server;
	private static String url;

	/** RalriNoMain that records what it is told, so a test knows when an answer has come. */
	static class Game extends RalriNoMain {
		/**
		 * A thread-safe list, since the test polls it while answers may be delivered on another
		 * thread.
		 */
		final List<String> msgs = new CopyOnWriteArrayList<>();

		@Override
		public void notify(Object obj, String msg) {
			msgs.add(msg);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameCenterStub.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/GameCenter";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
		// Clearing the property keeps later classes in the same JVM from using the stopped server.
		System.clearProperty("gamecenter.url");
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// 500 tries of 20 ms give the 10 s the failure message names.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue("no answer in 10 s", done.getAsBoolean());
	}

	/** Logs in as device and takes the name; returns once both are known on the server. */
	private static void named(String device, String name) throws InterruptedException {
		Game g = new Game();
		g.setNet(device);
		// The phone number arriving marks the login as done, so the rename is only sent after it.
		await(() -> GameCenterStub.PHONE.equals(g.telNum));
		g.setUserName(name);
		await(() -> name.equals(g.userName));
	}

	@Test
	public void setNetTakesNicknameAndPhoneFromServer() throws Exception {
		System.setProperty("gamecenter.url", url);
		named("device-a", "Ann");
		// A second Game on the same device gets back the name the first one set.
		Game g = new Game();
		g.setNet("device-a");
		await(() -> "Ann".equals(g.userName) && GameCenterStub.PHONE.equals(g.telNum));
	}

	@Test
	public void nameHeldByAnotherPlayerIsRefused() throws Exception {
		System.setProperty("gamecenter.url", url);
		named("device-b", "Bea");
		Game g = new Game();
		g.setNet("device-c");
		await(() -> GameCenterStub.PHONE.equals(g.telNum));
		g.setUserName("Bea");
		await(() -> g.msgs.contains("RANK_NAME_REPEAT"));
		// A refused name leaves userName at its null start value.
		assertNull(g.userName);
	}

	@Test
	public void noServerLeavesNameAndPhone() throws Exception {
		int port;
		// The port is free but closed again at once, so the connection fails and the game reports
		// NET_FAILED.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("gamecenter.url", "http://127.0.0.1:" + port + "/GameCenter");
		Game g = new Game();
		g.userName = "Kept";
		String phone = g.telNum;
		g.setNet("device-d");
		await(() -> g.msgs.contains("NET_FAILED"));
		assertEquals("Kept", g.userName);
		assertEquals(phone, g.telNum);
	}
}
