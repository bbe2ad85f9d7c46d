/*
 * Unit tests that fix how E2EHeaders turns HTTP headers, JMS properties and X-prefixed maps into
 * one map keyed by the unprefixed names. Each result is compared with expected(), which supplies
 * the three entries every call adds, so a test lists only the keys it sets. Further tests pin edge
 * rules: unset and null input, exact key case, the leading character of property names, and the
 * MDC state after a call.
 */
package corp.common.e2e.headersInfo;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.command.ActiveMQTextMessage;
import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ContainerRequest;
import org.junit.Test;
import org.slf4j.MDC;

public class E2EHeadersTest {
	private static final String UNDEFINED = "Not defined";
	private final E2EHeaders e2e = new E2EHeaders();

	/** nodeRef, srvRef and txEpd as every setHeaders call adds them, then the pairs given. */
	private static Map<String, String> expected(String... pairs) throws Exception {
		Map<String, String> map = new HashMap<>();
		// Host name of the machine running the test, so the expectation holds on any host.
		map.put("nodeRef", InetAddress.getLocalHost().getHostName());
		map.put("srvRef", UNDEFINED);
		map.put("txEpd", UNDEFINED);
		// Reads the pairs two at a time and puts them after the defaults, so expected("srvRef",
		// "getOrder") replaces "Not defined"; an odd count throws on pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static ContainerRequest request() {
		return new ContainerRequest(null, null, "GET", null, new MapPropertiesDelegate(), null);
	}

	@Test
	public void setHeadersFromHttpReadsEveryHeader() throws Exception {
		ContainerRequest request = request();
		String[] keys = {"txRef", "cmRef", "rhsRef", "usrTx", "chRef", "prRef", "country", "commerce"};
		Map<String, String> want = expected();
		for (String key : keys) {
			request.header("X-" + key, key + "-value");
			want.put(key, key + "-value");
		}
		assertEquals(want, e2e.setHeadersFromHttp(request));
	}

	@Test
	public void setHeadersFromMessageReadsProperties() throws Exception {
		ActiveMQTextMessage message = new ActiveMQTextMessage();
		message.setStringProperty("XtxRef", "tx-1");
		message.setStringProperty("XchRef", "web");
		// The properties carry XtxRef and the result holds txRef; the five keys of expected() mean
		// the message path adds no "Not defined" entry for absent keys, unlike the HTTP path.
		assertEquals(expected("txRef", "tx-1", "chRef", "web"), e2e.setHeadersFromMessage(message));
	}

	@Test
	public void setHeadersReadsMapOfXHeaders() throws Exception {
		Map<String, String> headers = new HashMap<>();
		headers.put("X-txRef", "tx-1");
		headers.put("X-country", "CL");
		assertEquals(expected("txRef", "tx-1", "country", "CL"), e2e.setHeaders(headers));
	}

	@Test
	public void setMethodNameKeepsMapAndSetsSrvRef() throws Exception {
		Map<String, String> want = expected("txRef", "tx-1", "srvRef", "getOrder");
		assertEquals(want, e2e.setMethodName("getOrder", e2e.setHeaders(singletonMap("X-txRef", "tx-1"))));
	}

	@Test
	public void setTimeElapsedKeepsMapAndSetsTxEpd() throws Exception {
		Map<String, String> want = expected("txRef", "tx-1", "txEpd", "42");
		assertEquals(want, e2e.setTimeElapsed("42", e2e.setHeaders(singletonMap("X-txRef", "tx-1"))));
	}

	@Test
	public void absentOrNullHttpHeadersAreNotDefined() throws Exception {
		ContainerRequest request = request();
		request.header("X-txRef", "tx-1");
		Map<String, String> fromRequest = e2e.setHeadersFromHttp(request);
		assertEquals("tx-1", fromRequest.get("txRef"));
		assertEquals(UNDEFINED, fromRequest.get("cmRef"));
		assertEquals(UNDEFINED, fromRequest.get("commerce"));

		Map<String, String> fromNull = e2e.setHeadersFromHttp(null);
		// Eleven is the eight header keys plus nodeRef, srvRef and txEpd, each "Not defined" here,
		// including nodeRef.
		assertEquals(11, fromNull.size());
		assertEquals(UNDEFINED, fromNull.get("txRef"));
		assertEquals(UNDEFINED, fromNull.get("nodeRef"));
	}

	@Test
	public void mapKeysOffTheListOrInAnotherCaseAreDropped() throws Exception {
		Map<String, String> headers = new HashMap<>();
		headers.put("X-cmRef", "cm-1");
		headers.put("X-other", "x");
		headers.put("x-TxRef", "tx-1");
		// X-other is not on the key list and x-TxRef differs in case, so only cmRef is kept.
		assertEquals(expected("cmRef", "cm-1"), e2e.setHeaders(headers));
	}

	@Test
	public void messagePropertyLosesOneLeadingCharacter() throws Exception {
		ActiveMQTextMessage message = new ActiveMQTextMessage();
		message.setStringProperty("ZprRef", "p-1");
		message.setStringProperty("X_txRef", "tx-1");
		// ZprRef keeps prRef once its first character is removed, while X_txRef becomes _txRef,
		// which matches no key.
		assertEquals(expected("prRef", "p-1"), e2e.setHeadersFromMessage(message));
	}

	@Test
	public void callerMdcIsClearedAfterACall() throws Exception {
		MDC.put("caller", "kept?");
		e2e.setHeadersFromHttp(request());
		// A null context map means the call also removed the entry the caller put before it.
		assertNull(MDC.getCopyOfContextMap());
	}
}
