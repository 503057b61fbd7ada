/*
 * Reads plugin.xml and the manifest from disk relative to the plug-in folder and checks them
 * against the compiled classes. Each check gathers its findings in a list that is compared with an
 * empty one, so one run names every finding at once. For each menu command, the second test works
 * out the mode its handler receives and the variables its visibility expression reads. The mode
 * comes from the handler's default and the item's mode parameter. The test then checks that mode
 * and those variables against the mode sets.
 */
package com.talbemex.ide.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractCommandHandler;
import com.talbemex.ide.eclipse.handler.AbstractContextCommandHandler;
import com.talbemex.ide.eclipse.handler.LogFileCommandHandler;
import com.talbemex.ide.eclipse.handler.MasterPasswordCommandHandler;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that every class plugin.xml registers exists and is of the type its extension point asks
 * for, that every icon it names is there, and that every menu item passes a mode its handler
 * handles where the item shows.
 */
public class PluginXmlTest {

	private static final File RESOURCES = new File("src/main/resources");

	/** Required type by extension point and element. */
	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		// Keyed by extension point and element tag. An element with a class under a key missing
		// here is reported, so a new kind of registration needs its own entry.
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
		// This element names its class in the autoActivationDelegate attribute rather than in
		// class.
		TYPES.put("org.eclipse.wst.sse.ui.completionProposal/partitionType", "org.eclipse.wst.sse.ui.contentassist.AutoActivationDelegate");
		TYPES.put("org.eclipse.wst.jsdt.ui.javaCompletionProposalComputer/javaCompletionProposalComputer", "org.eclipse.wst.jsdt.ui.text.java.IJavaCompletionProposalComputer");
		TYPES.put("org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer/JsGlobalScopeContainerInitializer", "org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer");
		TYPES.put("org.eclipse.wst.jsdt.ui.JsGlobalScopeContainerPage/JsGlobalScopeContainerPage", "org.eclipse.wst.jsdt.ui.wizards.IJsGlobalScopeContainerPage");
		TYPES.put("org.eclipse.wst.jsdt.ui.JsGlobalScopeUIInitializer/JsGlobalScopeUIInitializer", "org.eclipse.wst.jsdt.internal.ui.IJsGlobalScopeContainerInitializerExtension");
	}

	/** Modes that set a context handler up, those that take the editor, and those that take the selection. */
	private static final Set<ActionMode> CONTEXT_MODES = EnumSet.complementOf(EnumSet.of(ActionMode.AUTHENTICATE, ActionMode.UPDATE,
			ActionMode.CREATE, ActionMode.REVOKE, ActionMode.VIEW, ActionMode.DELETE));
	/**
	 * Context modes are every mode except the six own modes; a context mode in neither of these
	 * two sets passes without any visibility test.
	 */
	private static final Set<ActionMode> EDITOR_MODES = EnumSet.of(ActionMode.EDITOR, ActionMode.EDITOR_TEXT_SELECTION, ActionMode.PROJECT_EDITOR);
	private static final Set<ActionMode> SELECTION_MODES = EnumSet.of(ActionMode.PROJECT, ActionMode.PROJECT_ONLY, ActionMode.FILE,
			ActionMode.FOLDER, ActionMode.PROJECT_RESOURCE);

	/** The modes of the handlers that act on a mode of their own rather than on a context. */
	private static final Map<Class<?>, Set<ActionMode>> OWN_MODES = new HashMap<Class<?>, Set<ActionMode>>();

	static {
		// The second test requires the menu items to offer exactly these sets, so adding or
		// dropping a mode here needs a matching change to the menu items.
		OWN_MODES.put(MasterPasswordCommandHandler.class, EnumSet.of(ActionMode.AUTHENTICATE, ActionMode.UPDATE, ActionMode.CREATE, ActionMode.REVOKE));
		OWN_MODES.put(LogFileCommandHandler.class, EnumSet.of(ActionMode.VIEW, ActionMode.DELETE));
	}

	private static Document plugin() throws Exception {
		// Parsed anew on each call, so the tests share no document.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(RESOURCES, "plugin.xml"));
	}

	@Test
	public void registeredClassesAreOfTheirExtensionPointsTypes() throws Exception {
		NodeList extensions = plugin().getElementsByTagName("extension");
		List<String> problems = new ArrayList<String>();
		int checked = 0;
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			// "*" yields every descendant, so a class on a nested element, such as a builder's
			// run, is keyed by that inner tag.
			NodeList elements = extension.getElementsByTagName("*");
			for (int j = 0; j < elements.getLength(); j++) {
				Element element = (Element) elements.item(j);
				String icon = element.getAttribute("icon");
				// Icon paths are resolved against the resources folder.
				if (!icon.isEmpty() && !new File(RESOURCES, icon).isFile()) {
					problems.add("missing icon " + icon);
				}
				// Absent attributes read as empty, so joining the three gives the one an element
				// sets; for example, only class="a.B" gives "a.B". Elements with none of the three
				// are skipped after the icon check.
				String className = element.getAttribute("class") + element.getAttribute("pageClass") + element.getAttribute("autoActivationDelegate");
				if (className.isEmpty()) {
					continue;
				}
				// For example, a handler under org.eclipse.ui.handlers gives
				// "org.eclipse.ui.handlers/handler".
				String key = extension.getAttribute("point") + "/" + element.getTagName();
				String type = TYPES.get(key);
				if (type == null) {
					problems.add("no type known for " + key + " (" + className + ")");
					continue;
				}
				try {
					// Loaded without running static initializers.
					Class<?> clazz = Class.forName(className, false, getClass().getClassLoader());
					if (!Class.forName(type, false, getClass().getClassLoader()).isAssignableFrom(clazz)) {
						problems.add(className + " is no " + type);
					}
				} catch (ClassNotFoundException | LinkageError e) {
					problems.add(className + ": " + e);
				}
				// Counts every element with a known type, whether or not it passed.
				checked++;
			}
		}
		assertEquals(new ArrayList<String>(), problems);
		// Guards against a plugin.xml that yields no classes at all, which would leave problems
		// empty.
		assertTrue("no classes registered", checked > 0);
	}

	/**
	 * A context handler's menu item passes an editor mode only where an editor is open and a
	 * selection mode only where the selection is tested; a handler of its own modes is offered each
	 * of them.
	 */
	@Test
	public void menuItemsPassAModeTheirHandlerHandlesWhereTheyShow() throws Exception {
		Document plugin = plugin();
		Map<String, String> handlers = new HashMap<String, String>();
		Map<String, Element> definitions = new HashMap<String, Element>();
		NodeList list = plugin.getElementsByTagName("handler");
		for (int i = 0; i < list.getLength(); i++) {
			// Maps command id to handler class; a command with several handler elements keeps the
			// last.
			handlers.put(((Element) list.item(i)).getAttribute("commandId"), ((Element) list.item(i)).getAttribute("class"));
		}
		list = plugin.getElementsByTagName("definition");
		for (int i = 0; i < list.getLength(); i++) {
			// Definitions are kept by id so that reference elements in visibility expressions can
			// be followed.
			definitions.put(((Element) list.item(i)).getAttribute("id"), (Element) list.item(i));
		}
		List<String> problems = new ArrayList<String>();
		Map<Class<?>, Set<ActionMode>> offered = new HashMap<Class<?>, Set<ActionMode>>();
		list = plugin.getElementsByTagName("menuContribution");
		for (int i = 0; i < list.getLength(); i++) {
			// Commands nested anywhere in the contribution, including submenus, are taken.
			NodeList items = ((Element) list.item(i)).getElementsByTagName("command");
			for (int j = 0; j < items.getLength(); j++) {
				Element item = (Element) items.item(j);
				String where = item.getAttribute("commandId") + " in " + ((Element) list.item(i)).getAttribute("locationURI");
				Class<?> handler = Class.forName(handlers.get(item.getAttribute("commandId")));
				// Handlers outside AbstractCommandHandler take no mode and are not checked.
				if (!AbstractCommandHandler.class.isAssignableFrom(handler)) {
					continue;
				}
				ActionMode mode = defaultMode(handler);
				NodeList parameters = item.getElementsByTagName("parameter");
				for (int k = 0; k < parameters.getLength(); k++) {
					Element parameter = (Element) parameters.item(k);
					if (AbstractCommandHandler.PARAM_MODE.equals(parameter.getAttribute("name"))) {
						// Uppercased to match the enum names; for example, "project_editor" gives
						// PROJECT_EDITOR. An unknown name throws and fails the test, and with
						// several mode parameters the last one wins.
						mode = ActionMode.valueOf(parameter.getAttribute("value").toUpperCase());
					}
				}
				Set<String> variables = new HashSet<String>();
				NodeList visibleWhen = item.getElementsByTagName("visibleWhen");
				// Only the first visibleWhen is read; an item without one has no variables, so an
				// editor or selection mode fails.
				if (visibleWhen.getLength() > 0) {
					collectVariables((Element) visibleWhen.item(0), definitions, variables);
				}
				// The checks are exclusive: a mode outside the context set is reported without the
				// other two checks.
				if (AbstractContextCommandHandler.class.isAssignableFrom(handler)) {
					if (!CONTEXT_MODES.contains(mode)) {
						problems.add(where + ": no context mode, " + mode);
					} else if (EDITOR_MODES.contains(mode) && !variables.contains("activeEditorInput")) {
						problems.add(where + ": " + mode + " shown without an editor");
					} else if (SELECTION_MODES.contains(mode) && !variables.contains("selection")) {
						problems.add(where + ": " + mode + " shown without testing the selection");
					}
				} else if (OWN_MODES.containsKey(handler)) {
					// Handlers that are neither context nor own-mode handlers are not checked
					// further.
					offered.computeIfAbsent(handler, h -> EnumSet.noneOf(ActionMode.class)).add(mode);
				}
			}
		}
		assertEquals(new ArrayList<String>(), problems);
		// An own-mode handler with no menu item is absent from offered, so it fails this check
		// too.
		assertEquals(OWN_MODES, offered);
	}

	private static ActionMode defaultMode(Class<?> handler) throws Exception {
		// Looked up on AbstractCommandHandler, where it is declared; setAccessible lets it be
		// called whatever its access, and invoke still runs the subclass's override. Each checked
		// handler needs a no-argument constructor.
		Method getDefaultMode = AbstractCommandHandler.class.getDeclaredMethod("getDefaultMode");
		getDefaultMode.setAccessible(true);
		return (ActionMode) getDefaultMode.invoke(handler.getDeclaredConstructor().newInstance());
	}

	/** The variables an expression reads, through the definitions it refers to. */
	private static void collectVariables(Element expression, Map<String, Element> definitions, Set<String> variables) {
		if ("with".equals(expression.getTagName())) {
			// A with element adds its variable, and a reference follows its definition, so
			// variables behind named definitions count.
			variables.add(expression.getAttribute("variable"));
		} else if ("reference".equals(expression.getTagName())) {
			collectVariables(definitions.get(expression.getAttribute("definitionId")), definitions, variables);
		}
		// Children are walked for every element, so with elements nested inside others are found
		// too.
		NodeList children = expression.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				collectVariables((Element) children.item(i), definitions, variables);
			}
		}
	}

	@Test
	public void manifestNamesTheActivator() throws Exception {
		String activator;
		// The manifest sits at the plug-in root, not in the resources folder.
		try (InputStream in = new FileInputStream("META-INF/MANIFEST.MF")) {
			activator = new Manifest(in).getMainAttributes().getValue("Bundle-Activator");
		}
		assertNotNull(activator);
		// Checks that the named class loads and implements BundleActivator, without initializing
		// it.
		assertTrue(Class.forName("org.osgi.framework.BundleActivator")
				.isAssignableFrom(Class.forName(activator, false, getClass().getClassLoader())));
	}
}
