package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is going to be used for {@link ContentType} that need no other context to be defined.
 * Thus, they always provide one single value and no filtering will be performed.
 */
public abstract class AbstractPrimaryContentType extends AbstractContentType {

    /**
     * Primary types share the common prefix splitting and differ only in how the words are
     * assigned.
     */
    @Override
    public void preProcess(AbstractContextData data) {
        processPrefixes(data);
    }

    /**
     * Only the last word is used; earlier ones are ignored, so "a b c" gives the value "c". An
     * empty array gives "".
     */
    @Override
    protected void handlePrefix(AbstractContextData data, String[] s) {
        // the value is the last string split by the separator
        data.getData().setValue(s.length < 1 ? "" : s[s.length - 1].toLowerCase());
    }

    /**
     * Every looked-up entry is accepted, because a primary type has no enclosing level to check
     * against.
     */
    @Override
    public boolean isValidContext(ContextData parameters, InternalIdContext iic) throws Exception {
        // for a primary context we do not filter anything
        return true;
    }

    /**
     * The empty set means a primary type has no enclosing level to search.
     */
    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) {
        return new HashSet<String>();
    }

    /**
     * This type has no second level, so this always returns an empty set.
     */
    @Override
    public Set<String> secondaryStartsWith(Connection connection, String uuid, Set<String> primaryValues, String prefix) {
        return new HashSet<String>();
    }

}
