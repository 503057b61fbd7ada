/*
 * Generates custom-object XML from the suiteapp_templates_ss2_0.xml template set. When a script id
 * has been set, it overwrites the first scriptid attribute. The setter must run before the
 * one-argument generate; the two-argument generate ignores it.
 */
package com.talbemex.ide.core.codetemplate;

import com.talbemex.ide.core.template.CodeTemplateAdapter;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;

import org.apache.commons.lang3.StringUtils;

public class CustomObjectCodeTemplateService extends AbstractCodeTemplateService {

    private String scriptId;

    public CustomObjectCodeTemplateService() throws Exception {
        super(new CodeTemplateFactory(new CodeTemplateAdapter(), "suiteapp_templates_ss2_0.xml"));
    }

    @Override
    public String generateTemplateContent(CodeTemplate selectedCodeTemplate) throws Exception {
        String templateContents = super.generateTemplateContent(selectedCodeTemplate);
        // A null or empty scriptId keeps the template's own id.
        if (!StringUtils.isEmpty(scriptId)) {
            // Only the first scriptid occurrence is replaced, so any later ones keep their
            // template values.
            templateContents = templateContents.replaceFirst("scriptid=\".*\"", String.format("scriptid=\"%s\"", scriptId));
        }
        return templateContents;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }
}
