/*
 * Stand-in for the detector (a device, not rebuilt here): a plain program that speaks the
 * detector's serial protocol on a serial device path, e.g. one end of a socat pseudo-terminal pair.
 * Its 64 KiB memory starts from a readable text image (gm760.txt, gm730.txt beside this file);
 * it decodes nothing itself, the program's memory map does that.
 *
 * Usage: java detector.DetectorStandIn <device> <image file>
 */
package detector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class DetectorStandIn {
	private final int[] memory = new int[0x10000];
	private final int[] slots = { 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF };
	private int pointer = 0;
	private boolean streaming = false;
	private boolean stopAfterNextFrame = false;
	private int tick = 0;
	private OutputStream out;

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: java detector.DetectorStandIn <device> <image file>");
			System.exit(2);
		}
		DetectorStandIn detector = new DetectorStandIn(new FileReader(args[1]));
		try {
			detector.run(new FileInputStream(args[0]), new FileOutputStream(args[0]));
		} catch (IOException e) {
			System.err.println("Line closed: " + e.getMessage());
		}
	}

	/**
	 * Flash (info memory and main memory) starts erased; the image lines "ADDR: HH HH ..." set
	 * bytes from ADDR on; '#' starts a comment.
	 */
	public DetectorStandIn(Reader image) throws IOException {
		for (int a = 0x1000; a < 0x1100; a++) memory[a] = 0xFF;
		for (int a = 0xC000; a < 0x10000; a++) memory[a] = 0xFF;
		BufferedReader in = new BufferedReader(image);
		for (String line; (line = in.readLine()) != null;) {
			line = line.replaceAll("#.*", "").trim();
			if (line.length() == 0) continue;
			String[] parts = line.split(":", 2);
			int address = Integer.parseInt(parts[0].trim(), 16);
			for (String b : parts[1].trim().split("\\s+")) memory[address++] = Integer.parseInt(b, 16);
		}
		in.close();
	}

	public void run(InputStream in, OutputStream out) throws IOException {
		this.out = out;
		Thread ticker = new Thread("frames") {
			public void run() {
				while (true) {
					try { Thread.sleep(10); } catch (InterruptedException e) { return; }
					try { frameTick(); } catch (IOException e) { return; }
				}
			}
		};
		ticker.setDaemon(true);
		ticker.start();
		StringBuilder command = new StringBuilder();
		for (int c; (c = in.read()) != -1;) {
			if (c >= 'a' && c <= 'z') {
				String hex = command.length() > 4 ? command.substring(command.length() - 4) : command.toString();
				command.setLength(0);
				try {
					execute(Integer.parseInt(hex, 16), (char) c);
				} catch (NumberFormatException e) {
					// not a command: ignored
				}
			} else {
				command.append((char) c);
			}
		}
	}

	private synchronized void send(String line) throws IOException {
		out.write(line.getBytes("US-ASCII"));
		out.flush();
	}

	private static String hex(int value, int digits) {
		String s = Integer.toHexString(value).toUpperCase();
		while (s.length() < digits) s = "0" + s;
		return s;
	}

	/** Every 10 ms while streaming: the bytes of slots a, b, c, d as one frame. */
	private synchronized void frameTick() throws IOException {
		tick++;
		// a slow wave on the signal word and the integration byte, so the trace moves
		int signal = (int) (600 * Math.sin(tick / 50.0)) & 0xFFFF;
		memory[0x20A] = signal & 0xFF;
		memory[0x20B] = signal >> 8;
		memory[0x2AE] = (int) (100 + 90 * Math.sin(tick / 200.0));
		if (!streaming) return;
		StringBuilder frame = new StringBuilder();
		for (int slot : slots) frame.append(hex(slot == 0xFFFF ? 0 : memory[slot], 2));
		send(frame.append('f').toString());
		if (stopAfterNextFrame) {
			streaming = false;
			stopAfterNextFrame = false;
		}
	}

	private synchronized void execute(int value, char command) throws IOException {
		switch (command) {
		case 's':
			if (value == 0) {
				streaming = true;
				stopAfterNextFrame = false;
			} else if (value == 1) {
				stopAfterNextFrame = streaming;
			} else {
				pointer = value;
			}
			break;
		case 'a': case 'b': case 'c': case 'd':
			slots[command - 'a'] = value;
			break;
		case 'n':
			for (int i = 0; i < value; i += 4) {
				StringBuilder line = new StringBuilder();
				for (int k = 0; k < 4; k++) line.append(hex(memory[(pointer + i + k) & 0xFFFF], 2));
				send(line.append('n').toString());
			}
			pointer = (pointer + value) & 0xFFFF;
			break;
		case 'e':
			if (value == (0xFFFF & -pointer)) {
				int size = pointer >= 0x1000 && pointer < 0x1100 ? 128 : 512;
				int start = pointer - pointer % size;
				for (int a = start; a < start + size; a++) memory[a] = 0xFF;
				send("g");
			} else {
				send("x");
			}
			break;
		case 'w':
			int data = value >> 8;
			if ((value & 0xFF) == ((data + (pointer & 0xFF) + (pointer >> 8)) & 0xFF)) {
				memory[pointer] = data;
				pointer = (pointer + 1) & 0xFFFF;
				send("g");
			} else {
				send("x");
			}
			break;
		default:
			break;
		}
	}
}
