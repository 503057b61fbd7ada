// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.common;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.SearchRecord;

public class FolderSearchBasic extends com.talbemex.webservices.platform.common_2017_1.FolderSearchBasic implements SearchRecord {
	public FolderSearchBasic() {
	}
}
