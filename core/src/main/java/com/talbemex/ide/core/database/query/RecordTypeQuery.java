/*
 * Builds a query for the RECORD_TYPE values of the record whose INTERNAL_ID equals the given id.
 */
package com.talbemex.ide.core.database.query;

import java.sql.Connection;

public class RecordTypeQuery extends AbstractQuery
{
    protected String id;
    
    public RecordTypeQuery(Connection connection, String id)
    {
        super(connection, null);
        // A null or empty id makes addEq skip the condition, so types of every record are
        // selected.
        this.id = id;
    }

    public void buildQuery()
    {
        sql.add("select RT.RECORD_TYPE as RECORD_TYPE__RECORD_TYPE ");
        sql.add("from RECORD_TYPE RT, RECORD R ");
        sql.add("where RT.RECORD_ID=R.RECORD_ID ");
        sql.addEq("and", "R.INTERNAL_ID", id);
    }
}
