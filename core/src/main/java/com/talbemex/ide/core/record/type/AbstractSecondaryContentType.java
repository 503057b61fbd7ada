package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is going to be used for {@link ContentType} that could require a primary context to be defined.
 * If no value is provided, all the values will be returned.
 */
public abstract class AbstractSecondaryContentType extends AbstractContentType {

    @Override
    public void preProcess(AbstractContextData data) {
        processPrefixes(data);
    }

    /**
     * With "cust ent", the primary prefix is "cust" and the value is "ent". Words after the second
     * are ignored. With a single word and a trailing space, the value is "".
     */
    @Override
    protected void handlePrefix(AbstractContextData data, String[] s) {
        // the primary prefix is the first string
        data.setPrimaryPrefix(s.length < 1 ? "" : s[0].toLowerCase());
        // the value is the second string split by the separator
        data.getData().setValue(s.length < 2 ? "" : s[1].toLowerCase());
    }

    /**
     * This method verify if the current content is valid and can be used in this context. If there is no primary values,
     * this content type is valid all the time. If the primary value contains the record of the current content,
     * it is also valid.
     * Otherwise, it is not this current context.
     */
    @Override
    public boolean isValidContext(ContextData parameters, InternalIdContext iic) throws Exception {

        // The primary values must not be null here, because size() is called on them directly.
        Set<String> primary = parameters.getPrimaryValues();
        boolean noPrimary = primary.size() == 0;
        // With no primary values there is nothing to filter, so every entry is accepted.
        if (noPrimary) {
            return true;
        }
        // Requires the entry to carry a record. The record's id must be among the resolved primary
        // values.
        return primary.contains(iic.getRecord().getInternalId());
    }

    /**
     * A secondary type has only one enclosing level, so it never resolves secondary values.
     */
    @Override
    public Set<String> secondaryStartsWith(Connection connection, String uuid, Set<String> primaryValues, String prefix) {
        return new HashSet<String>();
    }

}
