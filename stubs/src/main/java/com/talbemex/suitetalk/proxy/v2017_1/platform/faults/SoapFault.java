// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.faults;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

public class SoapFault extends AxisFault {
	private String code;
	private String message1;

	public SoapFault() {
	}

	public SoapFault(String code, String message1) {
		super(message1);
		this.code = code;
		this.message1 = message1;
		// the account's faults carry their name as a detail element (invalidCredentialsFault, ...)
		String name = getClass().getSimpleName();
		addFaultDetail(new QName(Character.toLowerCase(name.charAt(0)) + name.substring(1)), code);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}
}
