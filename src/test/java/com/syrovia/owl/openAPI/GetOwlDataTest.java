/*
 * Tests GetOwlData.getOwlim against a local HTTP server. The server answers every request with
 * _answer and records the raw query. Before each test it starts on a free loopback port, and _sear
 * gets an owlimURL pointing at it plus a searchKey; after each test it stops. The tests cover
 * parsing a good answer, a failing ERROR_CODE, an empty key that sends nothing, and closing the
 * read stream.
 */
package com.syrovia.owl.openAPI;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class GetOwlDataTest {

	private HttpServer _server;

	/**
	 * What the test's server answers, and the query of the last request it got.
	 */
	private String _answer;

	private String _query;

	/**
	 * The parameter map handed to getOwlim, keyed by owlimURL and searchKey.
	 */
	private HashMap<String, String> _sear = new HashMap<String, String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which is read back through getAddress when
		// building owlimURL.
		_server = HttpServer.create(new InetSocketAddress(
			InetAddress.getLoopbackAddress(), 0), 0);
		// Stores the query before answering, so a test can compare what getOwlim sent. It stays
		// null if no request arrives.
		_server.createContext("/", exchange -> {
			_query = exchange.getRequestURI().getRawQuery();
			byte[] bytes = _answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		_server.start();
		_sear.put("owlimURL", "http://localhost:" + _server.getAddress().getPort()
			+ "/service/OpenSearch.action?");
		_sear.put("searchKey", "중앙");
	}

	@After
	public void stopServer() {
		_server.stop(0);
	}

	/**
	 * Builds one DOCUMENT holding the seven tags getOwlim reads, with the given TITLE and URL.
	 */
	private static String document(String title, String url) {
		return "<DOCUMENT><TYPE>news</TYPE><TITLE>" + title + "</TITLE><AUTHOR>kim</AUTHOR>"
			+ "<URL>" + url + "</URL><DATE>2026-12-01</DATE><DESCRIPTION>d</DESCRIPTION>"
			+ "<THUMBNAIL>t.jpg</THUMBNAIL></DOCUMENT>\n";
	}

	@Test
	public void testAnswerWithTwoDocuments() {
		_answer = "<RESULT><ERROR_CODE>0000</ERROR_CODE><QUERY>중앙</QUERY><LIST>\n"
			+ "<DOC_COUNT>12</DOC_COUNT><PAGE>0</PAGE>\n" + document("중앙 one", "u1")
			+ document("two", "u2") + "</LIST></RESULT>";
		GetOwlData owlData = new GetOwlData();
		Assert.assertTrue(owlData.getOwlim(_sear));
		// The query shows the parameters getOwlim appends after searchKey, in this order. 중앙 is
		// percent-encoded as its six UTF-8 bytes.
		Assert.assertEquals("searchKey=%EC%A4%91%EC%95%99&dataType=all&sortField=date"
			+ "&searchDataType=main&currPageNo=0&itemCount=10&openId=A0000000", _query);
		// The total comes from DOC_COUNT (12), not from the two documents on this page.
		Assert.assertEquals(12L, owlData.getTotalDocumentCount());
		Assert.assertEquals(2, owlData.getDocumentCount());
		Assert.assertEquals("중앙", owlData.getUSerQuery());
		Assert.assertEquals("중앙 one", owlData.getDocumentValue(0, "TITLE"));
		Assert.assertEquals("u2", owlData.getDocumentValue(1, "URL"));
		Assert.assertEquals("t.jpg", owlData.getDocumentValue(1, "THUMBNAIL"));
		// An index past the last document gives "" rather than throwing.
		Assert.assertEquals("", owlData.getDocumentValue(2, "TITLE"));
	}

	@Test
	public void testErrorCodeGivesNoDocuments() {
		_answer = "<RESULT><ERROR_CODE>0001</ERROR_CODE><QUERY>중앙</QUERY><LIST>"
			+ "<DOC_COUNT>1</DOC_COUNT><PAGE>0</PAGE>" + document("one", "u1")
			+ "</LIST></RESULT>";
		GetOwlData owlData = new GetOwlData();
		// ERROR_CODE 0001 gives false, and the document in the answer is not counted.
		Assert.assertFalse(owlData.getOwlim(_sear));
		Assert.assertEquals(0, owlData.getDocumentCount());
	}

	@Test
	public void testEmptySearchKeySendsNoRequest() {
		_sear.put("searchKey", "");
		GetOwlData owlData = new GetOwlData();
		Assert.assertFalse(owlData.getOwlim(_sear));
		// getURL gives "error" when no request was built, and the null _query confirms the server
		// was never called.
		Assert.assertEquals("error", owlData.getURL());
		Assert.assertNull(_query);
	}

	@Test
	public void testReadStreamIsClosed() throws IOException {
		// /proc/self/fd lists the process's open descriptors. Assume skips the test where it is
		// missing.
		File openFiles = new File("/proc/self/fd");
		Assume.assumeTrue(openFiles.isDirectory());
		File answer = File.createTempFile("owlim", ".xml");
		answer.deleteOnExit();
		Files.write(answer.toPath(), "<RESULT><ERROR_CODE>0001</ERROR_CODE></RESULT>"
			.getBytes(StandardCharsets.UTF_8));
		// A file: URI lets getOwlim read the answer from a local file, so the number of open
		// descriptors can be compared across calls.
		_sear.put("owlimURL", answer.toURI() + "?");
		GetOwlData owlData = new GetOwlData();
		owlData.getOwlim(_sear);
		// The count is taken after a first call. A second call must leave it unchanged, which it
		// does only if the stream it opened was closed.
		int before = openFiles.list().length;
		owlData.getOwlim(_sear);
		Assert.assertEquals(before, openFiles.list().length);
	}
}
