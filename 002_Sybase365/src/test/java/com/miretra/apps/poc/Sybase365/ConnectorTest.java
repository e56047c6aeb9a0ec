/*
 * Tests the Sybase365 proof-of-concept classes: two sample main methods through their console
 * output, HttpSender against a local gateway, Base64Impl, and GenericXMLParser on one document
 * read from a string and from a file. mainOutput swaps System.out for a buffer while a main runs
 * and restores it in finally, so a failing main cannot leave the stream redirected for later
 * tests.
 */
package com.miretra.apps.poc.Sybase365;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.GatewayServer;

class ConnectorTest
{
	private static String mainOutput(Runnable main)
	{
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer.
		System.setOut(new PrintStream(out, true));
		try
		{
			main.run();
		} finally
		{
			System.setOut(saved);
		}
		return out.toString();
	}

	@Test
	void test365ConnectorPrintsTheMessageBodyOfItsSample()
	{
		String out = mainOutput(() -> Test365Connector.main(new String[0]));
		assertTrue(out.contains("xmlOk = true"));
		// The printed output must end with the sample's message body, section by section.
		assertTrue(out.endsWith("Version=2.0\nSubject=AA Demo\n[MSISDN]\nLIST=+1234567890\n[MESSAGE]\nTEXT=bourne\n"
				+ "[SETUP]\nDCS=7b\nOriginatingAddr=46645\nSplitText=yes\n[END]\n"), out);
	}

	@Test
	void postMessageIsTrueOnlyWhenTheGatewayAnswers200() throws Exception
	{
		// Port 0 lets the system pick a free port, read back from the bound address.
		HttpServer gateway = GatewayServer.start(0);
		String url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/receiver";
		try
		{
			HttpSender sender = new HttpSender();
			// True only for a 200 reply: empty credentials draw a 401, and a malformed URL gives
			// false instead of an exception.
			assertTrue(sender.postMessage(url, "XmlMsg=hello", "USER_ID:PASSWORD"));
			// Credentials without a user are no authorization: 401.
			assertFalse(sender.postMessage(url, "XmlMsg=hello", ""));
			assertFalse(sender.postMessage("not a url", "XmlMsg=hello", "USER_ID:PASSWORD"));
		} finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			gateway.stop(0);
		}
	}

	@Test
	void httpResponseMOPrintsTheOkAndNokReplies()
	{
		String out = mainOutput(() -> HttpResponseMO.main(new String[0]));
		// Line endings are normalised since the replies use CRLF; each Content-Length matches its
		// two- or three-byte body.
		assertEquals("HTTP/1.1 200 OK\nContent-Length: 2\nContent-Type: text/html\n\nOK\n"
				+ "HTTP/1.1 200 OK\nContent-Length: 3\nContent-Type: text/html\n\nNOK\n", out.replace("\r\n", "\n"));
	}

	@Test
	void base64EncodesForBasicAuthorizationAndDecodesAcrossLineBreaks()
	{
		Base64Impl base64 = new Base64Impl();
		assertEquals("dXOdmcazLCVlf29zKA==", base64.encodeBase64("user:password"));
		// Decoding skips the CRLF inside the text, and invalid input gives an empty string instead
		// of an exception.
		assertEquals("user:password", base64.decodeBase64("dXOdmcaz\r\nLCVlf29zKA=="));
		assertEquals("", base64.decodeBase64("not*base64"));
	}

	@Test
	void parserListsEveryElementInDocumentOrder(@TempDir Path dir) throws Exception
	{
		String xml = "<SMS_MO><MSISDN type=\"intl\">+1</MSISDN><PARAMETERS><DCS>7b</DCS></PARAMETERS></SMS_MO>";
		Vector fromString = new GenericXMLParser().parseString(xml);
		Path file = Files.writeString(dir.resolve("mo.xml"), xml);
		Vector fromFile = new GenericXMLParser().parseFile(file.toString());

		// The string and file parses must give the same elements.
		for(Vector elements : new Vector[] { fromString, fromFile })
		{
			// Parents precede children in document order; each element keeps its own text, and
			// attributes are looked up by qualified name.
			assertEquals(4, elements.size());
			String[] names = { "SMS_MO", "MSISDN", "PARAMETERS", "DCS" };
			for(int i = 0; i < names.length; i++)
				assertEquals(names[i], ((XMLElement)elements.get(i)).qName);
			XMLElement msisdn = (XMLElement)elements.get(1);
			assertEquals("+1", msisdn.value);
			assertEquals("intl", msisdn.attributes.get("type"));
			assertEquals("7b", ((XMLElement)elements.get(3)).value);
		}
	}
}
