package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;

import java.sql.Connection;
import java.util.Set;

/**
 * This interface defines how a kind of content is split in {@link ContextData} and how the content to be searched
 * in the database is determined.
 * Some of these {@link IContentType} need several levels in order to provide a value, others only one.
 * For example "recordPrefix fieldPrefix" is requiring two levels while "recordPrefix" is requiring only the first one.
 */
public interface IContentType {

    /**
     * Return the label to be displayed for the current {@link IContentType}.
     */
    public String getLabel();

    /**
     * This method pre processes the data before it is searched.
     */
    public void preProcess(final AbstractContextData data);

    /**
     * This method post processes the data.
     */
    public void postProcess(final AbstractContextData data);

    /**
     * This method is used to determine if the current parameters are corresponding to the given {@link InternalIdContext}.
     */
    public boolean isValidContext(final ContextData parameters, final InternalIdContext iic) throws Exception;

    /**
     * This method is used to provide the list of values corresponding to the prefix indicated as the primary.
     * For example, for a field, it will be the records matching the prefix.
     */
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception;

    /**
     * This method is used to provide the list of values corresponding to the prefix indicated as the secondary,
     * restricted to the given primary values.
     * For example, for a sublist field, it will be the sublists matching the prefix.
     */
    public Set<String> secondaryStartsWith(Connection connection, String uuid, Set<String> primaryValues, String prefix)
            throws Exception;
}
