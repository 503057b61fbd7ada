/*
 * Checks the help plug-in's registration files against the classes on the test classpath.
 * plugin.xml is parsed once into a shared DOM before any test runs, and the elements helper
 * returns the elements of one name under every extension of a point. The tests use it to load each
 * registered class and check its type, to match the command id with its handler and menu, and to
 * find the toc, icon and template files under the resources directory. The manifest is read on its
 * own for the bundle name and the activator.
 */
package com.talbemex.ide.eclipse.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that what plugin.xml and the manifest register exists and is of the type its extension
 * point asks for, and that the files it names ship with the plug-in.
 */
public class PluginXmlTest {

  /**
   * Relative to the basedir system property when it is set, else to the working directory.
   */
  private static final File RESOURCES = new File(System.getProperty("basedir", "."), "src/main/resources");

  /** extension point, element, attribute holding a class name, type the class must have */
  private static final String[][] CLASSES = {
    { "org.eclipse.help.contentProducer", "contentProducer", "producer", "org.eclipse.help.IHelpContentProducer" },
    { "org.eclipse.ui.workbench.texteditor.hyperlinkDetectors", "hyperlinkDetector", "class", "org.eclipse.jface.text.hyperlink.IHyperlinkDetector" },
    { "org.eclipse.ui.handlers", "handler", "class", "org.eclipse.core.commands.IHandler" },
  };

  private static Document plugin;

  @BeforeClass
  public static void parse() throws Exception {
    // A parse failure here stops every test of the class.
    plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(RESOURCES, "plugin.xml"));
  }

  private static Class<?> load(String name) throws ClassNotFoundException {
    // Loads the class without running its static initializers; a missing class throws and fails
    // the test.
    return Class.forName(name, false, PluginXmlTest.class.getClassLoader());
  }

  /**
   * Matches at any depth under each extension with the point, in document order; an unknown point
   * yields an empty list.
   */
  private static List<Element> elements(String point, String name) {
    List<Element> result = new ArrayList<Element>();
    NodeList extensions = plugin.getElementsByTagName("extension");
    for (int i = 0; i < extensions.getLength(); i++) {
      Element extension = (Element) extensions.item(i);
      if (point.equals(extension.getAttribute("point"))) {
        NodeList nodes = extension.getElementsByTagName(name);
        for (int j = 0; j < nodes.getLength(); j++) {
          result.add((Element) nodes.item(j));
        }
      }
    }
    return result;
  }

  @Test
  public void classesExistAndHaveTheirTypes() throws Exception {
    // Only the points listed in CLASSES are checked, and no file-wide count follows.
    for (String[] entry : CLASSES) {
      List<Element> list = elements(entry[0], entry[1]);
      assertFalse("nothing registered at " + entry[0], list.isEmpty());
      for (Element e : list) {
        String name = e.getAttribute(entry[2]);
        assertTrue(name + " is no " + entry[3], load(entry[3]).isAssignableFrom(load(name)));
      }
    }
  }

  @Test
  public void commandHasItsHandlerAndMenu() {
    List<Element> commands = elements("org.eclipse.ui.commands", "command");
    // Exactly one command is expected, and its id must match the first handler and the first menu
    // command; get(0) throws when either list is empty, which fails the test.
    assertEquals(1, commands.size());
    String id = commands.get(0).getAttribute("id");
    assertEquals(id, elements("org.eclipse.ui.handlers", "handler").get(0).getAttribute("commandId"));
    assertEquals(id, elements("org.eclipse.ui.menus", "command").get(0).getAttribute("commandId"));
  }

  @Test
  public void filesExist() {
    for (Element toc : elements("org.eclipse.help.toc", "toc")) {
      assertTrue(new File(RESOURCES, toc.getAttribute("file")).isFile());
    }
    NodeList all = plugin.getElementsByTagName("*");
    for (int i = 0; i < all.getLength(); i++) {
      Element e = (Element) all.item(i);
      if (e.hasAttribute("icon")) {
        assertTrue(e.getAttribute("icon"), new File(RESOURCES, e.getAttribute("icon")).isFile());
      }
    }
    // Every UrlType needs its template file; the path joins FOLDER and the template with no
    // separator added between them.
    for (QueryStringHelper.UrlType type : QueryStringHelper.UrlType.values()) {
      assertTrue(type.template, new File(RESOURCES, HelpTemplateFileHandler.FOLDER + type.template).isFile());
    }
  }

  @Test
  public void manifestNamesTheActivator() throws Exception {
    try (InputStream in = new FileInputStream(new File(RESOURCES, "META-INF/MANIFEST.MF"))) {
      Manifest manifest = new Manifest(in);
      // Only the part of Bundle-SymbolicName before the first ';' is compared, which drops any
      // directives.
      assertEquals(Activator.PLUGIN_ID, manifest.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0]);
      Class<?> activator = load(manifest.getMainAttributes().getValue("Bundle-Activator"));
      assertTrue(load("org.osgi.framework.BundleActivator").isAssignableFrom(activator));
    }
  }
}
