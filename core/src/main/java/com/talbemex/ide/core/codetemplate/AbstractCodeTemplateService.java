/*
 * Base CodeTemplateService that hands generation and listing to one CodeTemplateFactory chosen by
 * the subclass constructor. The template set is fixed by the factory file name a subclass passes
 * in. Subclasses override the one-argument generate to fill the context before delegating to the
 * two-argument form.
 */
package com.talbemex.ide.core.codetemplate;

import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCodeTemplateService implements CodeTemplateService {

    private final CodeTemplateFactory codeTemplateFactory;

    public AbstractCodeTemplateService(CodeTemplateFactory codeTemplateFactory) {
        this.codeTemplateFactory = codeTemplateFactory;
    }

    @Override
    public String generateTemplateContent(CodeTemplate selectedCodeTemplate) throws Exception {
        // Uses a fresh, empty, mutable map, so the template is generated with no user values.
        return generateTemplateContent(selectedCodeTemplate, new HashMap<>());
    }

    @Override
    public String generateTemplateContent(CodeTemplate selectedCodeTemplate, Map<String, String> context) throws Exception {
        // The two middle factory arguments are always null here; only the template and the context
        // vary.
        return codeTemplateFactory.generateTemplate(selectedCodeTemplate, null, null, context);
    }

    @Override
    public List<CodeTemplate> listTemplates() {
        return codeTemplateFactory.getCodeTemplates().getTemplates();
    }

    /**
     * Subclasses and callers can reach the shared factory for operations this class does not wrap.
     */
    public CodeTemplateFactory getCodeTemplateFactory() {
        return codeTemplateFactory;
    }

}
