package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class WhatizitTestTest {
	@Test
	public void contactsAndReadsThePipelineTestThousandTimes() throws Exception {
		// the filter service of the config entry "test": answers <text>
		ServerSocket server = new ServerSocket(TestUtil.port("test"));
		Thread service = new Thread(() -> {
			while (true)
				try (Socket s = server.accept()) {
					s.getOutputStream().write(("<" + new String(s.getInputStream().readAllBytes(), "UTF-8") + ">").getBytes("UTF-8"));
				} catch (IOException e) {
					return;
				}
		});
		service.setDaemon(true);
		service.start();
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream())); // its random stack traces
		try {
			assertEquals("<@>\nOpening...\nOpen!\nClosed!\n".repeat(1000), TestUtil.run(WhatizitTest.class, ""));
		} finally {
			System.setErr(err);
			server.close();
		}
	}
}
