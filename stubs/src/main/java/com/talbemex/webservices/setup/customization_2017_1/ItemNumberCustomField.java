// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;


public class ItemNumberCustomField extends CustomFieldType {

	public ItemNumberCustomField() {
	}

}
