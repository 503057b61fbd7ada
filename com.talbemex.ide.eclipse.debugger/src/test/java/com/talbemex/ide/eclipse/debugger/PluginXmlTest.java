/*
 * Checks the plug-in's registration files against the classes on the test classpath. plugin.xml is
 * parsed once into a shared DOM before any test runs. The elements helper gathers the elements of
 * one name under every extension of a point, and element narrows that to exactly one. One test
 * loads each class named in a class-holding attribute, checks its required type, then counts those
 * attributes across the whole file so none goes unchecked. The others check adapter factories, ids
 * against constants, the marker declaration through a private extension registry, the manifest,
 * and icon files.
 */
package com.talbemex.ide.eclipse.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptStackFrame;
import com.talbemex.ide.eclipse.sourcelookup.container.SuiteScriptProjectSourceContainer;
import com.talbemex.ide.eclipse.view.SuiteScriptLogView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that what plugin.xml and the manifest register exists and is of the type its extension
 * point asks for, and that the ids agree with the ones the code uses.
 */
public class PluginXmlTest {

	/**
	 * Relative to the basedir system property when it is set, else to the working directory;
	 * plugin.xml, the manifest and the icons are all read from here.
	 */
	private static final File RESOURCES = new File(System.getProperty("basedir", "."), "src/main/resources");

	/** extension point, element, attribute holding a class name, type the class must have */
	private static final String[][] CLASSES = {
		{ "org.eclipse.debug.core.launchConfigurationTypes", "launchConfigurationType", "delegate", "org.eclipse.debug.core.model.ILaunchConfigurationDelegate" },
		{ "org.eclipse.debug.ui.launchConfigurationTabGroups", "launchConfigurationTabGroup", "class", "org.eclipse.debug.ui.ILaunchConfigurationTabGroup" },
		{ "org.eclipse.debug.ui.launchShortcuts", "shortcut", "class", "org.eclipse.debug.ui.ILaunchShortcut" },
		{ "org.eclipse.debug.core.sourceLocators", "sourceLocator", "class", "org.eclipse.debug.core.model.IPersistableSourceLocator" },
		{ "org.eclipse.debug.core.sourcePathComputers", "sourcePathComputer", "class", "org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate" },
		{ "org.eclipse.debug.core.sourceContainerTypes", "sourceContainerType", "class", "org.eclipse.debug.core.sourcelookup.ISourceContainerTypeDelegate" },
		{ "org.eclipse.debug.ui.sourceContainerPresentations", "sourceContainerPresentation", "browserClass", "org.eclipse.debug.ui.sourcelookup.ISourceContainerBrowser" },
		{ "org.eclipse.debug.core.breakpoints", "breakpoint", "class", "org.eclipse.debug.core.model.IBreakpoint" },
		{ "org.eclipse.ui.editorActions", "action", "class", "org.eclipse.ui.IEditorActionDelegate" },
		{ "org.eclipse.ui.popupMenus", "action", "class", "org.eclipse.ui.IEditorActionDelegate" },
		{ "org.eclipse.debug.ui.debugModelPresentations", "debugModelPresentation", "class", "org.eclipse.debug.ui.IDebugModelPresentation" },
		{ "org.eclipse.debug.core.watchExpressionDelegates", "watchExpressionDelegate", "delegateClass", "org.eclipse.debug.core.model.IWatchExpressionDelegate" },
		{ "org.eclipse.core.runtime.adapters", "factory", "class", "org.eclipse.core.runtime.IAdapterFactory" },
		{ "org.eclipse.ui.console.consolePatternMatchListeners", "consolePatternMatchListener", "class", "org.eclipse.ui.console.IPatternMatchListenerDelegate" },
		{ "org.eclipse.ui.actionSets", "action", "class", "org.eclipse.ui.IWorkbenchWindowActionDelegate" },
		{ "org.eclipse.ui.views", "view", "class", "org.eclipse.ui.IViewPart" },
		{ "org.eclipse.ui.preferencePages", "page", "class", "org.eclipse.ui.IWorkbenchPreferencePage" },
	};

	private static Document plugin;

