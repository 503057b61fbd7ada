// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform_2017_1;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetCustomizationIdResult;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetDataCenterUrlsResult;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetSavedSearchRecord;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetSavedSearchResult;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ReadResponse;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ReadResponseList;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.WriteResponse;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.WriteResponseList;
import com.talbemex.webservices.platform.core_2017_1.BaseRef;
import com.talbemex.webservices.platform.core_2017_1.DeletionReason;
import com.talbemex.webservices.platform.core_2017_1.GetServerTimeResult;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.SearchResult;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axis.message.SOAPHeaderElement;

/**
 * Sends each operation to the endpoint address with the headers set on this stub (passport,
 * token passport, application info), see {@link WebServiceTransport}.
 */
public class NetSuiteBindingStub extends org.apache.axis.client.Stub implements NetSuitePortType {

	public NetSuiteBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
		this.cachedEndpoint = endpointURL;
		this.service = service;
	}

	@Override
	public WriteResponse add(Record record) throws RemoteException {
		return (WriteResponse) invoke("add", "record", record);
	}

	@Override
	public WriteResponseList addList(Record[] record) throws RemoteException {
		return (WriteResponseList) invoke("addList", "record", record);
	}

	@Override
	public WriteResponseList updateList(Record[] record) throws RemoteException {
		return (WriteResponseList) invoke("updateList", "record", record);
	}

	@Override
	public WriteResponse delete(BaseRef baseRef, DeletionReason deletionReason) throws RemoteException {
		return (WriteResponse) invoke("delete", "baseRef", baseRef, "deletionReason", deletionReason);
	}

	@Override
	public ReadResponse get(BaseRef baseRef) throws RemoteException {
		return (ReadResponse) invoke("get", "baseRef", baseRef);
	}

	@Override
	public ReadResponseList getList(BaseRef[] baseRef) throws RemoteException {
		return (ReadResponseList) invoke("getList", "baseRef", baseRef);
	}

	@Override
	public SearchResult search(SearchRecord searchRecord) throws RemoteException {
		return (SearchResult) invoke("search", "searchRecord", searchRecord);
	}

	@Override
	public SearchResult searchMoreWithId(String searchId, int pageIndex) throws RemoteException {
		return (SearchResult) invoke("searchMoreWithId", "searchId", searchId, "pageIndex", pageIndex);
	}

	@Override
	public GetServerTimeResult getServerTime() throws RemoteException {
		return (GetServerTimeResult) invoke("getServerTime");
	}

	@Override
	public GetDataCenterUrlsResult getDataCenterUrls(String account) throws RemoteException {
		return (GetDataCenterUrlsResult) invoke("getDataCenterUrls", "account", account);
	}

	@Override
	public GetCustomizationIdResult getCustomizationId(CustomizationType customizationType, boolean includeInactives)
			throws RemoteException {
		return (GetCustomizationIdResult) invoke("getCustomizationId", "customizationType", customizationType,
				"includeInactives", includeInactives);
	}

	@Override
	public GetSavedSearchResult getSavedSearch(GetSavedSearchRecord record) throws RemoteException {
		return (GetSavedSearchResult) invoke("getSavedSearch", "record", record);
	}

	/** Names and values of the parameters alternate in parameters. */
	private Object invoke(String operation, Object... parameters) throws RemoteException {
		// Unlike a binding stub generated by Axis, which sends a SOAP envelope through an Axis
		// Call and its registered serializers, this one gathers the headers set on the stub and
		// the named parameters into ordered maps and posts them as XStream XML through
		// WebServiceTransport.
		Map<String, Object> headers = new LinkedHashMap<String, Object>();
		for (SOAPHeaderElement header : getHeaders()) {
			headers.put(header.getName(), header.getObjectValue());
		}
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (int i = 0; i < parameters.length; i += 2) {
			values.put((String) parameters[i], parameters[i + 1]);
		}
		return WebServiceTransport.call(cachedEndpoint, operation, headers, values);
	}
}
