/*
 * Stand-in for the OpenSearch service that GetOwlData calls, which can't be reached from here.
 * It answers /service/OpenSearch.action from the documents in stubs/documents.tsv (one a line,
 * tab-separated: TYPE, TITLE, AUTHOR, URL, DATE, DESCRIPTION, THUMBNAIL) in the layout that
 * getOwlim reads. searchStartTime and searchEndTime are compared with DATE as text.
 *
 * Start, from the project's folder: java stubs/OpenSearchStub.java [port, default 8089]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenSearchStub {

	private static final String[] TAGS = { "TYPE", "TITLE", "AUTHOR", "URL",
		"DATE", "DESCRIPTION", "THUMBNAIL" };

	private static final int TYPE = 0, TITLE = 1, DATE = 4, DESCRIPTION = 5;

	private static final List<String[]> _documents = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8089;
		for (String line : Files.readAllLines(Paths.get("stubs/documents.tsv"),
			StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				_documents.add(line.split("\t", -1));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(
			InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/service/OpenSearch.action", OpenSearchStub::answer);
		server.start();
		System.out.println("OpenSearch stand-in on localhost:" + port + " with "
			+ _documents.size() + " documents");
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null) ? new String[0] : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(pair.substring(0, equals), URLDecoder.decode(
					pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		String key = params.getOrDefault("searchKey", "");
		StringBuilder body = new StringBuilder(
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RESULT>\n");
		String list;
		try {
			list = search(params, key);
			body.append("<ERROR_CODE>0000</ERROR_CODE>\n");
		} catch (IllegalArgumentException e) {
			list = "";
			body.append("<ERROR_CODE>0001</ERROR_CODE>\n");
			System.err.println(e.getClass() + " : " + e.getMessage());
		}
		body.append(tag("QUERY", key)).append("<LIST>\n").append(list)
			.append("</LIST>\n</RESULT>\n");

		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Gives DOC_COUNT, PAGE and the page's DOCUMENTs, or throws IllegalArgumentException for a
	 * request it can't serve.
	 */
	private static String search(Map<String, String> params, String key) {
		int itemCount = Integer.parseInt(params.getOrDefault("itemCount", "10"));
		int page = Integer.parseInt(params.getOrDefault("currPageNo", "0"));
		String dataType = params.getOrDefault("dataType", "all");
		String start = params.get("searchStartTime");
		String end = params.get("searchEndTime");
		if (key.isEmpty() || itemCount <= 0 || page < 0) {
			throw new IllegalArgumentException("searchKey, itemCount or currPageNo");
		}

		List<String[]> matches = new ArrayList<String[]>();
		for (String[] document : _documents) {
			if ((dataType.equals("all") || dataType.equals(document[TYPE]))
				&& occurrences(document, key) > 0
				&& (start == null || document[DATE].compareTo(start) >= 0)
				&& (end == null || document[DATE].compareTo(end) <= 0)) {
				matches.add(document);
			}
		}

		String sortField = params.getOrDefault("sortField", "date");
		if (sortField.equals("date")) {
			matches.sort(Comparator.comparing((String[] document) -> document[DATE])
				.reversed());
		} else if (sortField.equals("rank")) {
			matches.sort(Comparator.comparingInt(
				(String[] document) -> occurrences(document, key)).reversed());
		} else {
			throw new IllegalArgumentException("sortField " + sortField);
		}

		StringBuilder list = new StringBuilder(tag("DOC_COUNT", "" + matches.size()))
			.append(tag("PAGE", "" + page));
		long from = (long) page * itemCount;
		for (long i = from; i < matches.size() && i < from + itemCount; i++) {
			list.append("<DOCUMENT>\n");
			for (int t = 0; t < TAGS.length; t++) {
				list.append(tag(TAGS[t], matches.get((int) i)[t]));
			}
			list.append("</DOCUMENT>\n");
		}
		return list.toString();
	}

	/**
	 * Counts the key in TITLE and DESCRIPTION.
	 */
	private static int occurrences(String[] document, String key) {
		String text = document[TITLE] + "\n" + document[DESCRIPTION];
		return (text.length() - text.replace(key, "").length()) / key.length();
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;") + "</" + name + ">\n";
	}
}
