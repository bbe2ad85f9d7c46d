/*
 * Builds logging-context maps from an HTTP request's headers, a JMS message or a plain map,
 * handing each conversion to a Helpers implementation. The three header-building methods keep
 * their result in headersSet as well as returning it. setMethodName and setTimeElapsed work on the
 * map the caller passes in and return an updated map, leaving headersSet untouched.
 */
package corp.common.e2e.headersInfo;

import corp.common.e2e.headersInfo.helpers.Helpers;
import corp.common.e2e.headersInfo.helpers.HelpersImpl;

import java.net.UnknownHostException;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.ws.rs.core.HttpHeaders;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class E2EHeaders {
	private static final Logger log = LoggerFactory.getLogger(E2EHeaders.class);
	private Helpers helper = new HelpersImpl();
	private Map<String, String> headersSet = null;

	public Map<String, String> setHeadersFromHttp(HttpHeaders headers) throws IllegalArgumentException, UnknownHostException {

		headersSet = helper.setHeaders(headers);
		return headersSet;
	}

	public Map<String, String> setHeadersFromMessage(Message message) throws IllegalArgumentException, UnknownHostException, JMSException {

		headersSet = helper.setHeaders(message);
		return headersSet;
	}
	
	public Map<String, String> setHeaders(Object o) throws IllegalArgumentException, UnknownHostException, ClassCastException {
		
		// Unchecked cast: an argument that is not a Map throws ClassCastException here, as the
		// method declares.
		Map<String, String> headersList = (Map<String, String>) o;		
		return headersSet = helper.setHeaders(headersList);
	}
	
	public Map<String, String> setMethodName(String name, Map<String, String> actualMDC) {
		return helper.setMethodName(name, actualMDC);
	}
	
	public Map<String, String> setTimeElapsed(String time, Map<String, String> actualMDC) {
		return helper.setTimeElapsed(time, actualMDC);
	}
}
