/*
 * Contract for turning HTTP headers, JMS message properties or a plain map into a String-to-String
 * logging context. It also covers adding a method name or an elapsed time to an existing context
 * and returning the updated map.
 */
package corp.common.e2e.headersInfo.helpers;

import java.net.UnknownHostException;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.ws.rs.core.HttpHeaders;

public interface Helpers {

	public abstract Map<String, String> setHeaders(HttpHeaders headers) throws IllegalArgumentException, UnknownHostException;
	public abstract Map<String, String> setHeaders(Message message) throws IllegalArgumentException, UnknownHostException, JMSException;
	public abstract Map<String, String> setHeaders(Map<String, String> headersList) throws IllegalArgumentException, UnknownHostException;
	public abstract Map<String, String> setMethodName(String name, Map<String, String> actualMDC);
	public abstract Map<String, String> setTimeElapsed(String time, Map<String, String> actualMDC);

}
