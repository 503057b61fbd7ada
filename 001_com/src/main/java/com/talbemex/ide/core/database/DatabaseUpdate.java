/*
 * Replaces one account's rows in the primary H2 database, plus the entire contents of several
 * shared tables, with the rows held in another H2 database file. update() runs the steps in order
 * on one connection with auto-commit off: clear stale LINK_ tables, link every listed table of the
 * file, snapshot the account's current RECORD and SUBLIST ids into TEMP_ tables, delete the old
 * rows, copy rows across while translating ids, use the snapshots to drop or re-point rows that
 * still hold old ids, then unlink. The protected steps all use the connection field, which only
 * update() sets.
 */
package com.talbemex.ide.core.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Copies the content of another H2 database file into the primary database.
 */
public class DatabaseUpdate {

	/**
	 * Tables whose rows carry ACCOUNT_ID; removeData deletes only the rows of accountId from them.
	 * Together with nonAccountTables this list also names every LINK_ table createLinks makes, so
	 * a table that copyData reads must appear in one of the two lists.
	 */
	protected String[] accountTables = new String[]{
		"RECORD",
		"RECORD_FIELD", 
		"SUBLIST", 
		"SUBLIST_FIELD", 
		"SEARCH_FILTER_FIELD",
		"SEARCH_COLUMN_FIELD",
		"SEARCH_JOIN"
	};
	
	/**
	 * Tables with no account scope; removeData empties each one completely before copyData refills
	 * it from the file.
	 */
	protected String[] nonAccountTables = new String[]{
		"SUBRECORD_LINK", 
		"RECORD_TYPE", 
		"ATTACH_RECORD", 
		"TAB", 
		"TRANSFORM_TYPE", 
		"OPTION",
		"OPTION_ITEM",
		"OPTION_ITEM_FILTER",
		"VERSION"
	};
	
	protected Connection connection;
	protected String filename;
	/**
	 * Account whose rows are replaced; this class never reassigns it, so every scoped delete,
	 * snapshot and lookup uses 1.
	 */
	protected Long accountId = 1L;
	protected String user;
	protected String password;
	
	public DatabaseUpdate(String filename, String user, String password) {
		super();
		this.filename = filename;
		this.user = user;
		this.password = password;
	}
	
