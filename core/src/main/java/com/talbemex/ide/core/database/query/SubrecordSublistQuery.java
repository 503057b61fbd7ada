/*
 * Lists sublists that belong to records of type SUB, restricted to the primary record ids and a
 * match on the sublist id. buildQuery and map share the SUBRECORD__ and SUBRECORD_SUBLIST__ column
 * prefixes. map makes one InternalIdContext per row, with the sublist as its item and the owning
 * record attached.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.Sublist;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SubrecordSublistQuery extends AbstractQuery {
	public SubrecordSublistQuery(Connection connection, ContextData searchParams) {
		super(connection, searchParams);
	}
	
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as SUBRECORD__INTERNAL_ID, R.NAME as SUBRECORD__NAME, R.TYPE as SUBRECORD__TYPE, R.DESC as SUBRECORD__DESC, R.ORIGIN as SUBRECORD__ORIGIN, ");
		sql.add("       S.NAME as SUBRECORD_SUBLIST__NAME, S.INTERNAL_ID as SUBRECORD_SUBLIST__INTERNAL_ID, S.SUBLIST_TYPE as SUBRECORD_SUBLIST__SUBLIST_TYPE, S.DESC as SUBRECORD_SUBLIST__DESC, S.ORIGIN as SUBRECORD_SUBLIST__ORIGIN ");
		sql.add("from RECORD R, RECORD_TYPE RT, SUBLIST S, ACCOUNT A, ACCOUNT ASL ");
		sql.add("where R.RECORD_ID=S.RECORD_ID ");

		// The record and the sublist each join their own ACCOUNT alias, so both are checked
		// against uuids independently.
		sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
		sql.addInUUID("and", "A.UUID", uuids);
		sql.add("and S.ACCOUNT_ID=ASL.ACCOUNT_ID ");
		sql.addInUUID("and", "ASL.UUID", uuids);

		// only records of the subrecord type
		sql.add("and RT.RECORD_ID=R.RECORD_ID ");
		sql.addEq("and", "RT.RECORD_TYPE", "SUB");

		sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
		sql.addMatch("and", "S.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());

		// Sorting by sublist id first places rows with the same sublist id next to each other. For
		// example, one sublist id on two records gives two adjacent rows, ordered by record id.
		sql.add("order by S.INTERNAL_ID, R.INTERNAL_ID");
	}
	
	public static List<InternalIdContext> map(ResultSet result) throws Exception {
		
	    RecordMapCache recs = new RecordMapCache("SUBRECORD__");
	
	    List<InternalIdContext> list = new ArrayList<InternalIdContext>();
	    InternalIdContext iis;
	
	    while ( result.next() ) {
	
	      iis = new InternalIdContext (new Sublist(result, "SUBRECORD_SUBLIST__"));
	      iis.setRecord(recs.get( result.getString("SUBRECORD__INTERNAL_ID"), result ));
	
	      list.add( iis );
	
	    }
	
	    return list;
	
	}
  
}
