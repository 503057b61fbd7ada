/*
 * SSP application project type, built on the SuiteScript project so it keeps that class's create
 * flow and version field. It supplies its own nature id, label, libraries and File Cabinet
 * folders. removeOtherNature and addNatureId compare against the nature id returned here.
 */
package com.talbemex.ide.eclipse.jsdt.nature;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.jsdt.libraries.AbstractLibraryInitializer;
import com.talbemex.ide.eclipse.jsdt.libraries.SuiteScript2_0LibraryInitializer;
import com.talbemex.ide.eclipse.jsdt.libraries.SuiteScriptECommerceLibraryInitializer;
import com.talbemex.ide.eclipse.jsdt.libraries.SuiteScriptLibraryInitializer;

/**
 * The Class SspApplicationProject.
 */
public class SspApplicationProject extends SuiteScriptProject {

    public SspApplicationProject() {
    }

    public SspApplicationProject(SuiteScriptVersion suiteScriptVersion) {
	super(suiteScriptVersion);
    }

    @Override
    public String getNatureId() {
	return "com.talbemex.ide.eclipse.app.sspApplicationNature";
    }

    @Override
    public String getName() {
	return Messages.lbl_ssp_application;
    }

    @Override
    public AbstractLibraryInitializer[] getLibraryInitializers() {
	// Both branches add the e-commerce library, and only the core library depends on the version.
	// A null or any non-SS_2_0 version selects SuiteScriptLibraryInitializer.
	if (SuiteScriptVersion.SS_2_0.equals(getSuiteScriptVersion())) {
	    return new AbstractLibraryInitializer[] { new SuiteScript2_0LibraryInitializer(),
		    new SuiteScriptECommerceLibraryInitializer() };
	} else {
	    return new AbstractLibraryInitializer[] { new SuiteScriptLibraryInitializer(),
		    new SuiteScriptECommerceLibraryInitializer() };
	}
    }

    @Override
    public FileCabinet[] getFileCabinetFolders() {
	return new FileCabinet[] { FileCabinet.SUITE_BUNDLES, FileCabinet.WEB_SITE_HOSTING_FILES,
		FileCabinet.NSJSUNITTESTS };
    }
}
