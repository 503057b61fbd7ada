package com.talbemex.ide.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that every class plugin.xml registers exists and is of the type its extension point asks
 * for, and that every icon it names is there.
 */
public class PluginXmlTest {

	private static final File RESOURCES = new File("src/main/resources");

	/** Required type by extension point and element. */
	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		TYPES.put("org.eclipse.ui.handlers/handler", "org.eclipse.core.commands.IHandler");
		TYPES.put("org.eclipse.ui.menus/dynamic", "org.eclipse.jface.action.IContributionItem");
		TYPES.put("org.eclipse.ui.startup/startup", "org.eclipse.ui.IStartup");
		TYPES.put("org.eclipse.core.runtime.preferences/initializer", "org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer");
		TYPES.put("org.eclipse.ui.preferencePages/page", "org.eclipse.ui.IWorkbenchPreferencePage");
		TYPES.put("org.eclipse.ui.perspectives/perspective", "org.eclipse.ui.IPerspectiveFactory");
		TYPES.put("org.eclipse.ui.views/view", "org.eclipse.ui.IViewPart");
		TYPES.put("org.eclipse.ui.editors/editor", "org.eclipse.ui.IEditorPart");
		TYPES.put("org.eclipse.ui.newWizards/wizard", "org.eclipse.ui.INewWizard");
		TYPES.put("org.eclipse.core.resources.natures/run", "org.eclipse.core.resources.IProjectNature");
		TYPES.put("org.eclipse.core.resources.builders/run", "org.eclipse.core.resources.IncrementalProjectBuilder");
		TYPES.put("org.eclipse.ui.ide.markerResolution/markerResolutionGenerator", "org.eclipse.ui.IMarkerResolutionGenerator");
		TYPES.put("org.eclipse.ui.decorators/decorator", "org.eclipse.jface.viewers.ILightweightLabelDecorator");
		TYPES.put("org.eclipse.core.expressions.propertyTesters/propertyTester", "org.eclipse.core.expressions.IPropertyTester");
		TYPES.put("org.eclipse.ui.statusHandlers/statusHandler", "org.eclipse.ui.statushandlers.AbstractStatusHandler");
		TYPES.put("org.eclipse.ui.workingSets/workingSet", "org.eclipse.ui.dialogs.IWorkingSetPage");
		TYPES.put("org.eclipse.ui.workbench.texteditor.hyperlinkDetectors/hyperlinkDetector", "org.eclipse.jface.text.hyperlink.IHyperlinkDetector");
		TYPES.put("org.eclipse.wst.sse.ui.completionProposal/proposalComputer", "org.eclipse.wst.sse.ui.contentassist.ICompletionProposalComputer");
		TYPES.put("org.eclipse.wst.jsdt.ui.javaCompletionProposalComputer/javaCompletionProposalComputer", "org.eclipse.wst.jsdt.ui.text.java.IJavaCompletionProposalComputer");
		TYPES.put("org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer/JsGlobalScopeContainerInitializer", "org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer");
		TYPES.put("org.eclipse.wst.jsdt.ui.JsGlobalScopeContainerPage/JsGlobalScopeContainerPage", "org.eclipse.wst.jsdt.ui.wizards.IJsGlobalScopeContainerPage");
		TYPES.put("org.eclipse.wst.jsdt.ui.JsGlobalScopeUIInitializer/JsGlobalScopeUIInitializer", "org.eclipse.wst.jsdt.internal.ui.IJsGlobalScopeContainerInitializerExtension");
	}

	@Test
	public void registeredClassesAreOfTheirExtensionPointsTypes() throws Exception {
		NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(RESOURCES, "plugin.xml")).getElementsByTagName("extension");
		List<String> problems = new ArrayList<String>();
		int checked = 0;
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			NodeList elements = extension.getElementsByTagName("*");
			for (int j = 0; j < elements.getLength(); j++) {
				Element element = (Element) elements.item(j);
				String icon = element.getAttribute("icon");
				if (!icon.isEmpty() && !new File(RESOURCES, icon).isFile()) {
					problems.add("missing icon " + icon);
				}
				String className = !element.getAttribute("class").isEmpty() ? element.getAttribute("class") : element.getAttribute("pageClass");
				if (className.isEmpty()) {
					continue;
				}
				String key = extension.getAttribute("point") + "/" + element.getTagName();
				String type = TYPES.get(key);
				if (type == null) {
					problems.add("no type known for " + key + " (" + className + ")");
					continue;
				}
				try {
					Class<?> clazz = Class.forName(className, false, getClass().getClassLoader());
					if (!Class.forName(type, false, getClass().getClassLoader()).isAssignableFrom(clazz)) {
						problems.add(className + " is no " + type);
					}
				} catch (ClassNotFoundException | LinkageError e) {
					problems.add(className + ": " + e);
				}
				checked++;
			}
		}
		assertEquals(new ArrayList<String>(), problems);
		assertTrue("no classes registered", checked > 0);
	}

	@Test
	public void manifestNamesTheActivator() throws Exception {
		String activator;
		try (InputStream in = new FileInputStream("META-INF/MANIFEST.MF")) {
			activator = new Manifest(in).getMainAttributes().getValue("Bundle-Activator");
		}
		assertNotNull(activator);
		assertTrue(Class.forName("org.osgi.framework.BundleActivator")
				.isAssignableFrom(Class.forName(activator, false, getClass().getClassLoader())));
	}
}
