/*
 * Runnable demo that passes the same name=value arguments to E2EHeaders three ways: as HTTP
 * request headers, as JMS string properties and as a plain map. It prints the three resulting
 * maps. Only the HTTP result goes on through setMethodName and setTimeElapsed.
 */
package corp.common.e2e.headersInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.command.ActiveMQTextMessage;
import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ContainerRequest;

/**
 * Example: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=corp.common.e2e.headersInfo.E2EHeadersExample -Dexec.args="X-txRef=tx-1 X-country=CL"
 */
public class E2EHeadersExample {

	public static void main(String[] args) throws Exception {
		long start = System.currentTimeMillis();
		ContainerRequest request = new ContainerRequest(null, null, "GET", null, new MapPropertiesDelegate(), null);
		ActiveMQTextMessage message = new ActiveMQTextMessage();
		Map<String, String> headers = new HashMap<>();
		for (String arg : args) {
			// Limit 2 keeps any further '=' inside the value, so "a=b=c" gives key "a" and value
			// "b=c"; an argument with no '=' has no pair[1] and throws.
			String[] pair = arg.split("=", 2);
			request.header(pair[0], pair[1]);
			// JMS property names are Java identifiers, so "X-txRef" travels as "XtxRef"
			message.setStringProperty(pair[0].replace("-", ""), pair[1]);
			headers.put(pair[0], pair[1]);
		}
		E2EHeaders e2e = new E2EHeaders();
		Map<String, String> fromHttp = e2e.setHeadersFromHttp(request);
		Map<String, String> fromMessage = e2e.setHeadersFromMessage(message);
		Map<String, String> fromMap = e2e.setHeaders(headers);
		fromHttp = e2e.setMethodName("E2EHeadersExample.main", fromHttp);
		// Milliseconds since start, so the figure covers building the inputs and all three header
		// reads.
		fromHttp = e2e.setTimeElapsed(String.valueOf(System.currentTimeMillis() - start), fromHttp);
		System.out.println("HTTP:    " + fromHttp);
		System.out.println("JMS:     " + fromMessage);
		System.out.println("Map:     " + fromMap);
	}
}
