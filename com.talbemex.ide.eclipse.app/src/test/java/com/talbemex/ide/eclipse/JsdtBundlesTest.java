/*
 * Reads the stub bundles' manifests and plugin.xml files from paths relative to the working
 * directory, which must be this plug-in's folder. The first test gathers every JSDT id that the
 * three plug-ins' manifests and plugin.xml files name, removes what declared() finds in the stubs,
 * and reports what is left. The second test loads the classes the stubs register for the
 * JavaScript nature and builder and checks their types.
 */
package com.talbemex.ide.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that the JSDT bundles of stubs/jsdt provide what the plug-ins ask of JSDT: the bundles
 * their manifests require, the extension points and hyperlink target their plugin.xml name, the
 * JavaScript nature and builder that a new project is given.
 */
public class JsdtBundlesTest {

	private static final File BUNDLES = new File("../stubs/jsdt/src/main/bundles");

	/** plugin.xml of each JSDT bundle that declares extensions, by the manifest that names it. */
	private static final Map<String, File> PLUGIN_XML = new HashMap<String, File>();

	static {
		// Keyed by manifest file name; a manifest without an entry here adds only its symbolic
		// name to declared().
		PLUGIN_XML.put("core.MF", new File(BUNDLES, "core/plugin.xml"));
		PLUGIN_XML.put("ui.MF", new File("../stubs/jsdt/src/main/resources/plugin.xml"));
	}

	private static List<Element> elements(File xml, String tag) throws Exception {
		// getElementsByTagName searches the whole document, so nested elements count too.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(tag);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String header(File manifest, String name) throws Exception {
		try (InputStream in = new FileInputStream(manifest)) {
			String value = new Manifest(in).getMainAttributes().getValue(name);
			// A missing header gives an empty string, which split turns into one empty id; the
			// JSDT prefix filter drops that id later.
			return value == null ? "" : value;
		}
	}

	private static String symbolicName(File manifest) throws Exception {
		// Drops directives; for example, "a.b;singleton:=true" gives "a.b".
		return header(manifest, "Bundle-SymbolicName").split(";")[0].trim();
	}

	/** Full ids of what the JSDT bundles declare: bundles, extension points, extensions, targets. */
	private static List<String> declared() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (File manifest : BUNDLES.listFiles((dir, name) -> name.endsWith(".MF"))) {
			String bundle = symbolicName(manifest);
			ids.add(bundle);
			File pluginXml = PLUGIN_XML.get(manifest.getName());
			if (pluginXml == null) {
				continue;
			}
			for (Element point : elements(pluginXml, "extension-point")) {
				// Points and extensions are named by the bundle plus their local id, the full form
				// an extension's point attribute uses. An extension without an id adds just the
				// bundle and a dot, which matches nothing.
				ids.add(bundle + "." + point.getAttribute("id"));
			}
			for (Element extension : elements(pluginXml, "extension")) {
				ids.add(bundle + "." + extension.getAttribute("id"));
			}
			for (Element target : elements(pluginXml, "target")) {
				// Hyperlink targets are referred to by their full id, so they are kept as written.
				ids.add(target.getAttribute("id"));
			}
		}
		return ids;
	}

	@Test
	public void whatThePluginsUseOfJsdtIsDeclared() throws Exception {
		List<String> used = new ArrayList<String>();
		for (String plugin : new String[] {"src/main/resources", "../com.talbemex.ide.eclipse.debugger/src/main/resources", "../com.talbemex.ide.eclipse.help/src/main/resources"}) {
			// This plug-in's manifest sits at its root; the others' sit inside their resource
			// folders.
			File manifest = new File(plugin.startsWith("..") ? plugin : ".", "META-INF/MANIFEST.MF");
			for (String required : header(manifest, "Require-Bundle").split(",")) {
				used.add(required.split(";")[0].trim());
			}
			File pluginXml = new File(plugin, "plugin.xml");
			for (Element extension : elements(pluginXml, "extension")) {
				used.add(extension.getAttribute("point"));
			}
			for (Element detector : elements(pluginXml, "hyperlinkDetector")) {
				used.add(detector.getAttribute("targetId"));
			}
		}
		// Only JSDT ids are compared; platform bundles and points are left out.
		used.removeIf(id -> !id.startsWith("org.eclipse.wst.jsdt."));
		// Keeps the final check from passing on an empty list if the filter removed everything.
		assertTrue(used.contains("org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer"));
		used.removeAll(declared());
		assertEquals(new ArrayList<String>(), used);
	}

	@Test
	public void newProjectsGetADeclaredNatureAndBuilder() throws Exception {
		Map<String, String> runs = new HashMap<String, String>();
		for (Element extension : elements(new File(BUNDLES, "core/plugin.xml"), "extension")) {
			NodeList run = extension.getElementsByTagName("run");
			if (run.getLength() > 0) {
				// Prefixed with the core plug-in id. This matches the stub's ids only because
				// core.MF's symbolic name equals that id, which the last assertion checks.
				runs.put(JavaScriptCore.PLUGIN_ID + "." + extension.getAttribute("id"), ((Element) run.item(0)).getAttribute("class"));
			}
		}
		// Loaded without initialization; a nature or builder with no run class leaves null here,
		// and the lookup fails.
		assertTrue(IProjectNature.class.isAssignableFrom(Class.forName(runs.get(JavaScriptCore.NATURE_ID), false, getClass().getClassLoader())));
		assertTrue(IncrementalProjectBuilder.class.isAssignableFrom(Class.forName(runs.get(JavaScriptCore.BUILDER_ID), false, getClass().getClassLoader())));
		assertEquals(JavaScriptCore.PLUGIN_ID, symbolicName(new File(BUNDLES, "core.MF")));
	}
}
