/*
 * Supplies string-literal completions by querying content values for the given context over the
 * primary JDBC connection, honouring the lower-case internal id preference, and passing them
 * through ProposalDuplicateResolver.
 */
package com.talbemex.ide.eclipse.assist;

import com.talbemex.ide.core.assist.IProposalHandler;
import com.talbemex.ide.core.assist.ProposalDuplicateResolver;
import com.talbemex.ide.core.assist.data.ProposalData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.eclipse.preferences.Preferences;

import java.sql.Connection;
import java.util.List;

/**
 * Proposal handler that looks up content values for string literals.
 */
public class StringLiteralProposalHandler implements IProposalHandler {

	@Override
	public List<ProposalData> search(final ContextData parameters) throws Exception {
		// retrieve connection if available
		final Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();
		final ProposalDuplicateResolver resolver = new ProposalDuplicateResolver(DataManager.getInstance().getContentValues(connection, parameters,
				Preferences.isInternalIdLowerCase()));
		// resolve must run before getList so the returned list reflects the resolver's processing.
		resolver.resolve();
		return resolver.getList();
	}
}
