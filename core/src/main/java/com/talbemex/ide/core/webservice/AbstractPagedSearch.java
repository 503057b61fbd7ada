/*
 * Runs a paged web-service search: a subclass supplies the query and consumes each page in
 * processRecords. search() fetches the first page, then requests the next page by search id until
 * no pages remain or processRecords returns false. If the last fetched page has a failed status,
 * it throws with the status detail.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.util.Log;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.SearchResult;

public abstract class AbstractPagedSearch extends BaseWebService {

	public AbstractPagedSearch(WebServiceContext context) {
		super(context);
	}

	protected abstract SearchRecord getSearchRecord();
	protected abstract boolean processRecords(Record[] list);

	public void search() throws Exception {

		SearchResult result = context.getPort().search(getSearchRecord());
		String searchId = result.getSearchId();
		boolean hasNext = false;

		while (result.getStatus().isIsSuccess()) {

			Record[] recs = result.getRecordList().getRecord();
			Log.debug("Search: id={0} total={1} page size={2} index={3}",
					searchId, result.getTotalRecords(), result.getPageSize(), result.getPageIndex());
			
			if (!processRecords(recs)) {
				break;
			}

			// Pages remain while the total exceeds size times index: 250 records at size 100 on
			// page 2 gives 250 > 200, so page 3 is fetched.
			hasNext = result.getPageSize() != null && result.getPageIndex() != null &&
					result.getTotalRecords() > (result.getPageSize() * result.getPageIndex());

			if (hasNext) {
				result = context.getPort().searchMoreWithId(searchId, result.getPageIndex() + 1);
			}

			if (!hasNext) {
				break;
			}
		}

		if (result.getStatus().isIsSuccess() == false) {
			throw new Exception(WebServiceHelper.toString(result.getStatus().getStatusDetail()));
		}
	}

}
