/*
 * STUB: stand-in for the Sina IP lookup web service (int.dpool.sina.com.cn/iplookup/iplookup.php) that
 * caltanor.tools.mina.ServerHandler calls on each new connection. It answers GET ?format=json&ip=<ip>
 * from a table file (lines: ip<TAB>country<TAB>province<TAB>city) in Sina's format, non-ASCII as \\uXXXX:
 *   {"ret":1,"start":-1,"end":-1,"country":"...","province":"...","city":"...","district":"","isp":"","type":"","desc":""}
 * and {"ret":-1,"ip":"<ip>"} for an address the table does not know.
 * Run (JDK 11+, no build needed):  java stubs/IpLookupServer.java [port, default 8765] [table, default stubs/iplookup.txt]
 * then start the MINA server with -Dcaltanor.iplookup.url=http://127.0.0.1:8765/iplookup/iplookup.php
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class IpLookupServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Map<String, String[]> table = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/iplookup.txt"), StandardCharsets.UTF_8)) {
			String[] cols = line.split("\t");
			if (!line.startsWith("#") && cols.length == 4) {
				table.put(cols[0].trim(), cols);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String ip = "";
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("ip=")) {
					ip = URLDecoder.decode(pair.substring(3), "UTF-8");
				}
			}
			String[] row = table.get(ip);
			String json = row == null ? "{\"ret\":-1,\"ip\":\"" + ip + "\"}"
					: "{\"ret\":1,\"start\":-1,\"end\":-1,\"country\":\"" + escape(row[1]) + "\",\"province\":\"" + escape(row[2])
							+ "\",\"city\":\"" + escape(row[3]) + "\",\"district\":\"\",\"isp\":\"\",\"type\":\"\",\"desc\":\"\"}";
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("IP lookup stub on http://127.0.0.1:" + port + "/iplookup/iplookup.php (" + table.size() + " addresses)");
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.trim().toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}
}
