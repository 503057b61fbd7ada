/*
 * Contract for checking an object XML file described by a context.
 */
package com.talbemex.ide.core.suiteapp.delegate.validatexml;

import com.talbemex.suiteapp.context.ValidateXmlContext;

public interface ValidateXmlService {
	
	void validateXml(ValidateXmlContext sdfContext) throws Exception;
}
