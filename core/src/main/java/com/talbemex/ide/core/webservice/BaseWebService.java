/*
 * Holds the WebServiceContext that subclasses use to reach the service port; both getters return
 * the same field and setContext replaces it.
 */
package com.talbemex.ide.core.webservice;

public class BaseWebService {

	protected WebServiceContext context;

	public BaseWebService(WebServiceContext context) {
		this.context = context;
	}
	
	public WebServiceContext getContext() {
		return context;
	}

	public WebServiceContext getWebServiceContext() {
		return context;
	}

	public void setContext(WebServiceContext context) {
		this.context = context;
	}
	
}
