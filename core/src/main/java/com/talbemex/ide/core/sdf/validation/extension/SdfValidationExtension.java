package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.List;

/**
 * Base class for SDF object file additional validation extensions.
 *
 */
public abstract class SdfValidationExtension {

    private final SdfObjectParser objectParser;

    /**
     * Shared list that every extension appends to; it is passed in, never created here, so the
     * owner sees all findings in one place.
     */
    private final List<BaseSdfObjectError> objectErrors;
    /**
     * Set only by the four-argument constructor; stays null for extensions built with the
     * two-argument one, so subclasses must not rely on it unless they use that constructor.
     */
    private File project;
    private SdfIndex sdfIndex;

    /**
     * Abstract validate method
     * @return validation result
     */
    public abstract boolean validate();

    /**
     * Constructor
     * @param objectParser typed {@link SdfObjectParser}
     * @param objectErrors typed {@link BaseSdfObjectError} errors list
     */
    public SdfValidationExtension(final SdfObjectParser objectParser, final List<BaseSdfObjectError> objectErrors) {
        this.objectParser = objectParser;
        this.objectErrors = objectErrors;
    }

    /**
     * Constructor
     * @param objectParser typed {@link SdfObjectParser}
     * @param objectErrors typed {@link BaseSdfObjectError} errors list
     * @param project project dir
     * @param sdfIndex SdfIndex
     */
    public SdfValidationExtension(final SdfObjectParser objectParser, final List<BaseSdfObjectError> objectErrors, File project, SdfIndex sdfIndex) {
        // Delegates so parser and errors are assigned in one place before the optional project
        // context is added.
        this(objectParser, objectErrors);
        this.project = project;
        this.sdfIndex = sdfIndex;
    }

    /**
     * Getter for {@link #objectParser}
     * @return {@link #objectParser}
     */
    public SdfObjectParser getObjectParser() {
        return objectParser;
    }

    /**
     * Getter for {@link #objectErrors}
     * @return {@link #objectErrors}
     */
    public List<BaseSdfObjectError> getObjectErrors() {
        return objectErrors;
    }

    protected File getProject() {
        return project;
    }

    protected SdfIndex getSdfIndex() {
        return sdfIndex;
    }
}
