/*
 * Fetches the saved searches of one record type from the web service port and turns each returned
 * reference into a SavedSearch keyed by its script id. getSavedSearches builds the request and
 * calls the port held by the inherited context. On a failed status it records a message in errors
 * instead of throwing, and getErrors later joins those messages. Nothing here clears errors, so
 * messages from earlier calls pile up on the same instance.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.database.data.SavedSearch;
import com.talbemex.webservices.platform.core_2017_1.CustomizationRef;
import com.talbemex.webservices.platform.core_2017_1.GetSavedSearchRecord;
import com.talbemex.webservices.platform.core_2017_1.GetSavedSearchResult;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.core_2017_1.RecordRefList;
import com.talbemex.webservices.platform.core_2017_1.types.SearchRecordType;
import com.talbemex.webservices.platform.faults_2017_1.ExceededRecordCountFault;
import com.talbemex.webservices.platform.faults_2017_1.ExceededRequestLimitFault;
import com.talbemex.webservices.platform.faults_2017_1.ExceededRequestSizeFault;
import com.talbemex.webservices.platform.faults_2017_1.ExceededUsageLimitFault;
import com.talbemex.webservices.platform.faults_2017_1.InvalidCredentialsFault;
import com.talbemex.webservices.platform.faults_2017_1.InvalidSessionFault;
import com.talbemex.webservices.platform.faults_2017_1.UnexpectedErrorFault;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class SearchIdsWebService extends BaseWebService {
	
	protected List<String> errors = new ArrayList<String>();
	protected List<SearchRecordType> searchRecordTypes = new ArrayList<SearchRecordType>();
	
	public SearchIdsWebService(WebServiceContext context) {
		super( context );
	}
	
	public List<SavedSearch> getSavedSearches(SearchRecordType searchTypeSelected) throws ExceededRequestSizeFault,
			InvalidCredentialsFault, ExceededUsageLimitFault, ExceededRequestLimitFault, ExceededRecordCountFault,
			UnexpectedErrorFault, InvalidSessionFault, RemoteException {
		List<SavedSearch> savedSearches = new ArrayList<SavedSearch>();
		
		GetSavedSearchRecord getSaveSearchRec = new GetSavedSearchRecord(searchTypeSelected);
		
		GetSavedSearchResult getSavedSearchResult = context.getPort().getSavedSearch(getSaveSearchRec);
		
		if (getSavedSearchResult.getStatus().isIsSuccess()) {
			
			RecordRefList recRefList = getSavedSearchResult.getRecordRefList();
			RecordRef[] recRefArr = recRefList.getRecordRef();
			// A successful status with no references gives null rather than an empty list, so
			// callers see null here and an empty list on failure.
			if(recRefArr == null) {
				return null;
			}
			for(RecordRef recRef : recRefArr) {
				// Each reference is cast through Object to CustomizationRef, so a reference of any
				// other runtime class throws ClassCastException.
				CustomizationRef cRef = (CustomizationRef)(Object)recRef;
				// The saved search gets a null id, the script id and the string value of the
				// chosen search type, for example the value of SearchRecordType.customer.
				SavedSearch savedSearch = new SavedSearch(null, cRef.getScriptId(), searchTypeSelected.getValue());
				savedSearches.add(savedSearch);
			}
		} else {
			this.errors.add("Error on syncing Search IDs.");
			return savedSearches;
		}
		
		return savedSearches;
	}

	/**
	 * Returns null when no message was recorded; otherwise every message followed by a newline, so
	 * one failed call gives "Error on syncing Search IDs.\n".
	 */
	public String getErrors() {
		if ( errors.size() == 0 )
			return null;
		StringBuilder sb = new StringBuilder( 100 );
		for ( String e : errors )
			sb.append( e ).append( "\n" );
		return sb.toString();
	}
}
