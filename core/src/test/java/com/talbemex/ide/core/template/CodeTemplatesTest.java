package com.talbemex.ide.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.core.template.data.CodeTemplateFiles;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * The bundled code templates, read as the main plug-in's wizards and template assist read them.
 */
public class CodeTemplatesTest {

  /**
   * The New SuiteScript File wizard: every template of both SuiteScript versions gives a script,
   * and in a 2.0 script the chosen modules (the wizard's words modules, moduleParameters and
   * modulesJsDoc) take the place of those words; template assist offers each 1.0 body by its trigger.
   */
  @Test
  public void suiteScriptFilesComeFromTheTemplatesOfTheProjectsVersion() throws Exception {
    // The keys are the words the 2.0 templates hold in place of modules. The values are what the
    // wizard fills in.
    Map<String, String> modules = new HashMap<>();
    modules.put("modules", "'N/record', 'N/search'");
    modules.put("moduleParameters", "record, search");
    modules.put("modulesJsDoc", "/**\n * @param {record} record\n * @param {search} search\n */");
    for (String configuration : new String[] {"templates.xml", "ss_2_0_templates.xml"}) {
      CodeTemplateFactory factory = new CodeTemplateFactory(new CodeTemplateAdapter(), configuration);
      // An empty list would let the loop below pass without checking anything.
      assertFalse(configuration, factory.getCodeTemplates().getTemplates().isEmpty());
      for (CodeTemplate template : factory.getCodeTemplates().getTemplates()) {
        String script = factory.generateTemplate(template, template.getTypes(), null, modules);
        assertTrue(template.getLabel(), script.contains("Created by"));
        if (configuration.equals("templates.xml")) {
          // In a 1.0 template the first type holds the body file and its trigger.
          CodeTemplateFiles body = template.getTypes().get(0);
          assertNotNull(template.getLabel(), body.getTrigger());
          // The body is trimmed, so blank lines around the body file do not matter.
          assertTrue(template.getLabel(), script.contains(factory.getTemplate(body.getBodyFilename()).trim()));
          assertTrue(template.getLabel(), script.contains("function "));
        } else {
          assertTrue(template.getLabel(), script.contains("define(['N/record', 'N/search'],\n/**\n * @param {record} record"));
          assertTrue(template.getLabel(), script.contains("function(record, search) {"));
          // No key word may be left, so every placeholder was replaced.
          assertFalse(template.getLabel(), script.contains("modules"));
        }
      }
    }
  }

  /**
   * The New SuiteApp File wizard and Generate XML From Script: each template names the object file
   * suiteapp_<root tag>.xml (a patch the patches one) that is copied from the bundled ones, and the
   * script templates cover the script type of every SuiteScript 2.x template.
   */
  @Test
  public void suiteAppTemplatesNameBundledObjectFilesAndEveryScriptType() throws Exception {
    CodeTemplateFactory factory = new CodeTemplateFactory(new CodeTemplateAdapter(), "suiteapp_templates.xml");
    for (CodeTemplate template : factory.getCodeTemplates().getTemplates()) {
      String body = template.getTypes().get(0).getBodyFilename();
      // The body file name is suiteapp_<root>.xml. Nine characters are cut off the front and four
      // (".xml") off the end, so suiteapp_customlist.xml gives customlist.
      String root = body.substring("suiteapp_".length(), body.length() - 4);
      // The patch template's file is suiteapp_patches.xml.
      root = "patch".equals(root) ? "patches" : root;
      try (InputStream in = CodeTemplateFactory.class.getResourceAsStream("/templates/suiteapp_" + root + ".xml")) {
        assertNotNull(body, in);
        String tag = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getTagName();
        // Everything from the first underscore on is dropped before comparing, so a root such as
        // x_y must have the root tag x.
        assertEquals(body, root.replaceAll("_.*", ""), tag);
      }
    }
    for (CodeTemplate script : new CodeTemplateFactory(new CodeTemplateAdapter(), "ss_2_x_templates.xml").getCodeTemplates().getTemplates()) {
      // Templates without a script type are skipped.
      if (script.getNScriptType() != null) {
        CodeTemplate object = factory.getCodeTemplates().getTemplateByNScriptType(script.getNScriptType());
        assertNotNull(script.getNScriptType(), object);
        // The object template for that script type must be one of the Script templates.
        assertTrue(object.getLabel(), object.getLabel().startsWith("Script -"));
      }
    }
  }
}
