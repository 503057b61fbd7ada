/*
 * Reads the record type and script id from an object XML file and rejects the file, naming it,
 * when either is missing.
 */
package com.talbemex.ide.core.suiteapp.delegate.validatexml;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.suiteapp.context.ValidateXmlContext;

import org.apache.commons.lang3.StringUtils;

public class ValidateXmlServiceImpl implements ValidateXmlService {

	@Override
	public void validateXml(ValidateXmlContext validateXmlContext) throws Exception {
		
		CustomObjectKey customObjectKey = SuiteCloudUtil.getRecordInfoFromXmlFile(validateXmlContext.getProjectFolder(), validateXmlContext.getFile(), validateXmlContext.getScriptId());
		
		validateXml(validateXmlContext.getFile().getName(), customObjectKey);
	}


	/**
	 * StringUtils.isEmpty treats null as empty, so a null or empty type or fully qualified script
	 * id raises the same message.
	 */
	private void validateXml(String filename, CustomObjectKey key) throws Exception {

		if (StringUtils.isEmpty(key.getType()) || StringUtils.isEmpty(key.getFullyQualifiedScriptId())) {
			throw new Exception(Messages.bind(Messages.msg_missing_type_or_script_id, filename));
		}
	}

}
