/*
 * Refreshes one account's metadata rows in the local database from another H2 database file,
 * inside a single transaction. update() runs the steps in a fixed order on the shared connection
 * field. It links each listed source table as LINK_<name> and snapshots the account's current
 * record and sublist ids into TEMP tables. It then deletes the old rows and copies the source
 * rows, finding each parent id again through INTERNAL_ID and ACCOUNT_ID. Finally it prunes or
 * repoints rows that still use old ids and drops the links. Each step relies on state left by the
 * one before, so the protected steps are only meaningful in update()'s order.
 */
package com.talbemex.ide.core.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseUpdate {
	
	/**
	 * Tables with an ACCOUNT_ID column: removeData deletes only this account's rows from them, so
	 * other accounts' rows survive the refresh. Both arrays also name the source tables that get
	 * LINK_ counterparts.
	 */
	protected String[] accountTables = {
			"RECORD", "RECORD_FIELD", "SUBLIST", "SUBLIST_FIELD", "SEARCH_FILTER_FIELD", "SEARCH_COLUMN_FIELD",
			"SEARCH_JOIN"
	};
	/**
	 * Tables without an account scope; removeData empties them completely and copyData refills
	 * them from the source file.
	 */
	protected String[] nonAccountTables = {
			"SUBRECORD_LINK", "RECORD_TYPE", "ATTACH_RECORD", "TAB", "TRANSFORM_TYPE",
			"OPTION", "OPTION_ITEM", "OPTION_ITEM_FILTER",  "VERSION"			
	};
	
	protected Connection connection;
	protected String filename;
	/**
	 * Account whose rows are replaced; every account-scoped delete, snapshot and id lookup filters
	 * on this value, and nothing shown here changes it.
	 */
	protected Long accountId = 1L;
	protected String user;
	protected String password;
	
	/**
	 * filename is placed directly after jdbc:h2: when the links are built, and user and password
	 * are the credentials for that source database.
	 */
	public DatabaseUpdate(String filename, String user, String password){
		this.filename = filename;
		this.user = user;
		this.password = password;
	}
	
	// Escapes single quotes for use inside an SQL string literal
	private static String quoteLiteral(String value) {
		// Doubles each single quote, so a'b becomes a''b; null stays null, which
		// StringBuilder.append then writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds H2's create linked table statement exposing source table T as local LINK_T; for
	 * RECORD and filename db it yields create linked table
	 * LINK_RECORD('org.h2.Driver','jdbc:h2:db','user','pw','RECORD');. The table name is not
	 * quoted because it only comes from the fixed arrays.
	 */
	protected String getLinkedTableSQL(String table) 	{
		StringBuilder sb = new StringBuilder(100);
		sb.append("create linked table LINK_").append(table);
		sb.append("('org.h2.Driver','jdbc:h2:").append(quoteLiteral(filename));
		sb.append("','").append(quoteLiteral(user)).append("','").append(quoteLiteral(password)).append("','").append(table).append("');");
		return sb.toString();
	}
	
	/**
	 * Called after dropLinks in update(), so no LINK_ table with the same name is present when
	 * each one is created.
	 */
	protected void createLinks() throws SQLException {
		Statement stmt = connection.createStatement();
		for(String table : accountTables){
			stmt.execute(getLinkedTableSQL(table));
		}
		for(String table : nonAccountTables){
			stmt.execute(getLinkedTableSQL(table));
		}
	}
	
	protected String getDropLinkTableSQL(String table){
		StringBuilder sb = new StringBuilder(100);
		sb.append("drop table if exists LINK_").append(table);
		return sb.toString();
	}
	
	/**
	 * Uses drop if exists, so it succeeds both before any links exist and after createLinks has
	 * made them.
	 */
	protected void dropLinks() throws SQLException {
		Statement stmt = connection.createStatement();		
		for(String table : accountTables){
			stmt.execute(getDropLinkTableSQL(table));
		}
		for(String table : nonAccountTables){
			stmt.execute(getDropLinkTableSQL(table));
		}
	}
	
	/**
	 * Snapshots the account's current RECORD and SUBLIST ids with their INTERNAL_ID before
	 * removeData deletes those rows; removeOrphans and updateReferences later map old ids to new
	 * ones through these snapshots.
	 */
	protected void createTempTables() throws SQLException {
		Statement stmt = connection.createStatement();
		stmt.execute("create table if not exists TEMP_RECORD(" + 
				"RECORD_ID BIGINT, INTERNAL_ID VARCHAR);");
		// The table is only created when absent, so rows from an earlier run are cleared before
		// the new snapshot is taken.
		stmt.execute("delete from TEMP_RECORD;");
		stmt.execute("insert into TEMP_RECORD(RECORD_ID, INTERNAL_ID) "
				+ "(select RECORD_ID, INTERNAL_ID from RECORD where ACCOUNT_ID="+accountId+");");
		
		stmt.execute("create table if not exists TEMP_SUBLIST(" + 
				"RECORD_ID BIGINT, SUBLIST_ID BIGINT, INTERNAL_ID VARCHAR);");
		stmt.execute("delete from TEMP_SUBLIST;");
		stmt.execute("insert into TEMP_SUBLIST(RECORD_ID, SUBLIST_ID, INTERNAL_ID) "
				+ "(select RECORD_ID, SUBLIST_ID, INTERNAL_ID from SUBLIST where ACCOUNT_ID="+accountId+");");		
	}
	
	protected void removeData() throws SQLException {
		Statement stmt = connection.createStatement();
		for(String table : accountTables){			
			StringBuilder sb = new StringBuilder(100);
			sb.append("delete from ").append(table);
			sb.append(" where ACCOUNT_ID=").append(accountId);
			stmt.execute(sb.toString());						
		}
		// Unscoped tables lose every row, whatever account the data relates to.
		for(String table : nonAccountTables){
			StringBuilder sb = new StringBuilder(100);
			sb.append("delete from ").append(table);
			stmt.execute(sb.toString());						
		}
	}

	/**
	 * Statements run in array order, and later ones depend on rows inserted by earlier ones.
	 * RECORD comes first because every child insert finds its local parent by joining the source
	 * parent in LINK_RECORD to RECORD on INTERNAL_ID and ACCOUNT_ID. For example, a source field
	 * with RECORD_ID 7, whose source record has INTERNAL_ID customer, is inserted under whatever
	 * RECORD_ID the local customer row now has. SUBLIST precedes SUBLIST_FIELD, and both field
	 * tables precede SUBRECORD_LINK, for the same reason.
	 */
	protected void copyData() throws SQLException {
		String[] copySqls = {
				// RECORD
				"insert into RECORD(INTERNAL_ID,NAME,DESC,TYPE,ACCOUNT_ID,ORIGIN) " + 
				"(select INTERNAL_ID,NAME,DESC,TYPE,ACCOUNT_ID,ORIGIN " + 
				"from LINK_RECORD)",

				// RECORD_FIELD
				"insert into RECORD_FIELD(RECORD_ID,INTERNAL_ID,NAME,FIELD_TYPE,IS_REQUIRED,IS_NLAPISUBMITFIELD," + 
				"DESC,ACCOUNT_ID,ORIGIN) " + 
				"(select R.RECORD_ID,LRF.INTERNAL_ID,LRF.NAME,LRF.FIELD_TYPE,LRF.IS_REQUIRED,LRF.IS_NLAPISUBMITFIELD,"
				+ "LRF.DESC,LRF.ACCOUNT_ID,LRF.ORIGIN "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_RECORD_FIELD LRF "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LRF.RECORD_ID)",
				
				// SUBLIST
				"insert into SUBLIST(RECORD_ID,INTERNAL_ID,NAME,SUBLIST_TYPE,DESC,ACCOUNT_ID,ORIGIN) " + 
				"(select R.RECORD_ID,LS.INTERNAL_ID,LS.NAME,LS.SUBLIST_TYPE,LS.DESC,LS.ACCOUNT_ID,LS.ORIGIN "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_SUBLIST LS "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LS.RECORD_ID)",
				
				// SUBLIST_FIELD
				"insert into SUBLIST_FIELD(RECORD_ID,SUBLIST_ID,INTERNAL_ID,NAME,FIELD_TYPE,IS_REQUIRED,DESC,"
				+ "ACCOUNT_ID,ORIGIN) "
				+ "(select R.RECORD_ID, S.SUBLIST_ID, "
				+ "LSF.INTERNAL_ID,LSF.NAME,LSF.FIELD_TYPE,LSF.IS_REQUIRED,LSF.DESC,"
				+ "LSF.ACCOUNT_ID,LSF.ORIGIN "
				+ "from RECORD R, SUBLIST S, "
				+ "LINK_RECORD LR, "
				+ "LINK_SUBLIST LS, "
				+ "LINK_SUBLIST_FIELD LSF "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and S.INTERNAL_ID=LS.INTERNAL_ID "
				+ "and R.RECORD_ID=S.RECORD_ID and LR.RECORD_ID=LS.RECORD_ID "
				+ "and LSF.RECORD_ID=LR.RECORD_ID and LSF.SUBLIST_ID=LS.SUBLIST_ID)",
				
				// SUBRECORD_LINK for Record Field
				"insert into SUBRECORD_LINK(RECORD_ID,SUBLIST_FIELD_ID,RECORD_FIELD_ID,SUBRECORD_RECORD_ID) "
				+ "(select RF.RECORD_ID, LSL.SUBLIST_FIELD_ID, RF.RECORD_FIELD_ID, "
				+ "(select R2.RECORD_ID from RECORD R2, LINK_RECORD LR2 "
				+ "where R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LSL.SUBRECORD_RECORD_ID) "
				+ "as SUBRECORD_RECORD_ID "
				+ "from LINK_SUBRECORD_LINK LSL,"
				+ "LINK_RECORD LR, "
				+ "LINK_RECORD_FIELD LRF, "
				+ "RECORD R, "
				+ "RECORD_FIELD RF "
				+ "where LSL.RECORD_ID=LR.RECORD_ID "
				+ "and LR.RECORD_ID=LRF.RECORD_ID and LSL.RECORD_ID=LRF.RECORD_ID and LSL.RECORD_FIELD_ID=LRF.RECORD_FIELD_ID "
				+ "and R.RECORD_ID=RF.RECORD_ID and R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID "
				+ "and RF.INTERNAL_ID=LRF.INTERNAL_ID)",
				// SUBRECORD_LINK for Sublist Field
				"insert into SUBRECORD_LINK(RECORD_ID,SUBLIST_FIELD_ID,RECORD_FIELD_ID,SUBRECORD_RECORD_ID) "
				+ "(select R.RECORD_ID, SF.SUBLIST_FIELD_ID, LSL.RECORD_FIELD_ID,  "
				+ " (select R2.RECORD_ID from RECORD R2, LINK_RECORD LR2 "
				+ "  where R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LSL.SUBRECORD_RECORD_ID) "
				+ "as SUBRECORD_RECORD_ID "
				+ "from LINK_SUBRECORD_LINK LSL,"
				+ "LINK_RECORD LR, "
				+ "LINK_SUBLIST LS, "
				+ "LINK_SUBLIST_FIELD LSF, "
				+ "RECORD R, "
				+ "SUBLIST S, "
				+ "SUBLIST_FIELD SF "
				+ "where LSL.RECORD_ID=LR.RECORD_ID and LR.RECORD_ID=LS.RECORD_ID and LSF.RECORD_ID=LR.RECORD_ID "
				+ "and LS.SUBLIST_ID=LSF.SUBLIST_ID and LSL.SUBLIST_FIELD_ID=LSF.SUBLIST_FIELD_ID "
				+ "and R.RECORD_ID=S.RECORD_ID and S.SUBLIST_ID=SF.SUBLIST_ID and SF.RECORD_ID=R.RECORD_ID "
				+ "and R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and S.INTERNAL_ID=LS.INTERNAL_ID and SF.INTERNAL_ID=LSF.INTERNAL_ID)",				
				
				// TAB
				"insert into TAB(RECORD_ID,INTERNAL_ID,NAME,DESC) "
				+ "(select R.RECORD_ID,LT.INTERNAL_ID,LT.NAME,LT.DESC "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_TAB LT "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LT.RECORD_ID)",
				
				// SEARCH_FILTER_FIELD
				"insert into SEARCH_FILTER_FIELD(RECORD_ID,INTERNAL_ID,NAME,FIELD_TYPE,DESC,"
				+ "ACCOUNT_ID,ORIGIN) "
				+ "(select R.RECORD_ID,LSF.INTERNAL_ID,LSF.NAME,LSF.FIELD_TYPE,LSF.DESC,"
				+ "LSF.ACCOUNT_ID,LSF.ORIGIN "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_SEARCH_FILTER_FIELD LSF "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LSF.RECORD_ID)",
				
				// SEARCH_COLUMN_FIELD
				"insert into SEARCH_COLUMN_FIELD(RECORD_ID,INTERNAL_ID,NAME,FIELD_TYPE,DESC,"
				+ "ACCOUNT_ID,ORIGIN) "
				+ "(select R.RECORD_ID,LSC.INTERNAL_ID,LSC.NAME,LSC.FIELD_TYPE,LSC.DESC,"
				+ "LSC.ACCOUNT_ID,LSC.ORIGIN "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_SEARCH_COLUMN_FIELD LSC "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LSC.RECORD_ID)",
				
				// SEARCH_JOIN
				"insert into SEARCH_JOIN(RECORD_ID,INTERNAL_ID,NAME,JOIN_DESC,ACTUAL_JOIN_NAME,"
				+ "ACTUAL_JOIN_INTERNAL_ID,DESC,ACCOUNT_ID,ORIGIN) "
				+ "(select R.RECORD_ID,LSJ.INTERNAL_ID,LSJ.NAME,LSJ.JOIN_DESC,"
				+ "LSJ.ACTUAL_JOIN_NAME,LSJ.ACTUAL_JOIN_INTERNAL_ID,LSJ.DESC,"
				+ "LSJ.ACCOUNT_ID,LSJ.ORIGIN "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_SEARCH_JOIN LSJ "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LSJ.RECORD_ID)",
				
				// TRANSFORM_TYPE
				"insert into TRANSFORM_TYPE(RECORD_ID,TARGET_RECORD_ID,FIELD_DEFAULTS) "
				+ "(select R.RECORD_ID,R2.RECORD_ID as TARGET_RECORD_ID, LTT.FIELD_DEFAULTS "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_TRANSFORM_TYPE LTT, "
				+ "LINK_RECORD LR2, "
				+ "RECORD R2 "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LTT.RECORD_ID "
				+ "and R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LTT.TARGET_RECORD_ID)",
				
				// ATTACH_RECORD
				"insert into ATTACH_RECORD(ATTACH_FROM_RECORD_ID,ATTACH_TO_RECORD_ID) "
				+ "(select R.RECORD_ID,R2.RECORD_ID "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_ATTACH_RECORD LAR, "
				+ "LINK_RECORD LR2, "
				+ "RECORD R2 "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LAR.ATTACH_FROM_RECORD_ID "
				+ "and R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LAR.ATTACH_TO_RECORD_ID)",
				
				// RECORD_TYPE
				"insert into RECORD_TYPE(RECORD_ID,RECORD_TYPE) "
				+ "(select R.RECORD_ID,LRT.RECORD_TYPE "
				+ "from RECORD R, "
				+ "LINK_RECORD LR, "
				+ "LINK_RECORD_TYPE LRT "
				+ "where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LRT.RECORD_ID)",
				
				// OPTION
				"insert into OPTION(OPTION_ID,NAME) "
				+ "(select OPTION_ID,NAME "
				+ "from LINK_OPTION)",
				// OPTION_ITEM
				"insert into OPTION_ITEM(OPTION_ITEM_ID,OPTION_ID,INTERNAL_ID,NAME,DESC,INTERNAL_ID_LOWER_CASE) "
				+ "(select OPTION_ITEM_ID,OPTION_ID,INTERNAL_ID,NAME,DESC,INTERNAL_ID_LOWER_CASE "
				+ "from LINK_OPTION_ITEM)",
				// OPTION_ITEM_FILTER
				"insert into OPTION_ITEM_FILTER(OPTION_ITEM_FILTER_ID,OPTION_ITEM_ID,FILTER_VALUE,FILTER_OP) "
				+ "(select OPTION_ITEM_FILTER_ID,OPTION_ITEM_ID,FILTER_VALUE,FILTER_OP "
				+ "from LINK_OPTION_ITEM_FILTER)",
				
				// VERSION
				"insert into VERSION(SCHEMA_VERSION, UPDATE_DATE) (select SCHEMA_VERSION, UPDATE_DATE from LINK_VERSION)"				
		};
		// OPTION, OPTION_ITEM and OPTION_ITEM_FILTER keep their source ids, so their references to
		// each other need no remapping; the scalar subqueries in the SUBRECORD_LINK inserts give a
		// null SUBRECORD_RECORD_ID when the source subrecord has no local match.
		Statement stmt = connection.createStatement();
		for(String sql: copySqls){
			stmt.execute(sql);
		}

	}
	
	/**
	 * Targets rows that removeData kept because their ACCOUNT_ID differs, but whose RECORD_ID
	 * points at an old record of this account. A TEMP_RECORD row counts as orphaned when no new
	 * RECORD row shares its INTERNAL_ID for this account, and child rows under its old id are
	 * deleted. This must run before updateReferences, whose scalar subquery would otherwise set
	 * RECORD_ID to null for those rows.
	 */
	protected void removeOrphans() throws SQLException {
		String[] recordTables = {
				"RECORD_FIELD", "SUBLIST", "SUBLIST_FIELD", "SEARCH_FILTER_FIELD",
				"SEARCH_COLUMN_FIELD", "SEARCH_JOIN"
		};
		for(String table: recordTables){
			StringBuilder sb = new StringBuilder(100);
			sb.append("delete from ").append(table).append(" where RECORD_ID in ");
			sb.append("(select T.RECORD_ID from TEMP_RECORD T ");
			sb.append("where not exists (select 1 from RECORD R where R.INTERNAL_ID=T.INTERNAL_ID and R.ACCOUNT_ID=?))");
			executeForAccount(sb.toString());
		}
		// Sublist-level pass: an old sublist is orphaned when no new sublist with the same
		// INTERNAL_ID exists under a record whose INTERNAL_ID matches the old record's.
		String[] sublistTables = {
				"SUBLIST_FIELD", 
		};
		for(String table: sublistTables){
			StringBuilder sb = new StringBuilder(100);
			sb.append("delete from ").append(table).append(" where SUBLIST_ID in ");
			sb.append("(select TS.SUBLIST_ID ");
			sb.append("from TEMP_SUBLIST TS, TEMP_RECORD TR ");
			sb.append("where TS.RECORD_ID=TR.RECORD_ID ");
			sb.append("and not exists (select 1 from RECORD R, SUBLIST S where R.RECORD_ID=S.RECORD_ID ");
			sb.append("and R.INTERNAL_ID=TR.INTERNAL_ID and R.ACCOUNT_ID=? and TS.INTERNAL_ID=S.INTERNAL_ID) ");
			sb.append(")");
			executeForAccount(sb.toString());
		}
		
	}
	
	/**
	 * Repoints surviving rows from old ids to new ones: for each row whose RECORD_ID is in
	 * TEMP_RECORD, the new RECORD_ID is that of the local record with the same INTERNAL_ID for
	 * this account. For example, if TEMP_RECORD holds (12, customer) and the refreshed customer
	 * record now has id 42, rows with RECORD_ID 12 become 42.
	 */
	protected void updateReferences() throws SQLException {
		String[] recordTables = {
				"RECORD_TYPE", "RECORD_FIELD", "SUBLIST", "SUBLIST_FIELD", "SEARCH_FILTER_FIELD",
				"SEARCH_COLUMN_FIELD", "SEARCH_JOIN"
		};
		for(String table: recordTables){
			StringBuilder sb = new StringBuilder(100);
			sb.append("update ").append(table).append(" X set RECORD_ID=(");
			sb.append("select R.RECORD_ID ");
			sb.append("from RECORD R, TEMP_RECORD T ");
			sb.append("where R.INTERNAL_ID=T.INTERNAL_ID and R.ACCOUNT_ID=? ");
			sb.append("and T.RECORD_ID=X.RECORD_ID) ");
			sb.append("where X.RECORD_ID in (select RECORD_ID from TEMP_RECORD)");
			executeForAccount(sb.toString());
		}
		// SUBLIST_ID is remapped the same way, matching old and new sublists by INTERNAL_ID under
		// records that are also matched by INTERNAL_ID.
		String[] sublistTables = {
				"SUBLIST_FIELD", 
		};
		for(String table: sublistTables){
			StringBuilder sb = new StringBuilder(100);
			sb.append("update ").append(table).append(" X set SUBLIST_ID=(");
			sb.append("select S.SUBLIST_ID ");
			sb.append("from TEMP_SUBLIST TS, TEMP_RECORD TR, SUBLIST S, RECORD R ");
			sb.append("where TS.RECORD_ID=TR.RECORD_ID and S.RECORD_ID=R.RECORD_ID ");
			sb.append("and TS.INTERNAL_ID=S.INTERNAL_ID and R.INTERNAL_ID=TR.INTERNAL_ID and R.ACCOUNT_ID=? ");
			sb.append("and TS.SUBLIST_ID=X.SUBLIST_ID ");
			sb.append(")");
			sb.append("where X.SUBLIST_ID in (select SUBLIST_ID from TEMP_SUBLIST)");
			executeForAccount(sb.toString());
		}
	}
	
	/**
	 * Runs a statement whose one parameter is the updated account's id.
	 */
	private void executeForAccount(String sql) throws SQLException {
		// Each SQL passed here has exactly one placeholder, bound to accountId; try-with-resources
		// closes the prepared statement after execution.
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setLong(1, accountId);
			ps.execute();
		}
	}
	
	/**
	 * Runs each step on the primary connection with auto-commit off and commits once at the end;
	 * any exception rolls back and is rethrown. The leading dropLinks clears any existing LINK_
	 * tables so createLinks can create them, and the trailing one removes the links before the
	 * commit.
	 */
	public void update() throws Exception {
		connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();
		connection.setAutoCommit(false);
		try {
			dropLinks();
			createLinks();
			// Must precede removeData, since the snapshot is of the very rows removeData deletes.
			createTempTables();
			removeData();
			copyData();
			// Orphans are removed before references are updated, so every old id left in the child
			// tables has a new id to map to.
			removeOrphans();
			updateReferences();
			dropLinks();							
			connection.commit();
		} catch(Exception ex){
			connection.rollback();
			throw ex;
		}
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * A new filename takes effect at the next createLinks, where it becomes part of each link's
	 * source JDBC URL.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

}
