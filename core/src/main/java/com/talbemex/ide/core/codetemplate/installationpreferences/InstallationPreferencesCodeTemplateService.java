/*
 * Supplies code templates read from ip_templates.xml, building a CodeTemplateFactory with a new
 * CodeTemplateAdapter and passing it to the shared base service.
 */
package com.talbemex.ide.core.codetemplate.installationpreferences;

import com.talbemex.ide.core.codetemplate.AbstractCodeTemplateService;
import com.talbemex.ide.core.template.CodeTemplateAdapter;
import com.talbemex.ide.core.template.CodeTemplateFactory;

public class InstallationPreferencesCodeTemplateService extends AbstractCodeTemplateService {

    public InstallationPreferencesCodeTemplateService() throws Exception {
        // The factory must be built inline because super must be the first statement.
        super(new CodeTemplateFactory(new CodeTemplateAdapter(), "ip_templates.xml"));
    }
}
