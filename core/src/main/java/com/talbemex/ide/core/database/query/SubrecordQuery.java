/*
 * Finds subrecords, which are records linked to a parent record through a sublist field in
 * SUBRECORD_LINK, and reports each with its parent and the sublist that holds that field.
 * buildQuery composes the SQL: parent ids come from the primary values, sublist ids from the
 * secondary values, and the free match applies to the subrecord id. map then turns each row into
 * an InternalIdContext whose item is the subrecord, with the parent record attached and, for
 * SUBLIST, the sublist too.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.SublistMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.Record;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Subrecord fields. Restricted to the supplied search context
 */
public class SubrecordQuery extends AbstractQuery {

  /**
   * Read only by map: BODY leaves the sublist unset, SUBLIST attaches it.
   */
  public enum SubrecordType { BODY, SUBLIST };

  public SubrecordQuery (Connection connection, ContextData searchParams) {
    super(connection, searchParams);
  }

  public void buildQuery() {

    sql.add("select SR.INTERNAL_ID as SUBRECORD__INTERNAL_ID, SR.NAME as SUBRECORD__NAME, SR.TYPE as SUBRECORD__TYPE, SR.DESC as SUBRECORD__DESC, SR.ORIGIN as SUBRECORD__ORIGIN, ");
    sql.add("       R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
    sql.add("       S.NAME as SUBLIST__NAME, S.INTERNAL_ID as SUBLIST__INTERNAL_ID, S.SUBLIST_TYPE as SUBLIST__SUBLIST_TYPE, S.DESC as SUBLIST__DESC, S.ORIGIN as SUBLIST__ORIGIN ");
    // RECORD appears twice: R is the parent and SR the subrecord. The four ACCOUNT aliases let R,
    // S, SF and SR each be checked against uuids separately.
    sql.add("from RECORD R, SUBLIST S, SUBLIST_FIELD SF, SUBRECORD_LINK SL, RECORD SR, ACCOUNT A, ACCOUNT ASL, ACCOUNT ASF, ACCOUNT ASR ");
    sql.add("where R.RECORD_ID=SL.RECORD_ID and SL.SUBRECORD_RECORD_ID=SR.RECORD_ID ");
    sql.add("and S.SUBLIST_ID=SF.SUBLIST_ID and SF.SUBLIST_FIELD_ID=SL.SUBLIST_FIELD_ID ");

    sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
    sql.addInUUID("and", "A.UUID", uuids);
    sql.add("and S.ACCOUNT_ID=ASL.ACCOUNT_ID ");
    sql.addInUUID("and", "ASL.UUID", uuids);
    sql.add("and SF.ACCOUNT_ID=ASF.ACCOUNT_ID ");
    sql.addInUUID("and", "ASF.UUID", uuids);
    sql.add("and SR.ACCOUNT_ID=ASR.ACCOUNT_ID ");
    sql.addInUUID("and", "ASR.UUID", uuids);

    sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues() );
    sql.addIn("and", "S.INTERNAL_ID", searchParameters.getSecondaryValues() );

    sql.addMatch("and", "SR.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode() );

    sql.add("order by SR.INTERNAL_ID, S.INTERNAL_ID, R.INTERNAL_ID");

  }

  public static List<InternalIdContext> map(ResultSet result, SubrecordType type) throws Exception {

    // Both caches are created anew on each call, so what they hold lasts only for this result set.
    RecordMapCache recs = new RecordMapCache("RECORD__");
    SublistMapCache sublists = new SublistMapCache("SUBLIST__");

    List<InternalIdContext> list = new ArrayList<InternalIdContext>();
    InternalIdContext iis;

    while ( result.next() ) {

      iis = new InternalIdContext (new Record(result, "SUBRECORD__"));

      if ( type==SubrecordType.SUBLIST )
        iis.setSublist(sublists.get( result.getString("SUBLIST__INTERNAL_ID"), result ));

      iis.setRecord(recs.get( result.getString("RECORD__INTERNAL_ID"), result ));

      list.add( iis );

    }

    return list;

  }

}
