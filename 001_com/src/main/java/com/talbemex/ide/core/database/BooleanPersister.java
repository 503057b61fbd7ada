/*
 * Stores Boolean fields in a single CHAR column holding 'Y' or 'N'. ORMLite obtains a custom
 * persister through its static getSingleton, and the private constructor binds that instance to
 * SqlType.CHAR and the Boolean class.
 */
package com.talbemex.ide.core.database;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.CharType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

public class BooleanPersister extends CharType {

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
        // Null and false both become 'N', so a null Boolean reads back as false rather than null.
        if ((javaObject != null) && ((Boolean) javaObject).booleanValue()) {
            return new Character('Y');
        } else {
            return new Character('N');
        }
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        // Only 'Y' maps to true; any other stored character reads as false.
        char ch = results.getChar(columnPos);
        return new Boolean(ch == 'Y');
    }
}