	@BeforeClass
	public static void parse() throws Exception {
		// A parse failure here fails the whole class before any test runs.
		plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(RESOURCES, "plugin.xml"));
	}

	private static Class<?> load(String name) throws ClassNotFoundException {
		// Passing false loads the class without running its static initializers. A missing class
		// throws ClassNotFoundException and fails the calling test.
		return Class.forName(name, false, PluginXmlTest.class.getClassLoader());
	}

	/**
	 * getElementsByTagName searches at any depth, so elements nested inside other elements count
	 * too. Matches from several extensions of the same point are merged in document order, and an
	 * unknown point gives an empty list.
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

	private static Element element(String point, String name) {
		List<Element> list = elements(point, name);
		// Exactly one match is required, so a second registration at the point fails here just as
		// a missing one does.
		assertEquals(point + "/" + name, 1, list.size());
		return list.get(0);
	}

	@Test
	public void classesExistAndHaveTheirTypes() throws Exception {
		int checked = 0;
		for (String[] entry : CLASSES) {
			List<Element> list = elements(entry[0], entry[1]);
			// Each table row must match at least one registration, so a row left over after its
			// extension is removed fails.
			assertFalse("nothing registered at " + entry[0], list.isEmpty());
			for (Element e : list) {
				String name = e.getAttribute(entry[2]);
				// getAttribute gives no null for an absent attribute, so the length check catches
				// a missing attribute as well as an empty one.
				assertTrue(entry[2] + " missing at " + entry[0], name.length() > 0);
				// Passes when the named class is the required type or extends or implements it.
				// Both names are loaded, so a misspelt type name in the table also fails.
				assertTrue(name + " is no " + entry[3], load(entry[3]).isAssignableFrom(load(name)));
				checked++;
			}
		}
		// every class attribute of the file has been checked
		int classAttributes = 0;
		NodeList all = plugin.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// These are the four attribute names the table uses for class names; an element
			// carrying two of them counts twice.
			for (String attribute : new String[] { "class", "delegate", "delegateClass", "browserClass" }) {
				if (e.hasAttribute(attribute)) {
					classAttributes++;
				}
			}
		}
		// A class attribute that no table row reaches, say under a point the table lacks, leaves
		// checked below classAttributes. For example, 16 against 17 fails until a row for that
		// point is added.
		assertEquals(classAttributes, checked);
	}

	@Test
	public void adaptersExist() throws Exception {
		// Collects the adaptable types whose factory offers IRestartHandler, for the two checks at
		// the end.
		List<String> restartable = new ArrayList<String>();
		for (Element factory : elements("org.eclipse.core.runtime.adapters", "factory")) {
			// The loaded class is discarded; the call only proves that the adaptable type exists.
			load(factory.getAttribute("adaptableType"));
			NodeList adapters = factory.getElementsByTagName("adapter");
			assertTrue(adapters.getLength() > 0);
			for (int i = 0; i < adapters.getLength(); i++) {
				String type = ((Element) adapters.item(i)).getAttribute("type");
				// Each adapter type must load and must be an interface rather than a class.
				assertTrue(load(type).isInterface());
				// Compared by name, so only the exact IRestartHandler type counts, not a subtype
				// of it.
				if (type.equals(IRestartHandler.class.getName())) {
					restartable.add(factory.getAttribute("adaptableType"));
				}
			}
		}
		// the Debug view offers Restart for the element it shows selected, and selecting a
		// suspended target selects its top frame
		assertTrue(restartable.contains(SuiteScriptDebugTarget.class.getName()));
		assertTrue(restartable.contains(SuiteScriptStackFrame.class.getName()));
	}

	@Test
	public void idsMatchTheCode() throws Exception {
		// Each element call also requires exactly one registration at its point, so these
		// comparisons double as uniqueness checks.
		assertEquals(Activator.LAUNCH_CONFIGURATION_TYPE_ID,
				element("org.eclipse.debug.core.launchConfigurationTypes", "launchConfigurationType").getAttribute("id"));
		assertEquals(Activator.DEBUG_MODEL_ID,
				element("org.eclipse.debug.ui.debugModelPresentations", "debugModelPresentation").getAttribute("id"));
		assertEquals(Activator.DEBUG_MODEL_ID,
				element("org.eclipse.debug.core.watchExpressionDelegates", "watchExpressionDelegate").getAttribute("debugModel"));
		assertEquals(Activator.MARKER_TYPE_LINE_BREAKPOINT,
				element("org.eclipse.debug.core.breakpoints", "breakpoint").getAttribute("markerType"));
		assertEquals(SuiteScriptProjectSourceContainer.CONTAINER_TYPE_ID,
				element("org.eclipse.debug.core.sourceContainerTypes", "sourceContainerType").getAttribute("id"));
		// The presentation refers to the container type through its containerTypeID attribute,
		// spelt with a capital ID.
		assertEquals(SuiteScriptProjectSourceContainer.CONTAINER_TYPE_ID,
				element("org.eclipse.debug.ui.sourceContainerPresentations", "sourceContainerPresentation").getAttribute("containerTypeID"));
		assertEquals(SuiteScriptLogView.VIEW_ID, element("org.eclipse.ui.views", "view").getAttribute("id"));

		// the marker type the code creates is declared, under the id the extension registry reads
		// from this plugin.xml, as a persistent line breakpoint marker
		Object token = new Object();
		// A standalone registry whose key token must be handed to every addContribution call and
		// to stop.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		// Declares the markers extension point under the contributor org.eclipse.core.resources,
		// so it gets the full id org.eclipse.core.resources.markers that the lookup below uses.
		registry.addContribution(new ByteArrayInputStream("<plugin><extension-point id=\"markers\" name=\"Markers\"/></plugin>"
				.getBytes(StandardCharsets.UTF_8)), ContributorFactorySimple.createContributor("org.eclipse.core.resources"), false, null, null, token);
		try (InputStream in = new FileInputStream(new File(RESOURCES, "plugin.xml"))) {
			// Contributed under PLUGIN_ID, so the simple ids in plugin.xml are qualified with it;
			// the constant must therefore hold that qualified id.
			registry.addContribution(in, ContributorFactorySimple.createContributor(Activator.PLUGIN_ID), false, null, null, token);
		}
		// Returns null when no extension of the markers point has this id, which the next
		// assertion reports.
		IExtension marker = registry.getExtension("org.eclipse.core.resources.markers", Activator.MARKER_TYPE_LINE_BREAKPOINT);
		assertNotNull(Activator.MARKER_TYPE_LINE_BREAKPOINT + " is declared nowhere", marker);
		Map<String, String> attributes = new HashMap<String, String>();
		for (IConfigurationElement e : marker.getConfigurationElements()) {
			// A super child keeps its value in type, and other children such as persistent keep
			// theirs in value. A repeated child name overwrites the earlier entry, so only the
			// last super is compared.
			attributes.put(e.getName(), e.getAttribute(e.getName().equals("super") ? "type" : "value"));
		}
		assertEquals("org.eclipse.debug.core.lineBreakpointMarker", attributes.get("super"));
		assertEquals("true", attributes.get("persistent"));
		registry.stop(token);

		Element type = element("org.eclipse.debug.core.launchConfigurationTypes", "launchConfigurationType");
		// The launch configuration type names its source locator and its path computer by id, and
		// each must equal the id of the single registration at that point.
		assertEquals(type.getAttribute("sourceLocatorId"), element("org.eclipse.debug.core.sourceLocators", "sourceLocator").getAttribute("id"));
		assertEquals(type.getAttribute("sourcePathComputerId"), element("org.eclipse.debug.core.sourcePathComputers", "sourcePathComputer").getAttribute("id"));
	}

	@Test
	public void manifestNamesTheActivator() throws Exception {
		try (InputStream in = new FileInputStream(new File(RESOURCES, "META-INF/MANIFEST.MF"))) {
			Manifest manifest = new Manifest(in);
			String symbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			// Bundle-SymbolicName may carry directives after a semicolon, as in
			// "x;singleton:=true", so only the part before the first ';' is compared.
			assertEquals(Activator.PLUGIN_ID, symbolicName.split(";")[0]);
			Class<?> activator = load(manifest.getMainAttributes().getValue("Bundle-Activator"));
			// BundleActivator is loaded by name through the same loader, so the OSGi classes must
			// be on the test classpath.
			assertTrue(load("org.osgi.framework.BundleActivator").isAssignableFrom(activator));
		}
	}

	@Test
	public void iconsExist() {
		NodeList all = plugin.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.hasAttribute("icon")) {
				// Each icon path is resolved inside the resources directory and must be a regular
				// file; a directory or a missing file fails with the path as the message.
				assertTrue(e.getAttribute("icon"), new File(RESOURCES, e.getAttribute("icon")).isFile());
			}
		}
	}
}
