/*
 * Builds source text from templates described in an XML configuration, which the constructor loads
 * through load(): first from the adapter's external folder, otherwise from the adapter's internal
 * resource. generateTemplate joins the header, start, body and end sections, and each section is
 * read by read(). read() checks the static cache, then the external folder, then the internal
 * file, and then applies Velocity substitutions. As bodies and options are processed, their
 * library filenames build up in libraryFiles. copyLibraries later copies those files, so it only
 * has something to do after generateTemplate has run. libraryFiles belongs to each instance and
 * grows across calls, while templateFileCache is static and shared by every factory.
 */
package com.talbemex.ide.core.template;

import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.core.template.data.CodeTemplateFiles;
import com.talbemex.ide.core.template.data.CodeTemplates;
import com.talbemex.ide.util.DateUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.VelocityTemplate;
import com.talbemex.ide.util.XStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Main factory for managing user defined templates, important distinction between header, start and end
 * and body as this supports the Multi template that will generate multiple body sections.
 */
public class CodeTemplateFactory {

	public static final String PLUGIN_PATH							= "/templates/";
	public static final String DATE_FORMAT                          = "dd MMM yyyy";
	public static final String SYSTEM_USER_NAME						= "user.name";

	/**
	 * Velocity context keys that read fills in for header sections only.
	 */
	public static final String TOKEN_FILENAME						= "filename";
	public static final String TOKEN_PROJECT						= "project";
	public static final String TOKEN_YEAR							= "year";
	public static final String TOKEN_AUTHOR							= "author";
	public static final String TOKEN_DATE							= "date";

	/**
	 * Configuration name load uses when the constructor was given no configuration name.
	 */
	public static final String CODE_TEMPLATE_CONFIGURATION			= "templates.xml";
	public static final String CODE_TEMPLATE_CONFIGURATION_SUITESCRIPT_2_0 = "ss_2_0_templates.xml";
	/**
	 * Separator for a CodeTemplateFiles libraryFilenames value.
	 */
	public static final String FILE_LIST_DELIMITER					= ",";

	public static final String TEMPLATE_REGEX_DATE = "\\$\\{date\\}";
	public static final String TEMPLATE_REGEX_AUTHOR = "\\$\\{author\\}";
	public static final String TEMPLATE_REGEX_YEAR = "\\$\\{year\\}";

	public static final String USER_NAME_PROPERTY = "user.name";
	public static final String YEAR_FORMAT = "yyyy";

	public static final String SUITEAPP_CODE_TEMPLATE_CONFIGURATION = "suiteapp_templates.xml";
	public static final String SUITE_APP_CODE_TEMPLATE_DEPLOY_FILE = "suiteapp_deploy_suiteapp.xml";
	public static final String SUITE_APP_CODE_TEMPLATE_PATCH_FILE = "suiteapp_patch.xml";
	public static final String SUITE_APP_CODE_TEMPLATE_FILE = "suiteapp_file.xml";
	public static final String SUITE_APP_CODE_TEMPATE_FOLDER = "suiteapp_folder.xml";

	public static final String INSTALLATION_PREFERENCE_TEMPLATE = "ip_templates.xml";

	/** Makes no provision for accessing this in multi threaded or use by multiple adapters */
	protected List<String> libraryFiles = new ArrayList<String>();

	/**
	 * Supplies the external folder, internal resources and header token values. load needs it
	 * during construction.
	 */
	protected ICodeTemplateAdapter adapter;

	protected CodeTemplates templates;

	/**
	 * Static, so every factory instance shares it. read looks a filename up here before touching
	 * the disk.
	 */
	protected static Map<String, String> templateFileCache = new HashMap<String, String>();

	/**
	 * Null means load falls back to CODE_TEMPLATE_CONFIGURATION.
	 */
	protected String codeTemplateConfiguration;

	public CodeTemplateFactory(ICodeTemplateAdapter adapter) throws Exception {
		this(adapter, null);
	}

