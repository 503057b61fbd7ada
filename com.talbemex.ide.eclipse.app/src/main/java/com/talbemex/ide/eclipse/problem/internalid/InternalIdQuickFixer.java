/*
 * Turns a marker's pipe-separated values and labels attributes into quick fixes, pairing each
 * value with the label at the same position in a rename fix.
 */
package com.talbemex.ide.eclipse.problem.internalid;

import com.talbemex.ide.eclipse.problem.NetSuiteMarker;
import com.talbemex.ide.eclipse.problem.RenameQuickFix;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

public class InternalIdQuickFixer implements
        IMarkerResolutionGenerator {

    @Override
    public IMarkerResolution[] getResolutions(IMarker mk) {

        try
        {

            String values = (String) mk.getAttribute(NetSuiteMarker.ATTR_VALUES);
            String labels = (String) mk.getAttribute(NetSuiteMarker.ATTR_LABELS);

            // Markers without both attributes offer no fixes.
            if (values == null || labels == null) {
                return new IMarkerResolution[0];
            }

            // For example, "a|b" splits into ["a","b"]; labels needs at least as many entries as
            // values, because the loop indexes both arrays by the values count.
            String[] arrayValues = values.split(NetSuiteMarker.SEPARATOR_REGEX);
            String[] arrayLabels = labels.split(NetSuiteMarker.SEPARATOR_REGEX);

            IMarkerResolution[] resolution = new IMarkerResolution[arrayValues.length];

            for (int i = 0; i < arrayValues.length; i++) {
               resolution[i] = new RenameQuickFix(arrayValues[i], arrayLabels[i]);
            }

            return resolution;

        }
        catch (CoreException e) {/* Do nothing */}

        // Reached only when reading an attribute throws.
        return new IMarkerResolution[0];
    }

}
