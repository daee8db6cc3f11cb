/*
 * Tests the MINA client and server wrappers. One test reads the private connector field by
 * reflection to check that a second init disposes the connector the first init made. The other
 * test starts an IP lookup stub as a separate Java process and sets the caltanor.iplookup.url
 * property to it. It then runs a server and a client whose handlers copy each received message
 * into queues, so the test can wait on them with timeouts.
 */
package caltanor.tools.mina;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.mina.core.service.IoConnector;
import org.junit.Test;

import caltanor.tools.mina.def.MinaClient;
import caltanor.tools.mina.def.MinaServer;

public class MinaTest {

	/**
	 * Binds port 0 so the system picks an unused port, then closes the socket and returns the
	 * number.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void retryDisposesPreviousConnector() throws Exception {
		MinaClient client = new MinaClient("127.0.0.1", freePort(), new ClientHandler());
		client.init();
		IoConnector first = (IoConnector) FieldUtils.readField(client, "connector", true);
		client.init();
		assertTrue(first.isDisposed());
		((IoConnector) FieldUtils.readField(client, "connector", true)).dispose();
	}

	@Test
	public void serverGreetsAndExchangesMessages() throws Exception {
		int lookupPort = freePort(), port = freePort();
		Process lookup = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IpLookupServer.java",
				String.valueOf(lookupPort), "stubs/iplookup.txt").redirectErrorStream(true).start();
		MinaClient client = null;
		try {
			// Blocks until the stub prints its first line, which serves as the ready signal before
			// the lookup URL is set.
			new BufferedReader(new InputStreamReader(lookup.getInputStream())).readLine();
			System.setProperty("caltanor.iplookup.url", "http://127.0.0.1:" + lookupPort + "/iplookup/iplookup.php");
			BlockingQueue<Object> toClient = new LinkedBlockingQueue<>(), toServer = new LinkedBlockingQueue<>();
			ServerHandler serverHandler = new ServerHandler() {
				public Object handleMessage(Object obj) {
					toServer.add(obj);
					return super.handleMessage(obj);
				}
			};
			MinaServer server = new MinaServer(port, serverHandler);
			server.start();
			client = new MinaClient("127.0.0.1", port, new ClientHandler() {
				public Object handleMessage(Object obj) {
					toClient.add(obj);
					return super.handleMessage(obj);
				}
			});
			client.start();

			Map greeting = (Map) toClient.poll(20, TimeUnit.SECONDS);
			// The server greets a new client with a map whose msg holds the client's address and
			// the location that the lookup stub returns for it.
			assertEquals("127.0.0.1(北京北京) 成功连接到服务器", greeting.get("msg"));
			serverHandler.asyncWrite(server.getRandomIoSession(), "abc");
			// The server's write reaches the client, and the client handler's reply reaches the
			// server reversed: abc becomes cba.
			assertEquals("abc", toClient.poll(10, TimeUnit.SECONDS));
			assertEquals("cba", toServer.poll(10, TimeUnit.SECONDS));
			// syncWrite waits, up to the given limit of 10, for the reply and returns it, so def
			// comes back as fed.
			assertEquals("fed", serverHandler.syncWrite(server.getRandomIoSession(), "def", 10));
		} finally {
			if (client != null) {
				client.close();
			}
			lookup.destroy();
		}
	}
}