	/**
	 * Builds H2 DDL that exposes a table of the file as LINK_<table>; for RECORD, file db/x, user
	 * sa and an empty password it yields create linked table
	 * LINK_RECORD('org.h2.Driver','jdbc:h2:db/x','sa','','RECORD');. A null field becomes the text
	 * null through String.valueOf, and the table name is not quoted, so callers pass only the
	 * fixed names.
	 */
	protected String getLinkedTableSQL(String table) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("create linked table LINK_").append(table);
		// single quotes are doubled so the values stay inside their SQL string literals
		sb.append("('org.h2.Driver','jdbc:h2:").append(String.valueOf(this.filename).replace("'", "''"));
		sb.append("','").append(String.valueOf(this.user).replace("'", "''")).append("','")
				.append(String.valueOf(this.password).replace("'", "''")).append("'");
		sb.append(",'").append(table).append("');");
		return sb.toString();
	}
	
	/**
	 * Creates a link for each table in both lists; the create fails if a LINK_ table of that name
	 * already exists, which is why update() calls dropLinks first.
	 */
	protected void createLinks() throws SQLException {
		Statement stmt = connection.createStatement();

		for (String table : accountTables) {
			stmt.execute(getLinkedTableSQL(table));
		}
		
		for (String table : nonAccountTables) {
			stmt.execute(getLinkedTableSQL(table));
		}
	}
	
	protected String getDropLinkTableSQL(String table) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("drop table if exists LINK_").append(table);
		return sb.toString();
	}
	
	/**
	 * Uses if exists, so it succeeds both before any link exists and after createLinks.
	 */
	protected void dropLinks() throws SQLException {
		Statement stmt = connection.createStatement();

		for (String table : accountTables) {
			stmt.execute(getDropLinkTableSQL(table));
		}
		
		for (String table : nonAccountTables) {
			stmt.execute(getDropLinkTableSQL(table));
		}
	}
	
	/**
	 * Records the account's current RECORD and SUBLIST ids with their INTERNAL_IDs before
	 * removeData deletes those rows, because removeOrphans and updateReferences need the old ids
	 * later. The temp tables persist between runs, so each is emptied before it is filled.
	 */
	protected void createTempTables() throws SQLException {
		Statement stmt = connection.createStatement();
		
		stmt.execute("create table if not exists TEMP_RECORD(RECORD_ID BIGINT, INTERNAL_ID VARCHAR);");
		stmt.execute("delete from TEMP_RECORD;");
		stmt.execute("insert into TEMP_RECORD(RECORD_ID, INTERNAL_ID) " +
				"(select RECORD_ID, INTERNAL_ID from RECORD " +
				"where ACCOUNT_ID=" + accountId + ");");
		
		stmt.execute("create table if not exists TEMP_SUBLIST(RECORD_ID BIGINT, SUBLIST_ID BIGINT, INTERNAL_ID VARCHAR);");
		stmt.execute("delete from TEMP_SUBLIST;");
		stmt.execute("insert into TEMP_SUBLIST(RECORD_ID, SUBLIST_ID, INTERNAL_ID) " +
				"(select RECORD_ID, SUBLIST_ID, INTERNAL_ID from SUBLIST " +
				"where ACCOUNT_ID=" + accountId + ");");
	}
	
	/**
	 * Account tables lose only the rows of accountId, so rows of other accounts survive and may
	 * still point at deleted records by id; non-account tables, VERSION included, are emptied.
	 */
	protected void removeData() throws SQLException {
		Statement stmt = connection.createStatement();
		for (String table : accountTables) {
			StringBuilder sb = new StringBuilder(100);
			sb.append("delete from ").append(table).append(" where ACCOUNT_ID=").append(accountId);
			stmt.execute(sb.toString());
		}
		
		for (String table : nonAccountTables) {
			StringBuilder sb = new StringBuilder(100);
			sb.append("delete from ").append(table);
			stmt.execute(sb.toString());
		}
	}
	
	protected void copyData() throws SQLException {	
		// Statements run in this order because later ones join on rows inserted by earlier ones.
		// RECORD goes first without RECORD_ID, so the local table assigns new ids; each child
		// statement translates a file id to a local one by joining RECORD to LINK_RECORD on
		// INTERNAL_ID and ACCOUNT_ID. E.g. file record 7 with INTERNAL_ID customer copied as local
		// record 42 makes file RECORD_FIELD rows with RECORD_ID 7 arrive with 42. Inner joins drop
		// rows whose parent cannot be matched, and an unmatched SUBRECORD_RECORD_ID subquery
		// yields NULL. The OPTION and VERSION tables keep the file's ids.
		String[] copySqls = new String[] {
	  	"insert into RECORD(INTERNAL_ID,NAME,DESC,TYPE,ACCOUNT_ID,ORIGIN) " +
	  			"(select INTERNAL_ID,NAME,DESC,TYPE,ACCOUNT_ID,ORIGIN " +
	  			"from LINK_RECORD)",  	
	  	
	  	"insert into RECORD_FIELD(RECORD_ID,INTERNAL_ID,NAME,FIELD_TYPE,IS_REQUIRED,IS_NLAPISUBMITFIELD,DESC,ACCOUNT_ID,ORIGIN) " +
	  			"(select R.RECORD_ID,LRF.INTERNAL_ID,LRF.NAME,LRF.FIELD_TYPE,LRF.IS_REQUIRED," +
	  			"LRF.IS_NLAPISUBMITFIELD,LRF.DESC,LRF.ACCOUNT_ID,LRF.ORIGIN " +
	  			"from RECORD R, LINK_RECORD LR, LINK_RECORD_FIELD LRF where R.INTERNAL_ID=LR.INTERNAL_ID " +
	  			"and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LRF.RECORD_ID)",

	  	"insert into SUBLIST(RECORD_ID,INTERNAL_ID,NAME,SUBLIST_TYPE,DESC,ACCOUNT_ID,ORIGIN) " +
	  			"(select R.RECORD_ID,LS.INTERNAL_ID,LS.NAME,LS.SUBLIST_TYPE," +
	  			"LS.DESC,LS.ACCOUNT_ID,LS.ORIGIN from RECORD R, LINK_RECORD LR, LINK_SUBLIST LS where " +
	  			"R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LS.RECORD_ID)",

	  	"insert into SUBLIST_FIELD(RECORD_ID,SUBLIST_ID,INTERNAL_ID,NAME,FIELD_TYPE,IS_REQUIRED,DESC,ACCOUNT_ID,ORIGIN) " +
	  			"(select R.RECORD_ID, S.SUBLIST_ID, LSF.INTERNAL_ID,LSF.NAME,LSF.FIELD_TYPE,LSF.IS_REQUIRED," +
	  			"LSF.DESC,LSF.ACCOUNT_ID,LSF.ORIGIN from RECORD R, SUBLIST S, LINK_RECORD LR, LINK_SUBLIST LS, LINK_SUBLIST_FIELD LSF where " +
	  			"R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and S.INTERNAL_ID=LS.INTERNAL_ID and R.RECORD_ID=S.RECORD_ID " +
	  			"and LR.RECORD_ID=LS.RECORD_ID and LSF.RECORD_ID=LR.RECORD_ID and LSF.SUBLIST_ID=LS.SUBLIST_ID)",

	  	"insert into SUBRECORD_LINK(RECORD_ID,SUBLIST_FIELD_ID,RECORD_FIELD_ID,SUBRECORD_RECORD_ID) " +
	  			"(select RF.RECORD_ID, LSL.SUBLIST_FIELD_ID, RF.RECORD_FIELD_ID, " +
	  			"(select R2.RECORD_ID from RECORD R2, LINK_RECORD LR2 " +
	  			"where R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LSL.SUBRECORD_RECORD_ID) as SUBRECORD_RECORD_ID " +
	  			"from LINK_SUBRECORD_LINK LSL,LINK_RECORD LR, LINK_RECORD_FIELD LRF, RECORD R, RECORD_FIELD RF " +
	  			"where LSL.RECORD_ID=LR.RECORD_ID and LR.RECORD_ID=LRF.RECORD_ID and " +
	  			"LSL.RECORD_ID=LRF.RECORD_ID and LSL.RECORD_FIELD_ID=LRF.RECORD_FIELD_ID and " +
	  			"R.RECORD_ID=RF.RECORD_ID and R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and RF.INTERNAL_ID=LRF.INTERNAL_ID)",
  			
	  	"insert into SUBRECORD_LINK(RECORD_ID,SUBLIST_FIELD_ID,RECORD_FIELD_ID,SUBRECORD_RECORD_ID) " +
    			"(select R.RECORD_ID, SF.SUBLIST_FIELD_ID, LSL.RECORD_FIELD_ID, " +
    			"  (select R2.RECORD_ID from RECORD R2, LINK_RECORD LR2   " +
    			"where R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LSL.SUBRECORD_RECORD_ID) as SUBRECORD_RECORD_ID " +
    			"from LINK_SUBRECORD_LINK LSL,LINK_RECORD LR, LINK_SUBLIST LS, LINK_SUBLIST_FIELD LSF, " +
    			"RECORD R, SUBLIST S, SUBLIST_FIELD SF where LSL.RECORD_ID=LR.RECORD_ID and " +
    			"LR.RECORD_ID=LS.RECORD_ID and LSF.RECORD_ID=LR.RECORD_ID and " +
    			"LS.SUBLIST_ID=LSF.SUBLIST_ID and LSL.SUBLIST_FIELD_ID=LSF.SUBLIST_FIELD_ID and " +
    			"R.RECORD_ID=S.RECORD_ID and S.SUBLIST_ID=SF.SUBLIST_ID and SF.RECORD_ID=R.RECORD_ID " +
    			"and R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and S.INTERNAL_ID=LS.INTERNAL_ID and SF.INTERNAL_ID=LSF.INTERNAL_ID)",
  			
	  	"insert into TAB(RECORD_ID,INTERNAL_ID,NAME,DESC) " +
	  			"(select R.RECORD_ID,LT.INTERNAL_ID,LT.NAME,LT.DESC from RECORD R, LINK_RECORD LR, " +
	  			"LINK_TAB LT where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LT.RECORD_ID)",

	  	"insert into SEARCH_FILTER_FIELD(RECORD_ID,INTERNAL_ID,NAME,FIELD_TYPE,DESC," +
	  			"ACCOUNT_ID,ORIGIN) " +
	  			"(select R.RECORD_ID,LSF.INTERNAL_ID,LSF.NAME,LSF.FIELD_TYPE,LSF.DESC," +
	  			"LSF.ACCOUNT_ID,LSF.ORIGIN from RECORD R, LINK_RECORD LR, LINK_SEARCH_FILTER_FIELD LSF " +
	  			"where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LSF.RECORD_ID)",

	  	"insert into SEARCH_COLUMN_FIELD(RECORD_ID,INTERNAL_ID,NAME,FIELD_TYPE,DESC," +
	  			"ACCOUNT_ID,ORIGIN) " +
	  			"(select R.RECORD_ID,LSC.INTERNAL_ID,LSC.NAME,LSC.FIELD_TYPE,LSC.DESC," +
	  			"LSC.ACCOUNT_ID,LSC.ORIGIN from RECORD R, LINK_RECORD LR, LINK_SEARCH_COLUMN_FIELD LSC " +
	  			"where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LSC.RECORD_ID)",

	  	"insert into SEARCH_JOIN(RECORD_ID,INTERNAL_ID,NAME,JOIN_DESC," +
        "ACTUAL_JOIN_NAME,ACTUAL_JOIN_INTERNAL_ID,DESC,ACCOUNT_ID,ORIGIN) " +
	  			"(select R.RECORD_ID,LSJ.INTERNAL_ID,LSJ.NAME,LSJ.JOIN_DESC," +
        "LSJ.ACTUAL_JOIN_NAME,LSJ.ACTUAL_JOIN_INTERNAL_ID," +
        "LSJ.DESC,LSJ.ACCOUNT_ID,LSJ.ORIGIN from RECORD R, LINK_RECORD LR, LINK_SEARCH_JOIN LSJ " +
	  			"where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LSJ.RECORD_ID)",
	  			
	  			
	  	"insert into TRANSFORM_TYPE(RECORD_ID,TARGET_RECORD_ID,FIELD_DEFAULTS) " +
	  			"(select R.RECORD_ID,R2.RECORD_ID as TARGET_RECORD_ID, LTT.FIELD_DEFAULTS " +
	  			"from RECORD R, LINK_RECORD LR, LINK_TRANSFORM_TYPE LTT, LINK_RECORD LR2, RECORD R2 " +
	  			"where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LTT.RECORD_ID and " +
	  			"R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LTT.TARGET_RECORD_ID)",
	  			
	  	"insert into ATTACH_RECORD(ATTACH_FROM_RECORD_ID,ATTACH_TO_RECORD_ID) " +
	  			"(select R.RECORD_ID,R2.RECORD_ID " +
	  			"from RECORD R, LINK_RECORD LR, LINK_ATTACH_RECORD LAR, LINK_RECORD LR2, RECORD R2 " +
	  			"where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LAR.ATTACH_FROM_RECORD_ID and " +
	  			"R2.INTERNAL_ID=LR2.INTERNAL_ID and R2.ACCOUNT_ID=LR2.ACCOUNT_ID and LR2.RECORD_ID=LAR.ATTACH_TO_RECORD_ID)",
	  			
	  	"insert into RECORD_TYPE(RECORD_ID,RECORD_TYPE) " +
	  			"(select R.RECORD_ID,LRT.RECORD_TYPE " +
	  			"from RECORD R, LINK_RECORD LR, LINK_RECORD_TYPE LRT " +
	  			"where R.INTERNAL_ID=LR.INTERNAL_ID and R.ACCOUNT_ID=LR.ACCOUNT_ID and LR.RECORD_ID=LRT.RECORD_ID)",
	  	
	  	"insert into OPTION(OPTION_ID,NAME) (select OPTION_ID,NAME from LINK_OPTION)",

        "insert into OPTION_ITEM(OPTION_ITEM_ID,OPTION_ID,INTERNAL_ID,NAME,DESC,INTERNAL_ID_LOWER_CASE) " +
                  "(select OPTION_ITEM_ID,OPTION_ID,INTERNAL_ID,NAME,DESC,INTERNAL_ID_LOWER_CASE from LINK_OPTION_ITEM)",

        "insert into OPTION_ITEM_FILTER(OPTION_ITEM_FILTER_ID,OPTION_ITEM_ID,FILTER_VALUE,FILTER_OP) " +
                  "(select OPTION_ITEM_FILTER_ID,OPTION_ITEM_ID,FILTER_VALUE,FILTER_OP from LINK_OPTION_ITEM_FILTER)",

        "insert into VERSION(SCHEMA_VERSION, UPDATE_DATE) (select SCHEMA_VERSION, UPDATE_DATE from LINK_VERSION)"
  		};
		
		Statement stmt = connection.createStatement();
		
		// The first SUBRECORD_LINK insert covers links on record fields and the second links on
		// sublist fields, so both need RECORD_FIELD and SUBLIST_FIELD already copied; a failing
		// statement stops the loop and update() rolls back.
		for (String sql : copySqls) {
			stmt.execute(sql);
		}
	}
	
	/**
	 * Deletes rows that still reference an old id whose INTERNAL_ID has no record for accountId
	 * after the copy, such as fields of a record the file no longer contains. It must run before
	 * updateReferences, whose scalar subquery would otherwise find no match and set those
	 * RECORD_IDs to NULL.
	 */
	protected void removeOrphans() throws SQLException {
        String[] recordTables = new String[]{"RECORD_FIELD","SUBLIST","SUBLIST_FIELD",
        		"SEARCH_FILTER_FIELD", "SEARCH_COLUMN_FIELD", "SEARCH_JOIN"};
        for (String table : recordTables) {
           StringBuilder sb = new StringBuilder(100);
           sb.append("delete from ").append(table).append(" where RECORD_ID in ");
           sb.append("(select T.RECORD_ID from TEMP_RECORD T ");
           sb.append("where not exists (select 1 from RECORD R where R.INTERNAL_ID=T.INTERNAL_ID and R.ACCOUNT_ID=?))");
           executeForAccount(sb.toString());
        }
        // Same test one level down: SUBLIST_FIELD rows on an old sublist are removed when no
        // copied SUBLIST matches both the old record's INTERNAL_ID and the sublist's INTERNAL_ID.
        String[] sublistTables = new String[]{"SUBLIST_FIELD"};
        for (String table : sublistTables) {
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
	 * Re-points rows left by removeData from old ids to new ones, matched through the snapshot's
	 * INTERNAL_ID. E.g. TEMP_RECORD holds 7 with INTERNAL_ID customer and the copy created
	 * customer as 42 for accountId, so RECORD_ID 7 becomes 42.
	 */
	protected void updateReferences() throws SQLException {
        
        String[] recordTables = new String[]{"RECORD_TYPE", "RECORD_FIELD", "SUBLIST",
        		"SUBLIST_FIELD","SEARCH_FILTER_FIELD", "SEARCH_COLUMN_FIELD", "SEARCH_JOIN"};
        for (String table : recordTables) {
           StringBuilder sb = new StringBuilder(100);
           sb.append("update ").append(table).append(" X set RECORD_ID=(");
           sb.append("select R.RECORD_ID ");
           sb.append("from RECORD R, TEMP_RECORD T ");
           sb.append("where R.INTERNAL_ID=T.INTERNAL_ID and R.ACCOUNT_ID=? ");
           sb.append("and T.RECORD_ID=X.RECORD_ID) ");
           // Limits the update to rows holding a snapshot id; without it, rows that already carry
           // new ids would get NULL from the subquery.
           sb.append("where X.RECORD_ID in (select RECORD_ID from TEMP_RECORD)");
           executeForAccount(sb.toString());
        }
        
        String[] sublistTables = new String[]{"SUBLIST_FIELD"};
        // Sublist ids are translated by matching the pair of record INTERNAL_ID and sublist
        // INTERNAL_ID between the snapshot and the copied rows.
        for (String table : sublistTables) {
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
		// Closes the prepared statement even when execute fails; every SQL passed in has exactly
		// one placeholder.
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setLong(1, accountId);
			ps.execute();
		}
	}
	
	/**
	 * Copies the content of the named database file into the primary database.
	 * It links the tables of the file, copies the data and cleans up in a single
	 * transaction, which is rolled back on any error.
	 * 
	 * @throws Exception on any error, after the transaction has been rolled back
	 */
	public void update() throws Exception {
		connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();
		connection.setAutoCommit(false);
		try {
			// Order matters: snapshots before deletes, RECORD copied before its children, orphans
			// removed before ids are re-pointed.
			dropLinks();
			createLinks();
			createTempTables();
			removeData();
			copyData();
			removeOrphans();
			updateReferences();
			// Links are dropped again so no LINK_ table pointing at the file is left behind after
			// a successful run.
			dropLinks();
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			throw e;
		}
	}
	
	/**
	 * Gets the name of the database file for this object.
	 * 
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Sets the name of the H2 database file to copy from.
	 * 
	 * @param filename the filename to set
	 */
	public void setFilename(String filename) {
		// A new name takes effect the next time update() builds the links.
		this.filename = filename;
	}
}
