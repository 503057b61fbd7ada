/*
 * Accumulates a parameterized SQL statement as text plus an ordered list of bind values. Each
 * method that writes a ? placeholder appends the matching value to parameters at the same time, so
 * getSql and getParameters stay aligned and must be used together. addIn and the operator methods
 * drop a condition whose value is null or empty. addInUUID always writes its condition. The add
 * methods return this for chaining.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SqlBuilder
{
    public static final int SQL_LEN = 500;

    protected StringBuilder sql = new StringBuilder(SQL_LEN);

    protected List<Object> parameters = new ArrayList<Object>();

    public SqlBuilder add(String clause)
    {
        sql.append(clause);
        return this;
    }

    /**
     * Puts a backslash before each underscore and percent so they match literally in a like
     * pattern, for example a_b% becomes a\_b\%; null is returned unchanged.
     */
    public String escape(String value)
    {
        String result = value;
        if (result != null)
        {
            result = result.replaceAll("_", "\\\\_").replaceAll("%", "\\\\%");
        }
        return result;
    }

    public SqlBuilder addIn(String conjunction, String column, Set<String> values)
    {
        if (values != null && values.size() > 0)
        {
            sql.append(conjunction).append(" ");
            sql.append(column);
            sql.append(getAddIn(values));
        }
        return this;
    }

    /**
     * Writes one placeholder per value, for example {x, y, z} gives in (?,?,?) and adds x, y, z in
     * iterator order. An empty set makes the first next() call throw NoSuchElementException.
     */
    protected String getAddIn(Set<String> values)
    {
        StringBuilder  sql = new StringBuilder(SQL_LEN);
        sql.append(" in (");
        
        Iterator<String> i = values.iterator();
        parameters.add(i.next());
        sql.append("?");
        while (i.hasNext())
        {
            sql.append(",?");
            parameters.add(i.next());
        }
        sql.append(") ");
        
        return sql.toString();
    }

    /**
     * There is no null or empty guard here, so the UUID set must hold at least one value.
     */
    public SqlBuilder addInUUID(String conjunction, String column, Set<String> values)
    {
        sql.append(conjunction).append(" ").append(column).append(getAddIn(values));
        return this;
    }

    public SqlBuilder addStartsWith(String conjunction, String column, String value)
    {
        if (!StringUtils.isEmpty(value))
            return addLike(conjunction, column, escape(value) + "%");
        return this;
    }

    public SqlBuilder addNotEq(String conjunction, String column, String value)
    {
        return addOperator(conjunction, column, "!=", value);
    }

    protected SqlBuilder addOperator(String conjunction, String column, String op, String value)
    {
        if (!StringUtils.isEmpty(value))
        {
            sql.append(conjunction).append(" ").append(column).append(" ").append(op).append(" ? ");
            parameters.add(value);
        }
        return this;
    }

    public SqlBuilder addEq(String conjunction, String column, String value)
    {
        return addOperator(conjunction, column, "=", value);
    }

    public SqlBuilder addLike(String conjunction, String column, String value)
    {
        return addOperator(conjunction, column, "like", value);
    }

    /**
     * EXACT uses =. Every other mode uses like with the escaped value plus %, so cust is bound as
     * cust%.
     */
    public SqlBuilder addMatch(String conjunction, String column, String value, ContextData.SearchMode mode)
    {
        if (mode == ContextData.SearchMode.EXACT) 
            return addEq(conjunction, column, value);
        else
            return addStartsWith(conjunction, column, value);
    }

    public String getSql()
    {
        return sql.toString();
    }

    public List<Object> getParameters()
    {
        return parameters;
    }
}