	/**
	 * The adapter is assigned before load() runs because load queries it for the external folder.
	 * Any exception from load escapes the constructor.
	 */
	public CodeTemplateFactory(ICodeTemplateAdapter adapter, String codeTemplateConfiguration) throws Exception {
		if(codeTemplateConfiguration!=null)
			this.codeTemplateConfiguration = codeTemplateConfiguration;
		this.adapter = adapter;
		this.templates = load();
	}

	public CodeTemplates getCodeTemplates() {
		return this.templates;
	}

	/**
	 * Generate the content of a template with its single type body, if any
	 *
	 * @param template
	 * @throws Exception
	 */
	public String generateTemplate(CodeTemplate template) throws Exception {
		return generateTemplate(template, null, null, null);
	}

	/**
	 * Generate the content of a template from its header, start, body and end files
	 * and perform substitutions on selected tokens
	 *
	 * @param template
	 * @param typesFiles
	 * @param optionFiles
	 * @param contexts
	 * @throws Exception
	 */
	public String generateTemplate(CodeTemplate template,
			List<CodeTemplateFiles> typesFiles,
			List<CodeTemplateFiles> optionFiles,
			Map<String, String> contexts) throws Exception {

		// Sections are appended in a fixed order: header, start, body or bodies, end. Only the
		// header gets the built-in tokens.
		StringBuffer sb = new StringBuffer(100);
		sb.append(read(template.getHeaderFilename(), true, contexts));
		sb.append(read(template.getStartFilename(), false, contexts));

		// With exactly one type, its body is always used and typesFiles is ignored. Otherwise the
		// caller's selection is used in list order. For example, types A and B with typesFiles [B]
		// give header, start, B's body, end. Zero types with null typesFiles give no body at all.
		if (template.getTypes().size() == 1) {
			sb.append(read(template.getTypes().get(0).getBodyFilename(), false, contexts));
			processLibraryFilenames(template.getTypes().get(0));

		} else if (typesFiles != null) {
			for (CodeTemplateFiles f : typesFiles) {
				sb.append(read(f.getBodyFilename(), false, contexts));
				processLibraryFilenames(f);
			}
		}

		sb.append(read(template.getEndFilename(), false, contexts));

		// Selected options add no text; they only contribute library filenames for copyLibraries.
		if(optionFiles != null)	{	// account for any selected options
			for (CodeTemplateFiles f : optionFiles) {
				processLibraryFilenames(f);
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the file's text with neither header tokens nor caller contexts applied.
	 */
	public String getTemplate(String filename) throws Exception {
		return read(filename, false, null);
	}

	/**
	 * Read template from filename and perform substitutions on selected tokens
	 *
	 * @param filename
	 * @throws Exception
	 */
	protected String read(String filename, boolean isHeader,
			Map<String, String> contexts) throws Exception {

		// A null or empty name yields an empty section, so a template without a header, start or
		// end attribute simply skips that part.
		if(filename == null || "".equals(filename)) return "";
		
		String content = templateFileCache.get(filename);

		if (content == null) {
			// The external copy wins only when a folder is set and the file exists there.
			// Otherwise the adapter's internal file is read.
			String folder = adapter.getExternalTemplateFolder();
			content = "";
			try {
				boolean external = false;
				String fullname = FileUtil.addSeparator(folder) + filename;
				if (!StringUtils.isEmpty(folder)) {
					File f = new File(fullname);
					external = f.exists();
				}
				// A missing file leaves the content empty without logging. Other errors are logged
				// and also leave it empty, so generation goes on with a blank section.
				content = external ?
						FileUtil.readTextFile(fullname) :
							FileUtil.readTextFile(adapter.getInternalFile(filename));
			} catch (FileNotFoundException e) {
			} catch (Exception e) {
				Log.error(e);
			}
		}

		// The date uses the adapter's format, falling back to DATE_FORMAT when that is null or
		// empty. The author uses the adapter's user name, falling back to the JVM user.name
		// property.
		if (isHeader) {
			String dateFormat = adapter.getDateFormat();
			String userName = adapter.getUserName();

			VelocityTemplate tmpl = new VelocityTemplate();
			tmpl.addContext(TOKEN_DATE,
							DateUtil.today((dateFormat != null && ! "".equals(dateFormat)) ? dateFormat : DATE_FORMAT));
			tmpl.addContext(TOKEN_AUTHOR, 
							(userName != null && ! "".equals(userName)) ? userName : System.getProperty(SYSTEM_USER_NAME));
			tmpl.addContext(TOKEN_YEAR,
							DateUtil.today(YEAR_FORMAT));
			tmpl.addContext(TOKEN_PROJECT, adapter.getProject());
			tmpl.addContext(TOKEN_FILENAME, adapter.getFilename());

			content = tmpl.generate(content);
		}

		// Caller contexts are applied after the header tokens and to every section, the header
		// included.
		if (contexts != null) {
			VelocityTemplate tmpl = new VelocityTemplate();
			Set<Map.Entry<String, String>> contextSet = contexts.entrySet();
			for (Map.Entry<String, String> context : contextSet) {
				tmpl.addContext(context.getKey(), context.getValue());
			}
			content = tmpl.generate(content);
		}

		return content;
	}

	/**
	 * String list of filenames, check to see if we already included them
	 *
	 * @param templatefiles
	 */
	protected void processLibraryFilenames(CodeTemplateFiles templatefiles) {

		// The value is split on commas without trimming, so "a.js, b.js" yields " b.js" with a
		// leading space. The contains check keeps the first-seen order and drops repeats:
		// "a.js,b.js" followed by "b.js,c.js" leaves [a.js, b.js, c.js].
		String filenames = templatefiles.getLibraryFilenames();
		if (!StringUtils.isEmpty(filenames)) {

			for (String f : filenames.split(FILE_LIST_DELIMITER)) {
				if (!this.libraryFiles.contains(f))
					this.libraryFiles.add(f);
			}

		}
	}

	/**
	 * Copy all missing library files into the project directory
	 *
	 * @param projectDirectory
	 * @throws Exception
	 */
	public void copyLibraries(String projectDirectory) throws Exception {

		// Files already present in the project directory are skipped. When an external folder is
		// set, the source is always taken from it, with no fallback to the internal file as read
		// has. A failure on one file is logged and the loop continues with the next.
		String folder = adapter.getExternalTemplateFolder();

		for (String filename : this.libraryFiles) {
			try {
				File dst = new File(FileUtil.addSeparator(projectDirectory) + filename);
				if (!dst.exists()) {
					if (!StringUtils.isEmpty(folder)) {
						File src = new File(FileUtil.addSeparator(folder) + filename);
						FileUtil.copyFile(src, dst);
					} else {
						// The text is turned back into bytes with the platform default charset.
						String content = FileUtil.readTextFile(adapter.getInternalFile(filename));
						FileUtil.writeFile(dst, content.getBytes());
					}
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	/**
	 * Parses the configuration from the external folder if the file exists there, else from the
	 * adapter's internal file.
	 */
	protected CodeTemplates load() throws Exception {

		InputStream in = null;
		String filename;

		try {
			String folder = adapter.getExternalTemplateFolder();
			String codeTemplateConfig = CODE_TEMPLATE_CONFIGURATION;
			if(codeTemplateConfiguration!=null) {
				codeTemplateConfig = codeTemplateConfiguration; 
			}
			if (!StringUtils.isEmpty(folder)) {
				filename = FileUtil.addSeparator(folder) + codeTemplateConfig;
				File file = new File(filename);
				if (file.exists())
					in = new FileInputStream(filename);
			}
			if (in == null)
				in = adapter.getInternalFile(codeTemplateConfig);

			if (in != null) {
				try {
					// Passes the three data classes whose XStream aliases map the XML elements.
					CodeTemplates c = (CodeTemplates) XStreamUtil.load(in, CodeTemplateFiles.class, CodeTemplate.class, CodeTemplates.class);
					return c;
				} finally {
					in.close();
				}
			}
		} finally {
			if(in!=null) in.close();
		}

		// Reached when neither source gave a stream, so the factory then holds no templates.
		return new CodeTemplates();
	}

	/**
	 * Because the cache is static, clearing it affects every factory instance.
	 */
	public void clearTemplateFileCache() {
		templateFileCache.clear();
	}

}
