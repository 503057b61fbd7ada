/*
 * Builds a query listing the internal ids of records starting with cust or recmach, except the
 * exact id customrecord, that belong to the account whose UUID is the fixed value _NETSUITE.
 */
package com.talbemex.ide.core.database.query;

import java.sql.Connection;

public class RecordsStartsWithCustQuery extends AbstractQuery
{
    public RecordsStartsWithCustQuery(Connection connection)
    {
        super(connection);
    }

    public void buildQuery()
    {
        sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID ");
        sql.add("from RECORD R, ACCOUNT A ");
        sql.add("where (R.INTERNAL_ID like 'cust%' or R.INTERNAL_ID like 'recmach%') and R.INTERNAL_ID!='customrecord' and R.ACCOUNT_ID=A.ACCOUNT_ID ");
        sql.addEq("and", "A.UUID", "_NETSUITE");
    }
}
