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

import java.rmi.RemoteException;

/**
 * The operations of the account's web services that the IDE calls. Results are given as the
 * proxy classes, which extend the client classes of the same name, so callers of either family
 * can take them.
 */
public interface NetSuitePortType extends java.rmi.Remote {

	WriteResponse add(Record record) throws RemoteException;

	WriteResponseList addList(Record[] record) throws RemoteException;

	WriteResponseList updateList(Record[] record) throws RemoteException;

	WriteResponse delete(BaseRef baseRef, DeletionReason deletionReason) throws RemoteException;

	ReadResponse get(BaseRef baseRef) throws RemoteException;

	ReadResponseList getList(BaseRef[] baseRef) throws RemoteException;

	SearchResult search(SearchRecord searchRecord) throws RemoteException;

	SearchResult searchMoreWithId(String searchId, int pageIndex) throws RemoteException;

	GetServerTimeResult getServerTime() throws RemoteException;

	GetDataCenterUrlsResult getDataCenterUrls(String account) throws RemoteException;

	GetCustomizationIdResult getCustomizationId(CustomizationType customizationType, boolean includeInactives)
			throws RemoteException;

	GetSavedSearchResult getSavedSearch(GetSavedSearchRecord record) throws RemoteException;
}
