/*
 * Declares the lookup contract: for given context data, return the matching proposals, and allow
 * any exception to propagate.
 */
package com.talbemex.ide.core.assist;

import com.talbemex.ide.core.assist.data.ProposalData;
import com.talbemex.ide.core.context.data.ContextData;

import java.util.List;

public interface IProposalHandler {

    List<ProposalData> search(ContextData context) throws Exception;

}
