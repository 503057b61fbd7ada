/*
 * Checks the status list of a customtransactiontype object. validate acts only on that root tag
 * and passes it to validateStatuses. That method reports too many status entries and any repeated
 * status id to the shared error list, and says whether it added any.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CustomTransactionTypeObjectValidationExtension extends SdfValidationExtension {

	/**
	 * Upper bound on status children: 24 passes and 25 gives SDF0017.
	 */
	public static final int MAX_STATUSES = 24;

	public CustomTransactionTypeObjectValidationExtension(SdfObjectParser objectParser,
			List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
	}

	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		if (!StringUtils.isEmpty(objParser.getRootTag())
				&& "customtransactiontype".equals(objParser.getRootTag())) {
			BaseTagInfo customTransactionTagInfo = objParser.getTagInfo();
			// As in the other extensions, this returns true when no errors were found.
			return !validateStatuses(customTransactionTagInfo);
		}
		return true;
	}

	/**
	 * Returns true when it added at least one error; no statuses child or no status list means no
	 * errors.
	 */
	private boolean validateStatuses(BaseTagInfo customTransactionTagInfo) {
		boolean hasErrors = false;
		BaseTagInfo statusesTagInfo = customTransactionTagInfo.getChildTagInfo("statuses");
		if (statusesTagInfo != null) {
			List<BaseTagInfo> statusTagsInfo = statusesTagInfo.getChildTagsInfo("status");
			if (statusTagsInfo != null) {

				// The count check adds a single error at the statuses line and does not stop the
				// duplicate check below.
				if (statusTagsInfo.size() > MAX_STATUSES) {
					getObjectErrors().add(new SdfObjectError(statusesTagInfo.getLineNo(),
							SdfObjectErrorCode.SDF0017, Messages.bind(
									Messages.msg_custom_transaction_max_statuses_exceeded, new String[] { Integer.toString(MAX_STATUSES)})));
					hasErrors = true;
				}

				List<String> statusIds = getStatusIds(statusTagsInfo);

				// Each occurrence of a duplicated id is reported. For example, ids [A, B, A] give
				// two SDF0018 errors, both for A. A status without an id child is skipped, here
				// and in getStatusIds.
				for (BaseTagInfo statusTagInfo : statusTagsInfo) {
					BaseTagInfo idTagInfo = statusTagInfo.getChildTagInfo("id");
					if (idTagInfo == null) {
						continue;
					}
					// Collections.frequency compares with equals, so ids match only as exact,
					// case-sensitive strings.
					int statusIdOccurences = Collections.frequency(statusIds, idTagInfo.getTagValue());
					if (statusIdOccurences > 1) {
						getObjectErrors().add(new SdfObjectError(idTagInfo.getLineNo(),
								SdfObjectErrorCode.SDF0018, Messages.bind(
										Messages.msg_custom_transaction_duplicate_status_id, new String[] { idTagInfo.getTagValue() })));
						hasErrors = true;
					}
				}
			}
		}
		return hasErrors;
	}


	/**
	 * Collects id values in status order and leaves out statuses with no id child, so those are
	 * never counted as duplicates.
	 */
	private List<String> getStatusIds(List<BaseTagInfo> statusTagsInfo) {
		List<String> statusIds = new ArrayList<String>();
		for (BaseTagInfo statusTagInfo : statusTagsInfo) {
			BaseTagInfo idTagInfo = statusTagInfo.getChildTagInfo("id");
			if (idTagInfo != null) {
				statusIds.add(idTagInfo.getTagValue());
			}
		}
		return statusIds;
	}

}
