/*
 * Checks a custom transaction type object's status list. When the parser's root tag is
 * customtransactiontype, validate passes the root tag info to validateStatuses, which appends to
 * the shared error list in two cases: an SDF0017 error when there are more than MAX_STATUSES
 * status children, and an SDF0018 error on each status whose id value appears more than once.
 * validateStatuses returns whether it added anything, and validate inverts that, so true means
 * this check found nothing. Any other root tag passes with true and adds no errors.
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

import org.apache.commons.lang3.StringUtils;

/**
 * Performs validation of custom transaction type custom object.
 */
public class CustomTransactionTypeObjectValidationExtension extends SdfValidationExtension {
    
    /**
     * Upper limit on status children: 25 statuses trigger SDF0017, while 24 do not. The same value
     * is also inserted into the error message.
     */
    public static final int MAX_STATUSES = 24;

	public CustomTransactionTypeObjectValidationExtension(final SdfObjectParser objectParser, final List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
	}

	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		if (!StringUtils.isEmpty(objParser.getRootTag()) && "customtransactiontype".equals(objParser.getRootTag())) {
		    SdfObjectParser.BaseTagInfo customTransactionTagInfo = objParser.getTagInfo();
		    // As in the other extensions, the result here is true only when this check finds
		    // no errors.
		    return !this.validateStatuses(customTransactionTagInfo);
		}
		return true;
	}
	
    /**
     * It is not possible to specify the same ID of status for several statuses and/or specify more than 24 statuses.
     * @param customTransactionTagInfo - custom transaction type to be validated
     * @return whether errors were found
     */
    private boolean validateStatuses(final SdfObjectParser.BaseTagInfo customTransactionTagInfo) {
    	boolean hasErrors = false;
        SdfObjectParser.BaseTagInfo statusesTagInfo = customTransactionTagInfo.getChildTagInfo("statuses");
        if (statusesTagInfo != null) {
        	List<BaseTagInfo> statusTagsInfo = statusesTagInfo.getChildTagsInfo("status");
        	if (statusTagsInfo != null) {
        	    // The size test does not stop the method, so an over-long list is still checked
        	    // for duplicate ids below.
        	    if (statusTagsInfo.size() > CustomTransactionTypeObjectValidationExtension.MAX_STATUSES) {
        	        getObjectErrors().add(new SdfObjectError(statusesTagInfo.getLineNo(), 
        	    	        SdfObjectErrorCode.SDF0017, Messages.bind(Messages.msg_custom_transaction_max_statuses_exceeded, 
        	    	        new String[]{Integer.toString(CustomTransactionTypeObjectValidationExtension.MAX_STATUSES)})));
        	        hasErrors = true;
        	    }
        		// The ids are collected once, up front, so that each status can count its own id
        		// against the whole list.
        		List<String> statusIds = this.getStatusIds(statusTagsInfo);
        		for (BaseTagInfo statusTagInfo : statusTagsInfo) {
        			BaseTagInfo idTagInfo = statusTagInfo.getChildTagInfo("id");
        			if (idTagInfo == null) {
        				continue;
        			}
        			// Ids are compared with equals, so only exact matches count. For ids A, B, A,
        			// both A statuses get a count of 2, so each gets its own error at its own
        			// line, and B gets none.
        			int statusIdOccurences = Collections.frequency(statusIds, idTagInfo.getTagValue());
        			if (statusIdOccurences > 1) {
        				getObjectErrors().add(new SdfObjectError(idTagInfo.getLineNo(), 
        						SdfObjectErrorCode.SDF0018, Messages.bind(Messages.msg_custom_transaction_duplicate_status_id, 
        						new String[]{idTagInfo.getTagValue()})));
        				hasErrors = true;
        			}
        		}
        	}
        }
        return hasErrors;
    }
    
    /**
     * Returns the id values in status order, repeats kept. The list is empty when no status has an
     * id.
     */
    private List<String> getStatusIds(final List<BaseTagInfo> statusTagsInfo) {
    	List<String> statusIds = new ArrayList<String>();
    	for (BaseTagInfo statusTagInfo : statusTagsInfo) {
    		// A status without an id child is skipped.
    		BaseTagInfo idTagInfo = statusTagInfo.getChildTagInfo("id");
    		if (idTagInfo != null) {
    			statusIds.add(idTagInfo.getTagValue());
    		}
    	}
    	return statusIds;
    }
}
