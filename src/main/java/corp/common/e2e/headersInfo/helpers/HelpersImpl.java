/*
 * Builds each context map by filling the thread's SLF4J MDC, taking a copy with
 * getCopyOfContextMap and clearing the MDC in a finally block, so every call leaves the MDC empty.
 * The header setters do not clear the MDC first, so entries it already holds end up in the copy.
 * They fill the reference keys, nodeRef, and placeholders for srvRef and txEpd, which
 * setMethodName and setTimeElapsed later overwrite in a given map.
 */
package corp.common.e2e.headersInfo.helpers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.ws.rs.core.HttpHeaders;

import org.slf4j.MDC;

public class HelpersImpl implements Helpers {
	private static final String TRANSACTION_REF_HEADER = "X-txRef";
	private static final String CONSUMER_REF_HEADER = "X-cmRef";
	private static final String REMOTEHOST_REF_HEADER = "X-rhsRef";
	private static final String USERTRANSACTION_REF_HEADER = "X-usrTx";
	private static final String CHANNEL_REF_HEADER = "X-chRef";
	private static final String PRODUCT_REF_HEADER = "X-prRef";
	private static final String COUNTRY_HEADER = "X-country";
	private static final String COMMERCE_HEADER = "X-commerce";
	/**
	 * Placeholder for any context value that has no source.
	 */
	private static final String UNDEFINED = "Not defined";
	
	// MDC keys accepted from incoming headers or message properties
	List<String> propertyList = Arrays.asList("txRef","cmRef","rhsRef","usrTx","chRef","prRef","country","commerce");

	public Map<String, String> setHeaders(HttpHeaders headers) throws IllegalArgumentException, UnknownHostException {
		return setHeadersInfo(headers);
		}

	public Map<String, String> setHeaders(Message message) throws IllegalArgumentException, UnknownHostException, JMSException {
		return setHeadersInfo(message);
	}
	
	public Map<String, String> setHeaders(Map<String, String> headersList) throws IllegalArgumentException, UnknownHostException {
		try {
			// keys carry an "X-" prefix that is stripped before matching
			headersList.forEach((key, val) -> { 
				// "X-txRef" becomes "txRef". A key shorter than two characters throws
				// StringIndexOutOfBoundsException, and keys whose remainder is not in propertyList
				// are skipped.
				String find = key.substring(2); 
				if (propertyList.indexOf(find) != -1) {MDC.put(find, val); }
				} );
		
		// If getLocalHost throws UnknownHostException, the finally still clears the MDC.
		MDC.put("nodeRef", InetAddress.getLocalHost().getHostName());
		MDC.put("srvRef", UNDEFINED);
		MDC.put("txEpd", UNDEFINED);
		
		// The copy is taken before the finally runs, so it survives MDC.clear().
		return MDC.getCopyOfContextMap();
		
		} finally {MDC.clear();}
	}
	
	
	private Map<String, String> setHeadersInfo(HttpHeaders headers) throws IllegalArgumentException, UnknownHostException {		
		
		try {
			// With no headers every key gets the placeholder, including nodeRef, which the other
			// branch fills with the host name.
			if (headers == null) {
				MDC.put("txRef", UNDEFINED);
				MDC.put("cmRef", UNDEFINED);
				MDC.put("rhsRef", UNDEFINED);
				MDC.put("nodeRef", UNDEFINED);
				MDC.put("usrTx", UNDEFINED);
				MDC.put("chRef", UNDEFINED);
				MDC.put("prRef", UNDEFINED);
				MDC.put("country", UNDEFINED);
				MDC.put("commerce", UNDEFINED);
			} else {
				// A missing header becomes the placeholder, so all nine keys are present in the
				// result whenever headers is non-null.
				MDC.put("txRef", headers.getHeaderString(TRANSACTION_REF_HEADER) == null ? UNDEFINED : headers.getHeaderString(TRANSACTION_REF_HEADER));
				MDC.put("cmRef", headers.getHeaderString(CONSUMER_REF_HEADER) == null ? UNDEFINED : headers.getHeaderString(CONSUMER_REF_HEADER));
				MDC.put("rhsRef", headers.getHeaderString(REMOTEHOST_REF_HEADER) == null ? UNDEFINED : headers.getHeaderString(REMOTEHOST_REF_HEADER));
				MDC.put("nodeRef", InetAddress.getLocalHost().getHostName());
				MDC.put("usrTx", headers.getHeaderString(USERTRANSACTION_REF_HEADER) == null ? UNDEFINED : headers.getHeaderString(USERTRANSACTION_REF_HEADER));
				MDC.put("chRef", headers.getHeaderString(CHANNEL_REF_HEADER) == null ? UNDEFINED : headers.getHeaderString(CHANNEL_REF_HEADER));
				MDC.put("prRef", headers.getHeaderString(PRODUCT_REF_HEADER) == null ? UNDEFINED : headers.getHeaderString(PRODUCT_REF_HEADER));
				MDC.put("country", headers.getHeaderString(COUNTRY_HEADER) == null ? UNDEFINED : headers.getHeaderString(COUNTRY_HEADER));
				MDC.put("commerce", headers.getHeaderString(COMMERCE_HEADER) == null ? UNDEFINED : headers.getHeaderString(COMMERCE_HEADER));
			}
		MDC.put("srvRef", UNDEFINED);
		MDC.put("txEpd", UNDEFINED);
		
		return MDC.getCopyOfContextMap();
		
		} finally {MDC.clear();}
	}
	
	private Map<String, String> setHeadersInfo(Message message) throws IllegalArgumentException, UnknownHostException, JMSException {
		
		try {
				Enumeration<String> msgProperties = message.getPropertyNames();
				while (msgProperties.hasMoreElements()) {
					String property = msgProperties.nextElement();
					// Strips one character, unlike the two stripped by the map variant, so
					// "_txRef" becomes "txRef". Properties the message lacks are left out of the
					// result rather than set to the placeholder.
					String find = property.substring(1); 
					if (propertyList.indexOf(find) != -1) {MDC.put(find, message.getStringProperty(property)); }
				}			
			MDC.put("nodeRef", InetAddress.getLocalHost().getHostName());
			MDC.put("srvRef", UNDEFINED);
			MDC.put("txEpd", UNDEFINED);
			
			return MDC.getCopyOfContextMap();
			
		} finally {MDC.clear();}
	}
	
	public Map<String, String> setMethodName(String name, Map<String, String> actualMDC){
		try {
			// Loads actualMDC as the thread's context, so the returned copy holds its entries plus
			// srvRef.
			MDC.setContextMap(actualMDC);
			MDC.put("srvRef", name);
			
			return MDC.getCopyOfContextMap();
			
		} finally{MDC.clear();}
	}
	
	public Map<String, String> setTimeElapsed(String time, Map<String, String> actualMDC){
		try {
			MDC.setContextMap(actualMDC);
			// Same load, put, copy and clear sequence as setMethodName, writing txEpd.
			MDC.put("txEpd", time);
		
			return MDC.getCopyOfContextMap();
		
		} finally{MDC.clear();}
	}
}
