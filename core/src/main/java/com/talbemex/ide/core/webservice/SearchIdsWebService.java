/*
 * Asks the remote service for the saved searches of one record type and turns each returned
 * reference into a SavedSearch. Each one holds the reference's script id and the type's value. A
 * failed status is not thrown. It is recorded as a generic message that getErrors gathers into one
 * text. Remote faults from the call itself propagate to the caller.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.database.data.SavedSearch;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetSavedSearchRecord;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetSavedSearchResult;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRefList;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.ExceededRecordCountFault;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.ExceededRequestLimitFault;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.ExceededRequestSizeFault;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.ExceededUsageLimitFault;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.InvalidCredentialsFault;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.InvalidSessionFault;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.UnexpectedErrorFault;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class SearchIdsWebService extends BaseWebService {
	
	/**
	 * Messages pile up across calls on the same instance, since nothing clears this list.
	 */
	protected List<String> errors = new ArrayList<>();

	protected List<SearchRecordType> searchRecordTypes = new ArrayList<>();
	
	public SearchIdsWebService(WebServiceContext context) {
		super(context);
	}
	
	public List<SavedSearch> getSavedSearches(SearchRecordType searchTypeSelected)
			throws ExceededRequestSizeFault, InvalidCredentialsFault, ExceededUsageLimitFault,
			ExceededRequestLimitFault, ExceededRecordCountFault, UnexpectedErrorFault, InvalidSessionFault,
			RemoteException {
		List<SavedSearch> savedSearches = new ArrayList<>();
		GetSavedSearchRecord getSaveSearchRec = new GetSavedSearchRecord(searchTypeSelected);
		GetSavedSearchResult getSavedSearchResult = context.getPort().getSavedSearch(getSaveSearchRec);
		if (getSavedSearchResult.getStatus().isIsSuccess()) {
			RecordRefList recRefList = getSavedSearchResult.getRecordRefList();
			RecordRef[] recRefArr = recRefList.getRecordRef();
			// A successful reply with no references returns null, while a failed reply returns an
			// empty list, so callers must handle both.
			if (recRefArr == null) {
				return null;
			}
			for (RecordRef recRef : recRefArr) {
				// Each reference is cast to CustomizationRef to read its script id; the first
				// SavedSearch argument is left null.
				SavedSearch savedSearch = new SavedSearch(null, ((CustomizationRef) recRef).getScriptId(),
						searchTypeSelected.getValue());
				savedSearches.add(savedSearch);
			}
		} else {
			errors.add("Error on syncing Search IDs.");
		}
		return savedSearches;
	}

	/**
	 * Returns null when nothing failed. Otherwise each message is followed by a newline, so two
	 * failed calls give the same line twice.
	 */
	public String getErrors() {
		if (errors.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder(100);
		for (String e : errors) {
			sb.append(e).append("\n");
		}
		return sb.toString();
	}
}
