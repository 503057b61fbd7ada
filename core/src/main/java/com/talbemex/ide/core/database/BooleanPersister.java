/*
 * Lets ORMLite store Boolean fields in a CHAR column holding 'Y' or 'N'. It reuses CharType for
 * the column handling and overrides only the two value conversions.
 */
package com.talbemex.ide.core.database;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.CharType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

/**
 * Persisters for Boolean. Boolean values are stored as CHAR, 'Y' or 'N'.
 *
 */
public class BooleanPersister extends CharType {

    /**
     * ORMLite obtains a custom persister through the static getSingleton, so this one shared
     * instance serves every field that names the class.
     */
    private static final BooleanPersister singleTon = new BooleanPersister();

    private BooleanPersister() {
        super(SqlType.CHAR, new Class[] { Boolean.class });
    }

    public static BooleanPersister getSingleton() {
        return singleTon;
    }

    protected BooleanPersister(SqlType sqlType, Class<?>[] classes) {
        super(sqlType, classes);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        // true becomes 'Y'; false and null both become 'N', so a null Boolean does not survive a
        // write and read.
        return ((javaObject != null) && ((Boolean) (javaObject)).booleanValue() ? new Character('Y')
                : new Character('N'));

    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        char ch = results.getChar(columnPos);
        // Anything other than an exact 'Y', including 'N', lower-case 'y' or a blank, reads back
        // as false.
        return new Boolean(ch == 'Y');
    }

}
