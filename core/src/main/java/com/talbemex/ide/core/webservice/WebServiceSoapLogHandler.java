/*
 * JAX-RPC handler that writes every SOAP request and response envelope to the debug log and always
 * lets the message continue down the handler chain. init must run first, since getHeaders reads
 * the stored HandlerInfo.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.util.Log;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

/**
 * Soap Requests/responses logs.
 */
public class WebServiceSoapLogHandler extends GenericHandler {

	protected HandlerInfo hi;

	public void init(HandlerInfo hi) {
		this.hi = hi;
	}

	public QName[] getHeaders() {
		return hi.getHeaders();
	}

	/**
	 * mc must be a SOAPMessageContext, or the cast throws ClassCastException.
	 */
	public void log(final String type, final MessageContext mc) throws Exception  {
		SOAPMessageContext smc = (SOAPMessageContext) mc;
		SOAPMessage message = smc.getMessage();
		Log.debug("{0} - {1}", type, message.getSOAPPart().getEnvelope().toString());
	}

	public boolean handleResponse(MessageContext mc) {
		// Logging errors are printed and swallowed, so a failed log never blocks the response.
		try {
			log("RESPONSE", mc);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean handleRequest(MessageContext mc) {

		try {
			log("REQUEST", mc);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		// continue on to next handler in the handler chain
		return true;
	}
}
