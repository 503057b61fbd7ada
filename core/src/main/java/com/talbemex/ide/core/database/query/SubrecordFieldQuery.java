/*
 * Builds the SQL that lists the fields of the records whose internal ids are in the primary
 * values, narrowed by a match on the field's internal id. Column aliases carry RECORD__ and
 * RECORD_FIELD__ prefixes, so row readers can pick out each entity's columns by prefix.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;

import java.sql.Connection;

/**
 * Query fields. Restricted to the supplied search context
 */
public class SubrecordFieldQuery extends AbstractQuery {

  public SubrecordFieldQuery (Connection connection, ContextData searchParams) {
    super(connection, searchParams);
  }

  public void buildQuery() {

    sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
    sql.add("       RF.INTERNAL_ID as RECORD_FIELD__INTERNAL_ID, RF.NAME as RECORD_FIELD__NAME, RF.FIELD_TYPE as RECORD_FIELD__FIELD_TYPE, RF.IS_REQUIRED as RECORD_FIELD__IS_REQUIRED, RF.DESC as RECORD_FIELD__DESC, RF.ORIGIN as RECORD_FIELD__ORIGIN, RF.IS_NLAPISUBMITFIELD as RECORD_FIELD__IS_NLAPISUBMITFIELD ");
    sql.add("from RECORD R, RECORD_FIELD RF, ACCOUNT A, ACCOUNT ARF ");
    sql.add("where R.RECORD_ID=RF.RECORD_ID ");

    // The record and the field each join their own ACCOUNT alias, so each is checked against uuids
    // on its own; one shared alias would also force both into the same account row.
    sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
    sql.addInUUID("and", "A.UUID", uuids);
    sql.add("and RF.ACCOUNT_ID=ARF.ACCOUNT_ID ");
    sql.addInUUID("and", "ARF.UUID", uuids);

    sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues() );

    sql.addMatch("and", "RF.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode() );

    sql.add("order by RF.INTERNAL_ID, R.INTERNAL_ID");

  }

}
