/*
 * Describes the eCommerce library: one file, ecommerce.js, with the Global super type, a fixed
 * container id and a title taken from Messages.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

import com.talbemex.ide.core.Messages;

public class SuiteScriptECommerceLibrary implements ILibrary {
    private static final String LIBRARY_SUPER_TYPE_GLOBAL = "Global";
    private static final String JS_FILENAME = "ecommerce.js";
    private static final String LIBRARY = "ECommerceLibrary";

    @Override
    public String[] getLibraryFileNames() {
       // A new array is built on every call, and the initializers read only element 0.
       return new String[] { JS_FILENAME };
    }

    public String getWizardId() {
        return LIBRARY;
    }

    public String getTitle() {
        return Messages.lbl_suitescript_ecommerce_library;
    }

    @Override
    public String getLibraryId() {
        return "com.talbemex.ide.eclipse.suitescript.ecommerce.library";
    }

    @Override
    public String[] getSuperTypes() {
        return new String[]{ LIBRARY_SUPER_TYPE_GLOBAL };
    }
}
