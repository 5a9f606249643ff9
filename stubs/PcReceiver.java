/*
 * Stand-in for the PC receiver, another program that is not part of this project: it lets the phone's discovery
 * and casting run on this machine. Run it as `java stubs/PcReceiver.java [ip]`, ip being the address it listens on
 * and announces (127.0.0.1 when not given).
 * - Discovery: on "TT" at UDP 9529 it connects to the sender's TCP 9530 and writes
 *   {"ip":"<ip>","pcname":"<this host's name>","port1":9527,"port2":9528}.
 * - Casting: TCP 9527 is screen 1, 9528 screen 2. A cast is frames, each a 4-byte big-endian length and then the PNG
 *   bytes. It keeps the last frame of each screen as screenhot-screen1.png / screenhot-screen2.png in the temp
 *   folder, and prints a line per frame.
 */
package stubs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PcReceiver {

	public static final int SCAN_PORT = 9529;
	public static final int PHONE_PORT = 9530;
	public static final int SCREEN1_PORT = 9527;
	public static final int SCREEN2_PORT = 9528;

	private final InetAddress ip;
	private final List<Closeable> listeners = new CopyOnWriteArrayList<>();
	private final int[] frames = new int[2];
	private final int[] ended = new int[2];

	public PcReceiver(String ip) throws IOException {
		this.ip = InetAddress.getByName(ip);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		new PcReceiver(args.length > 0 ? args[0] : "127.0.0.1").start();
		Thread.currentThread().join();// runs until it is stopped (Ctrl-C)
	}

	public void start() throws IOException {
		DatagramSocket scans = new DatagramSocket(SCAN_PORT, ip);
		listeners.add(scans);
		background(() -> answerScans(scans));
		for (int screen = 1; screen <= 2; screen++) {
			ServerSocket casts = new ServerSocket(screen == 1 ? SCREEN1_PORT : SCREEN2_PORT, 50, ip);
			listeners.add(casts);
			int s = screen;
			background(() -> acceptCasts(casts, s));
		}
		System.out.println("PC receiver on " + ip.getHostAddress() + ": scans on UDP " + SCAN_PORT
				+ ", screen 1 on TCP " + SCREEN1_PORT + ", screen 2 on TCP " + SCREEN2_PORT);
	}

	public void stop() {
		for (Closeable listener : listeners) {
			try {
				listener.close();
			} catch (IOException e) {
			}
		}
	}

	/** Frames received so far on screen 1 or 2. */
	public synchronized int frames(int screen) {
		return frames[screen - 1];
	}

	/** Casts to screen 1 or 2 that have ended. */
	public synchronized int ended(int screen) {
		return ended[screen - 1];
	}

	public static File lastFrame(int screen) {
		return new File(System.getProperty("java.io.tmpdir"), "screenhot-screen" + screen + ".png");
	}

	private void answerScans(DatagramSocket scans) {
		byte[] buf = new byte[64];
		while (!scans.isClosed()) {
			try {
				DatagramPacket scan = new DatagramPacket(buf, buf.length);
				scans.receive(scan);
				if (!"TT".equals(new String(scan.getData(), 0, scan.getLength(), StandardCharsets.UTF_8)))
					continue;
				String answer = "{\"ip\":\"" + ip.getHostAddress() + "\",\"pcname\":\"" + pcName()
						+ "\",\"port1\":" + SCREEN1_PORT + ",\"port2\":" + SCREEN2_PORT + "}";
				try (Socket phone = new Socket(scan.getAddress(), PHONE_PORT)) {
					phone.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
				}
				System.out.println("answered a scan from " + scan.getAddress().getHostAddress() + ": " + answer);
			} catch (IOException e) {
				if (!scans.isClosed())
					System.out.println("could not answer a scan: " + e);
			}
		}
	}

	// The phone reads the answer in one read of 128 bytes, so the name is kept short.
	private static String pcName() {
		String name;
		try {
			name = InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			name = "PC";
		}
		return name.length() > 32 ? name.substring(0, 32) : name;
	}

	private void acceptCasts(ServerSocket casts, int screen) {
		while (!casts.isClosed()) {
			try {
				Socket phone = casts.accept();
				background(() -> receive(phone, screen));
			} catch (IOException e) {
			}
		}
	}

	private void receive(Socket phone, int screen) {
		System.out.println("screen " + screen + ": cast from " + phone.getInetAddress().getHostAddress());
		try (DataInputStream in = new DataInputStream(phone.getInputStream())) {
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				Files.write(lastFrame(screen).toPath(), frame);
				int n;
				synchronized (this) {
					n = ++frames[screen - 1];
				}
				System.out.println("screen " + screen + ": frame " + n + ", " + frame.length + " bytes");
			}
		} catch (IOException e) {
			// the phone closed the connection: the cast has ended
		}
		synchronized (this) {
			ended[screen - 1]++;
		}
		System.out.println("screen " + screen + ": cast ended");
	}

	private static void background(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}
}
