/*
 * Lists the fields of sublists that belong to records of type SUB, restricted by record ids,
 * sublist ids and a match on the field id. buildQuery writes the SQL with SUBRECORD__,
 * SUBRECORD_SUBLIST__ and SUBRECORD_SUBLIST_FIELD__ column prefixes, and map reads those same
 * prefixes back, so renaming an alias means changing both methods. Each row becomes an
 * InternalIdContext for the field, with its sublist and record attached.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.SublistMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.SublistField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SubrecordSublistFieldQuery extends AbstractQuery {
	public SubrecordSublistFieldQuery(Connection connection, ContextData searchParams) {
		super(connection, searchParams);
	}
	
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as SUBRECORD__INTERNAL_ID, R.NAME as SUBRECORD__NAME, R.TYPE as SUBRECORD__TYPE, R.DESC as SUBRECORD__DESC, R.ORIGIN as SUBRECORD__ORIGIN, ");
		sql.add("       S.INTERNAL_ID as SUBRECORD_SUBLIST__INTERNAL_ID, S.NAME as SUBRECORD_SUBLIST__NAME, S.SUBLIST_TYPE as SUBRECORD_SUBLIST__SUBLIST_TYPE, S.DESC as SUBRECORD_SUBLIST__DESC, S.ORIGIN as SUBRECORD_SUBLIST__ORIGIN, ");
		sql.add("       SF.INTERNAL_ID as SUBRECORD_SUBLIST_FIELD__INTERNAL_ID, SF.NAME as SUBRECORD_SUBLIST_FIELD__NAME, SF.FIELD_TYPE as SUBRECORD_SUBLIST_FIELD__FIELD_TYPE, SF.IS_REQUIRED as SUBRECORD_SUBLIST_FIELD__IS_REQUIRED, SF.DESC as SUBRECORD_SUBLIST_FIELD__DESC, SF.ORIGIN as SUBRECORD_SUBLIST_FIELD__ORIGIN ");
		sql.add("from RECORD R, RECORD_TYPE RT, SUBLIST S, SUBLIST_FIELD SF, ACCOUNT A, ACCOUNT ASL, ACCOUNT ASF ");
		// The field must link to the record directly through SF.RECORD_ID as well as through its
		// sublist.
		sql.add("where R.RECORD_ID=S.RECORD_ID and S.SUBLIST_ID=SF.SUBLIST_ID and R.RECORD_ID=SF.RECORD_ID ");

		sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
		sql.addInUUID("and", "A.UUID", uuids);
		sql.add("and S.ACCOUNT_ID=ASL.ACCOUNT_ID ");
		sql.addInUUID("and", "ASL.UUID", uuids);
		sql.add("and SF.ACCOUNT_ID=ASF.ACCOUNT_ID ");
		sql.addInUUID("and", "ASF.UUID", uuids);

		// only records of the subrecord type
		sql.add("and RT.RECORD_ID=R.RECORD_ID ");
		// RT is joined only for this type test and adds no columns to the select.
		sql.addEq("and", "RT.RECORD_TYPE", "SUB");

		sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
		sql.addIn("and", "S.INTERNAL_ID", searchParameters.getSecondaryValues());
		// The free match applies to the field id, while record and sublist ids come as fixed lists
		// from the primary and secondary values.
		sql.addMatch("and", "SF.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());

		sql.add("order by SF.INTERNAL_ID, S.INTERNAL_ID, R.INTERNAL_ID");
	}
	
	public static List<InternalIdContext> map(ResultSet result) throws Exception {
		
	    // The record cache uses the SUBRECORD__ prefix, not RECORD__, because buildQuery aliases
	    // R's columns that way.
	    RecordMapCache recs = new RecordMapCache("SUBRECORD__");
	    SublistMapCache sublists = new SublistMapCache("SUBRECORD_SUBLIST__");
	
	    List<InternalIdContext> list = new ArrayList<InternalIdContext>();
	    InternalIdContext iis;
	
	    while ( result.next() ) {
	
	      iis = new InternalIdContext (new SublistField(result, "SUBRECORD_SUBLIST_FIELD__"));
	      iis.setSublist(sublists.get( result.getString("SUBRECORD_SUBLIST__INTERNAL_ID"), result ));
	      iis.setRecord(recs.get( result.getString("SUBRECORD__INTERNAL_ID"), result ));
	
	      list.add( iis );
	
	    }
	
	    return list;
	
	}

  
}
