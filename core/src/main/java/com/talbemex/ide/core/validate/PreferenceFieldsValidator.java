/*
 * Handles preferenceFields literals with no content type. It uses the primary values to tell tax
 * preferences from company preferences, and an empty set counts as both. A tax id is a known base
 * name plus a two-letter suffix. A literal xx or XX suffix gets an error, and any other two
 * letters are accepted. Company preference ids starting with custscript are accepted.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.context.data.StringLiteralContextData;

import java.util.List;

public class PreferenceFieldsValidator extends AbstractStringLiteralValidator {

    public static final String PREFERENCE_FIELDS = "preferenceFields";
    public static final String COMPANYPREFERENCES = "companypreferences";
    public static final String TAXPREFERENCES = "taxpreferences";
    public static final String TAX_REGEX2 = "^(defaulttaxable|defaultitemstaxable|type|chargoutofdistric|perlinetaxes|storeordertaxation|enabletaxlookups)[A-Za-z]{2}$";
    public static final String TAX_REGEX1 = "^(defaulttaxable|defaultitemstaxable|type|chargoutofdistric|perlinetaxes|storeordertaxation|enabletaxlookups)[xX]{2}$";

    @Override
    public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        if (data.getContextData().getContentType() == null) {
            if (PREFERENCE_FIELDS.equals(data.getContextData().getContent())) {
                // if has tax prefix
                boolean isTaxPreferences = data.getContextData().getPrimaryValues().contains(TAXPREFERENCES);
                boolean isCompanyPreferences = data.getContextData().getPrimaryValues().contains(COMPANYPREFERENCES);
                // An empty primary set lets both branches below run, so an id can be tested as a
                // tax id first and then as a company id.
                boolean isEmpty = data.getContextData().getPrimaryValues().isEmpty();
                if (isEmpty || isTaxPreferences) {
                    // TAX_REGEX1 is tested first because every id it matches also matches
                    // TAX_REGEX2. "perlinetaxesXX" matches both and gets the error, while
                    // "perlinetaxesUS" matches only the second.
                    if (data.getId().matches(TAX_REGEX1)) {
                        errors.add(new ValidationError(ValidationError.Type.ERROR, data.getId(), data.getStart(),
                                data.getLength(), Messages.bind(Messages.msg_tax_preference_value,
                                        new String[] { data.getId() }), null, null));
                        return true;
                    } else if (data.getId().matches(TAX_REGEX2)) {
                        return true;
                    }
                }
                if (isEmpty || isCompanyPreferences) {
                    // Any id not accepted above returns false and is left to later validators.
                    if (data.getId().startsWith("custscript")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
