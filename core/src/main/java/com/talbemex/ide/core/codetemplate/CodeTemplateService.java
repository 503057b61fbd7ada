package com.talbemex.ide.core.codetemplate;

import com.talbemex.ide.core.template.data.CodeTemplate;

import java.util.List;
import java.util.Map;

public interface CodeTemplateService {

    /**
     * Obtain the content for the specified code template.
     *
     * @param selectedCodeTemplate Code template
     * @return the generated content
     * @throws Exception
     */
    String generateTemplateContent(CodeTemplate selectedCodeTemplate)
            throws Exception;

    /**
     * Obtain the content for the specified code template.
     *
     * @param selectedCodeTemplate Code template
     * @param context              User provided values <string:key, string:value>
     * @return the generated content
     * @throws Exception
     */
    String generateTemplateContent(CodeTemplate selectedCodeTemplate,
                                   Map<String, String> context) throws Exception;

    /**
     * List the available code templates.
     *
     * @return list of code templates.
     */
    List<CodeTemplate> listTemplates();
}
