// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core;

public interface SearchRecord extends com.talbemex.webservices.platform.core_2017_1.SearchRecord {
}
