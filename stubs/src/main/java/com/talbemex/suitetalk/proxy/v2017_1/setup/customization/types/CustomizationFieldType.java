// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.setup.customization.types;

import java.util.HashMap;
import java.util.Map;

public class CustomizationFieldType extends com.talbemex.webservices.setup.customization_2017_1.types.CustomizationFieldType {
	private static final Map<String, CustomizationFieldType> table = new HashMap<String, CustomizationFieldType>();

	protected CustomizationFieldType(String value) {
		super(value);
		table.put(value, this);
	}

	/** Values this client names no constant for are kept as they come. */
	public static synchronized CustomizationFieldType fromValue(String value) {
		CustomizationFieldType known = table.get(value);
		return known != null ? known : new CustomizationFieldType(value);
	}
}
