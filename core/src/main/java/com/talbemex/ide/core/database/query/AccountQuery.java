/*
 * Looks up one ACCOUNT row by UUID, with columns aliased under the ACCOUNT__ prefix, and turns the
 * first row of the result into an Account.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.database.data.Account;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AccountQuery extends AbstractQuery {

	protected String uuid;

	public AccountQuery(Connection connection, String uuid) {
		super(connection);
		this.uuid = uuid;
	}

	@Override
	public void buildQuery() {
		sql.add("select ACCOUNT_ID as ACCOUNT__ACCOUNT_ID, UUID as ACCOUNT__UUID, HAS_CUSTOM_RECORD as ACCOUNT__HAS_CUSTOM_RECORD ");
		sql.add("from ACCOUNT where UUID=?");
		sql.getParameters().add(uuid);
	}

	public static Account mapAccount(ResultSet result) throws SQLException {
		// Reads at most one row and returns null when no account matches.
		if (result.next()) {
			return new Account(result);
		}
		return null;
	}
}
