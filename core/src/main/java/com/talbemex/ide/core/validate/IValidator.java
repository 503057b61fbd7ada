package com.talbemex.ide.core.validate;

import java.util.List;

/**
 * Validators are tried in turn until one returns true.
 */
public interface IValidator<T> {

    /**
     * Validates any component.
     *
     * @param data
     * @param errors - list of problems to be fixed
     * @return - true if component has been accepted and validated otherwise false. If false then
     *         next validator will be used.
     */
    boolean validate(T data, List<ValidationError> errors) throws Exception;

}
