/*
 * Stand-in for the MOIST data server (http://moist.example/), which can't be had here. A plain HTTP
 * server on loopback that answers, from its own data files, what the app asks of the real one:
 *   /sites/<zona>/<id>/<mission>/dif                         the mission's DIF XML (mission.properties)
 *   /sites/<zona>/<id>/<mission>/<type>/<dataset>/dif        the instrument's DIF XML (<type>/<dataset>.csv)
 *   <that instrument>/dataset/json-plot?parameter=P&id=N&start=...&end=...
 *                                                            the samples of P between start and end, as JSON
 *   <that instrument>/dataset/plot?start=...&end=...         a plain page naming the period; it stands
 *                                                            for the site's chart renderer, which is not rebuilt
 * anything else is 404. The app's addresses stay as written: point the JVM's http.proxyHost and
 * http.proxyPort at this server, which takes proxy-form requests (only the path of the URI counts).
 * Alone: java stubs/moist/java/moist/MoistServer.java [port] [data folder]
 */
package moist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoistServer {

	static final String HOST = "http://moist.example";
	private static final Pattern MISSION = Pattern.compile("/sites/([\\w-]+/[\\w-]+/[\\w-]+)/dif");
	private static final Pattern INSTRUMENT =
			Pattern.compile("/sites/([\\w-]+/[\\w-]+/[\\w-]+/[\\w-]+)/(\\d+)/(dif|dataset/json-plot|dataset/plot)");
	/** A time as the app writes it: month, day and hour need not be padded. */
	private static final Pattern TIME = Pattern.compile("(\\d+)-(\\d+)-(\\d+)[T +](\\d+):(\\d+):(\\d+)Z");

	private final Path data;

	MoistServer(Path data) {
		this.data = data;
	}

	/** Starts a server on loopback at port (0: a free one) answering from the data folder. */
	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		MoistServer moist = new MoistServer(data);
		server.createContext("/", moist::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/moist/data");
		HttpServer server = start(port, data);
		System.out.println("MOIST stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getQuery());
		String answer = null;
		String type = "text/xml";
		Matcher mission = MISSION.matcher(path);
		Matcher instrument = INSTRUMENT.matcher(path);
		if (mission.matches()) {
			answer = missionDif(data.resolve("sites").resolve(mission.group(1)).resolve("mission.properties"));
		} else if (instrument.matches()) {
			Path csv = data.resolve("sites").resolve(instrument.group(1)).resolve(instrument.group(2) + ".csv");
			if (Files.isRegularFile(csv)) {
				List<String> rows = Files.readAllLines(csv, StandardCharsets.UTF_8);
				String resource = HOST + "/sites/" + instrument.group(1) + "/" + instrument.group(2);
				if (instrument.group(3).equals("dif")) {
					answer = instrumentDif(rows, resource);
				} else if (instrument.group(3).equals("dataset/plot")) {
					type = "text/html";
					answer = "<html><body><p>" + escape(resource) + ": from " + escape(query.get("start"))
							+ " to " + escape(query.get("end")) + "</p></body></html>";
				} else if (instrument.group(2).equals(query.get("id"))) {
					type = "application/json";
					answer = jsonPlot(rows, query.get("parameter"), time(query.get("start")), time(query.get("end")));
				}
			}
		}
		byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String missionDif(Path file) throws IOException {
		if (!Files.isRegularFile(file)) {
			return null;
		}
		Properties mission = new Properties();
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			mission.load(in);
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DIF>\n"
				+ " <Entry_ID>" + escape(mission.getProperty("entry_id")) + "</Entry_ID>\n"
				+ " <Summary>\n"
				+ "  <Abstract>" + escape(mission.getProperty("abstract")) + "</Abstract>\n"
				+ "  <Purpose>" + escape(mission.getProperty("purpose")) + "</Purpose>\n"
				+ " </Summary>\n"
				+ " <Spatial_Coverage>\n"
				+ "  <Southernmost_Latitude>" + escape(mission.getProperty("latitude")) + "</Southernmost_Latitude>\n"
				+ "  <Westernmost_Longitude>" + escape(mission.getProperty("longitude")) + "</Westernmost_Longitude>\n"
				+ "  <Maximum_Depth>" + escape(mission.getProperty("depth")) + "</Maximum_Depth>\n"
				+ " </Spatial_Coverage>\n"
				+ " <Metadata>" + escape(mission.getProperty("orientation")) + "</Metadata>\n"
				+ "</DIF>\n";
	}

	/** The dataset runs from its first sample ("S") to its last ("F"). */
	private static String instrumentDif(List<String> rows, String resource) {
		String start = rows.get(1).split(",")[0];
		String end = rows.get(rows.size() - 1).split(",")[0];
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DIF>\n"
				+ " <Online_Resource>" + escape(resource) + "</Online_Resource>\n"
				+ " <Keyword>S:" + start + "</Keyword>\n"
				+ " <Keyword>F:" + end + "</Keyword>\n"
				+ "</DIF>\n";
	}

	/**
	 * {"label": "<parameter> - <unit>", "data": [[time in ms, value], ...]}, oldest first; a reading
	 * that is no number goes as a string, an empty cell is no sample. The header names each column
	 * "<parameter> [<unit>]".
	 */
	private static String jsonPlot(List<String> rows, String parameter, Instant start, Instant end) {
		String[] header = rows.get(0).split(",");
		int column = -1;
		for (int c = 1; c < header.length; c++) {
			if (header[c].startsWith(parameter + " [")) {
				column = c;
			}
		}
		if (column < 0 || start == null || end == null) {
			return null;
		}
		String unit = header[column].substring(parameter.length() + 2, header[column].length() - 1);
		StringBuilder json = new StringBuilder("{\"label\": \"" + parameter + " - " + unit + "\", \"data\": [");
		String separator = "";
		for (String row : rows.subList(1, rows.size())) {
			String[] cells = row.split(",", -1);
			Instant time = Instant.parse(cells[0]);
			if (!time.isBefore(start) && !time.isAfter(end) && !cells[column].isEmpty()) {
				String value = cells[column];
				try {
					Double.parseDouble(value);
				} catch (NumberFormatException e) {
					value = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
				}
				json.append(separator).append("[").append(time.toEpochMilli()).append(", ").append(value).append("]");
				separator = ", ";
			}
		}
		return json.append("]}").toString();
	}

	private static Instant time(String text) {
		Matcher m = text == null ? null : TIME.matcher(text);
		if (m == null || !m.matches()) {
			return null;
		}
		int[] f = new int[6];
		for (int i = 0; i < 6; i++) {
			f[i] = Integer.parseInt(m.group(i + 1));
		}
		return LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5]).toInstant(ZoneOffset.UTC);
	}

	/** The query's parameters, decoded; "+" is left as it is. */
	private static Map<String, String> query(String query) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
				}
			}
		}
		return parameters;
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
