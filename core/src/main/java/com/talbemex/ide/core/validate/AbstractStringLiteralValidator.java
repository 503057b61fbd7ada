/*
 * Base for validators of string literal ids. It holds the database connection and the case flag
 * that the data store lookups use. It also builds the error entry, with correction suggestions,
 * for an id that is not accepted.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.context.data.StringLiteralContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.problem.CorrectionDuplicateResolver;
import com.talbemex.ide.core.record.DataManager;

import java.sql.Connection;
import java.util.List;

public abstract class AbstractStringLiteralValidator implements IValidator<StringLiteralContextData> {

    /**
     * Passed to the data store lookups, and set through setConnection before validating.
     */
    protected Connection connection;
    protected boolean lowerCase;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
    }

    protected void createValidationError(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        List<InternalIdContext> matches = DataManager.getInstance().getCorrections(connection,
                data.getContextData(), data.getId(), lowerCase);
        // The resolver groups the candidate corrections using "|" as separator. Its flattened
        // labels and list are stored in the error next to a message naming the id.
        CorrectionDuplicateResolver resolver = new CorrectionDuplicateResolver(matches, "|");
        resolver.resolve();
        errors.add(new ValidationError(ValidationError.Type.ERROR, data.getId(), data.getStart(),
                data.getLength(), Messages.bind(Messages.msg_internal_id_invalid, data.getId()),
                resolver.getFlattenedLabels(), resolver.getFlattenedList()));
    }

}
