/*
 * Finds transform types: for each source record in the primary values, the target records it can
 * be transformed into, together with the field defaults stored on that link and filtered by a
 * match on the target id. map turns each row into an InternalIdContext holding a TransformType,
 * with the source record attached from the RECORD__ columns.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.TransformType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class TransformTypeQuery extends AbstractQuery {

	public TransformTypeQuery(Connection connection, ContextData searchParameters) {
		super(connection, searchParameters);
	}

	@Override
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
		sql.add("       RT.INTERNAL_ID as TRANSFORM_TYPE__TARGET_RECORD_ID, RT.NAME as TRANSFORM_TYPE__TARGET_RECORD_NAME, RT.DESC as TRANSFORM_TYPE__TARGET_RECORD_DESC, RT.ORIGIN as TRANSFORM_TYPE__TARGET_RECORD_ORIGIN, T.FIELD_DEFAULTS as TRANSFORM_TYPE__TARGET_RECORD_FIELD_DEFAULTS ");
		// RECORD is joined twice: R is the source through T.RECORD_ID and RT is the target through
		// T.TARGET_RECORD_ID. Here RT is a RECORD alias, not the RECORD_TYPE table.
		sql.add("from RECORD R, RECORD RT, TRANSFORM_TYPE T ");
		sql.add("where R.RECORD_ID=T.RECORD_ID and RT.RECORD_ID=T.TARGET_RECORD_ID ");

		sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
		sql.addMatch("and", "RT.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());

		// Ordering by source, then target, keeps each record's targets together.
		sql.add("order by R.INTERNAL_ID, RT.INTERNAL_ID");
	}

	  public static List<InternalIdContext> map(ResultSet result) throws Exception {

		  RecordMapCache recs = new RecordMapCache("RECORD__");

		  List<InternalIdContext> list = new ArrayList<InternalIdContext>();
		  InternalIdContext iis;

		  while ( result.next() ) {

			  iis = new InternalIdContext (new TransformType(result));

			  iis.setRecord(recs.get( result.getString("RECORD__INTERNAL_ID"), result ));

			  list.add( iis );

		  }

		  return list;

	  }
}
