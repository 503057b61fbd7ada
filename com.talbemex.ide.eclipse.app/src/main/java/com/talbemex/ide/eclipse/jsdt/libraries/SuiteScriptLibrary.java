/*
 * Describes the base SuiteScript library: one file, suitescript.js, with the Global super type, a
 * fixed container id and a title taken from Messages.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

import com.talbemex.ide.core.Messages;

public class SuiteScriptLibrary implements ILibrary {
    private static final String LIBRARY_SUPER_TYPE_GLOBAL = "Global";
    private static final String JS_FILENAME = "suitescript.js";
    private static final String LIBRARY = "SuiteScriptLibrary";

    public String[] getLibraryFileNames() {
       // A new array is built on every call, and only element 0 is read by the initializers.
       return new String[] { JS_FILENAME };
    }

    public String getWizardId() {
        return LIBRARY;
    }

    public String getTitle() {
        return Messages.lbl_suitescript_library;
    }

    @Override
    public String getLibraryId() {
        return "com.talbemex.ide.eclipse.suitescript.library";
    }

    public String[] getSuperTypes() {
        return new String[]{ LIBRARY_SUPER_TYPE_GLOBAL };
    }
}
