/*
 * Describes the SuiteScript 2.0 library: one file, suitescript_2.0.js, with the Global super type,
 * a fixed container id and a title taken from Messages.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

import com.talbemex.ide.core.Messages;

public class SuiteScript2_0Library implements ILibrary {
    private static final String LIBRARY_SUPER_TYPE_GLOBAL = "Global";
    private static final String JS_FILENAME = "suitescript_2.0.js";
    private static final String LIBRARY = "SuiteScript2_0Library";

    @Override
    public String[] getLibraryFileNames() {
       // A new array is built on every call, and the initializers read only element 0.
       return new String[] { JS_FILENAME };
    }

    @Override
    public String getWizardId() {
        return LIBRARY;
    }

    @Override
    public String getLibraryId() {
        return "com.talbemex.ide.eclipse.suitescript_2_0.library";
    }

    @Override
    public String getTitle() {
        return Messages.lbl_suitescript_2_0_library;
    }

    @Override
    public String[] getSuperTypes() {
        return new String[]{ LIBRARY_SUPER_TYPE_GLOBAL };
    }

}
