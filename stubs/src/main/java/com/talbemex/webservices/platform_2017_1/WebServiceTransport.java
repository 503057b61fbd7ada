// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform_2017_1;

import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.SoapFault;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * The wire format between this client and the account (stand-in), one HTTP exchange per call.
 * <ul>
 * <li>Request: {@code POST <endpoint address>} (the address set with
 * NetSuiteServiceLocator.setNetSuitePortEndpointAddress, e.g.
 * {@code http://localhost:PORT/services/NetSuitePort_2017_1}), headers
 * {@code Content-Type: text/xml; charset=UTF-8} and {@code SOAPAction: <operation>} (e.g.
 * {@code getList}). The body is the XML of a {@link Request}:
 * {@code <request><operation>getList</operation><headers>..</headers><parameters>..</parameters></request>}.
 * headers maps the SOAP header names to their objects: {@code passport} (Passport: email,
 * password, account, role), {@code tokenPassport} (TokenPassport: account, consumerKey, token,
 * nonce, timestamp, signature) and {@code applicationInfo} (ApplicationInfo: applicationId).
 * parameters maps the parameter names of the NetSuitePortType operation to their values:
 * add(record), addList(record[]), updateList(record[]), delete(baseRef, deletionReason),
 * get(baseRef), getList(baseRef[]), search(searchRecord), searchMoreWithId(searchId, pageIndex),
 * getServerTime(), getDataCenterUrls(account), getCustomizationId(customizationType,
 * includeInactives), getSavedSearch(record).</li>
 * <li>Answer, HTTP 200: the XML of the operation's result (WriteResponse, WriteResponseList,
 * ReadResponse, ReadResponseList, SearchResult, GetServerTimeResult, GetDataCenterUrlsResult,
 * GetCustomizationIdResult, GetSavedSearchResult).</li>
 * <li>Answer, HTTP 500: the XML of the fault, a subclass of SoapFault, e.g.
 * {@code <InvalidCredentialsFault><code>INVALID_LOGIN_CREDENTIALS</code><message>..</message></InvalidCredentialsFault>};
 * the client throws it. Any other error answer is thrown as an AxisFault naming the HTTP
 * status.</li>
 * </ul>
 * The XML is XStream's, made by {@link #toXml(Object)} and read by {@link #fromXml(String)}, which
 * the account stand-in uses as well. It is XML 1.1, so that any text (control characters too) can
 * be carried. Elements are named by the simple class name. Where a class of
 * the proxy family (com.talbemex.suitetalk.proxy.v2017_1) extends the client class of the same
 * name (com.talbemex.webservices), the XML is read into the proxy class, so what is read can be
 * taken by callers of either family. Enumerations are written as their value text ({@code folder},
 * {@code _computer}).
 */
public final class WebServiceTransport {

	public static final String SOAP_ACTION = "SOAPAction";
	public static final String CONTENT_TYPE = "text/xml; charset=UTF-8";
	private static final String XML_DECLARATION = "<?xml version=\"1.1\" encoding=\"UTF-8\"?>\n";

	private static final XStream XSTREAM = createXStream();

	private WebServiceTransport() {
	}

	/** What the client sends for one operation. */
	public static class Request {
		private String operation;
		private Map<String, Object> headers;
		private Map<String, Object> parameters;

		public Request(String operation, Map<String, Object> headers, Map<String, Object> parameters) {
			this.operation = operation;
			this.headers = headers;
			this.parameters = parameters;
		}

		public String getOperation() {
			return operation;
		}

		/** @return the header object of the given name (passport, tokenPassport, applicationInfo) or null */
		public Object getHeader(String name) {
			return headers == null ? null : headers.get(name);
		}

		/** @return the value of the given parameter or null */
		public Object getParameter(String name) {
			return parameters == null ? null : parameters.get(name);
		}
	}

	public static String toXml(Object value) {
		StringWriter writer = new StringWriter();
		write(value, writer);
		return writer.toString();
	}

	private static void write(Object value, Writer writer) {
		try {
			writer.write(XML_DECLARATION);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
		XSTREAM.marshal(value, new PrettyPrintWriter(writer, PrettyPrintWriter.XML_1_1, new NoNameCoder()));
	}

	public static Object fromXml(String xml) {
		return XSTREAM.fromXML(xml);
	}

	/**
	 * Sends the operation to the endpoint and gives back what the account answers.
	 *
	 * @throws RemoteException the fault the account answers with, or an AxisFault when the call
	 *             could not be made
	 */
	public static Object call(URL endpoint, String operation, Map<String, Object> headers,
			Map<String, Object> parameters) throws RemoteException {
		if (endpoint == null) {
			throw new AxisFault("No endpoint address is set for " + operation);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", CONTENT_TYPE);
			connection.setRequestProperty(SOAP_ACTION, operation);
			try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
				write(new Request(operation, headers, parameters), writer);
			}
			int status = connection.getResponseCode();
			String body = read(status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream()
					: connection.getErrorStream());
			if (status == HttpURLConnection.HTTP_OK) {
				return fromXml(body);
			}
			Object fault = null;
			if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && body.startsWith("<")) {
				fault = fromXml(body);
			}
			if (fault instanceof SoapFault) {
				throw (SoapFault) fault;
			}
			throw new AxisFault("(" + status + ") " + connection.getResponseMessage() + " " + body);
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (IOException | RuntimeException e) {
			throw AxisFault.makeFault(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString(StandardCharsets.UTF_8.name()).trim();
		}
	}

	private static XStream createXStream() {
		XStream xstream = new XStream(new DomDriver(StandardCharsets.UTF_8.name(), new NoNameCoder()));
		xstream.allowTypesByWildcard(new String[] {"com.talbemex.webservices.**", "com.talbemex.suitetalk.**"});
		xstream.ignoreUnknownElements();
		xstream.alias("request", Request.class);
		Map<String, Class<?>> named = new LinkedHashMap<String, Class<?>>();
		for (Class<?> type : WebServiceTypes.TYPES) {
			Class<?> sameName = named.get(type.getSimpleName());
			// a proxy class that extends the client class of its name is read in its place
			if (sameName == null || sameName.isAssignableFrom(type)) {
				named.put(type.getSimpleName(), type);
				xstream.alias(type.getSimpleName(), type);
				if (sameName != null && !Modifier.isAbstract(type.getModifiers())) {
					xstream.addDefaultImplementation(type, sameName);
				}
			}
			if (SoapFault.class.isAssignableFrom(type)) {
				xstream.registerConverter(new FaultConverter(type));
			}
			else if (hasValueMethods(type)) {
				xstream.registerConverter(new ValueConverter(type));
			}
		}
		return xstream;
	}

	private static boolean hasValueMethods(Class<?> type) {
		try {
			type.getDeclaredMethod("fromValue", String.class);
			type.getMethod("getValue");
			return true;
		}
		catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** Writes an enumeration as its value and reads it back through its fromValue. */
	private static class ValueConverter implements SingleValueConverter {
		private final Class<?> type;

		ValueConverter(Class<?> type) {
			this.type = type;
		}

		@Override
		public boolean canConvert(@SuppressWarnings("rawtypes") Class candidate) {
			return candidate == type;
		}

		@Override
		public String toString(Object value) {
			try {
				return (String) type.getMethod("getValue").invoke(value);
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Object fromString(String value) {
			try {
				return type.getDeclaredMethod("fromValue", String.class).invoke(null, value);
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Writes a fault as its code and message. */
	private static class FaultConverter implements Converter {
		private final Class<?> type;

		FaultConverter(Class<?> type) {
			this.type = type;
		}

		@Override
		public boolean canConvert(@SuppressWarnings("rawtypes") Class candidate) {
			return candidate == type;
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			SoapFault fault = (SoapFault) source;
			write(writer, "code", fault.getCode());
			write(writer, "message", fault.getMessage1());
		}

		private void write(HierarchicalStreamWriter writer, String name, String value) {
			if (value != null) {
				writer.startNode(name);
				writer.setValue(value);
				writer.endNode();
			}
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			String code = null;
			String message = null;
			while (reader.hasMoreChildren()) {
				reader.moveDown();
				if ("code".equals(reader.getNodeName())) {
					code = reader.getValue();
				}
				else if ("message".equals(reader.getNodeName())) {
					message = reader.getValue();
				}
				reader.moveUp();
			}
			try {
				return type.getConstructor(String.class, String.class).newInstance(code, message);
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
