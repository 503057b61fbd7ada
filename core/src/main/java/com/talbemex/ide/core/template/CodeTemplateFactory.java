/*
 * Builds source text from template files listed in an XML configuration that XStream parses when
 * the factory is constructed. generateTemplate joins the header, start, body and end files, each
 * fetched by read: an external folder is tried first, then the adapter's internal resource, with
 * header tokens and context values substituted. processLibraryFilenames collects library names
 * from the chosen files into an instance list. copyLibraries writes that list into a project, so
 * it has nothing to copy until generateTemplate has run on the same instance.
 */
package com.talbemex.ide.core.template;

import com.talbemex.ide.core.di.CoreContainer;
import com.talbemex.ide.core.sdf.services.StringService;
import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.core.template.data.CodeTemplateFiles;
import com.talbemex.ide.core.template.data.CodeTemplates;
import com.talbemex.ide.util.DateUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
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

import org.apache.commons.lang3.StringUtils;

public class CodeTemplateFactory {
  public static final String PLUGIN_PATH = "/templates/"; //$NON-NLS-1$
  public static final String TOKEN_FILENAME = "${filename}"; //$NON-NLS-1$
  public static final String TOKEN_PROJECT = "${project}"; //$NON-NLS-1$
  public static final String TOKEN_YEAR = "${year}"; //$NON-NLS-1$
  public static final String TOKEN_AUTHOR = "${author}"; //$NON-NLS-1$
  public static final String TOKEN_DATE = "${date}"; //$NON-NLS-1$
  public static final String SCRIPT_TEMPLATES_CONFIGURATION_SUITESCRIPT_1_0 = "templates.xml"; //$NON-NLS-1$
  public static final String SCRIPT_TEMPLATES_CONFIGURATION_SUITESCRIPT_2_0 = "ss_2_x_templates.xml"; //$NON-NLS-1$
  public static final String FILE_LIST_DELIMITER = ","; //$NON-NLS-1$
  public static final String USER_NAME_PROPERTY = "user.name"; //$NON-NLS-1$
  public static final String YEAR_FORMAT = "yyyy"; //$NON-NLS-1$
  public static final String DATE_FORMAT = "dd MMM yyyy"; //$NON-NLS-1$
  public static final String OBJECT_TEMPLATES_CONFIGURATION_SUITESCRIPT_2_0 = "suiteapp_templates_ss2_0.xml"; //$NON-NLS-1$
  public static final String SUITECLOUD_CODE_TEMPLATE_DEPLOY_SUITEAPP_FILE = "suiteapp_deploy_suiteapp.xml"; //$NON-NLS-1$
  public static final String SUITECLOUD_CODE_TEMPLATE_DEPLOY_ACP_FILE = "suiteapp_deploy_acp.xml"; //$NON-NLS-1$
  public static final String SUITECLOUD_CODE_TEMPLATE_HIDING_FILE = "suiteapp_hiding.xml"; //$NON-NLS-1$
  public static final String SUITECLOUD_CODE_TEMPLATE_LOCKING_FILE = "suiteapp_locking.xml"; //$NON-NLS-1$
  public static final String SUITECLOUD_CODE_TEMPLATE_OVERWRITING_FILE = "suiteapp_overwriting.xml"; //$NON-NLS-1$
  public static final String INSTALLATION_PREFERENCE_TEMPLATE = "ip_templates.xml"; //$NON-NLS-1$
  public static final String PROJECT_DEFAULT_SUITECLOUD_CONFIG_JS = "project_default_suitecloud.config.js"; //$NON-NLS-1$
  public static final String PROJECT_DEFAULT_GITIGNORE = "project_default_gitignore"; //$NON-NLS-1$

  /**
   * Gathers library names across every generateTemplate call on this instance, each name once and
   * in the order first seen; nothing in this class clears it.
   */
  protected List<String> libraryFiles = new ArrayList<String>();
  protected ICodeTemplateAdapter adapter;
  protected CodeTemplates templates;
  /**
   * Static, so every factory in the process shares it; read checks it before any file lookup, and
   * clearTemplateFileCache empties it for all instances.
   */
  protected static Map<String, String> templateFileCache = new HashMap<String, String>();
  private final StringService stringService = CoreContainer.getScope().get(StringService.class);
  /**
   * When null, load() falls back to the SuiteScript 1.0 configuration, templates.xml.
   */
  protected String codeTemplateConfiguration;

  /**
   * Constructor
   * @param adapter code template adapter
   * @throws Exception
   */
  public CodeTemplateFactory(ICodeTemplateAdapter adapter) throws Exception {
    this(adapter, null);
  }

  /**
   * Constructor
   * @param adapter ICodeTemplateAdapter implementation
   * @param codeTemplateConfiguration code template configuration file's name. Overrides the default configuration, if not null.
   * @throws Exception
   */
  public CodeTemplateFactory(ICodeTemplateAdapter adapter, String codeTemplateConfiguration) throws Exception {
    // A null argument leaves the field null, which makes load() choose the default file; the field
    // must be set before load() runs below.
    if (codeTemplateConfiguration != null) {
      this.codeTemplateConfiguration = codeTemplateConfiguration;
    }
    // The adapter must be assigned before load(), because load() asks it for the external folder
    // and the internal file.
    this.adapter = adapter;
    this.templates = this.load();
  }

  /**
   * @return code templates
   */
  public CodeTemplates getCodeTemplates() {
    return this.templates;
  }

  /**
   * @param template code template
   * @return generated code template
   * @throws Exception
   */
  public String generateTemplate(CodeTemplate template) throws Exception {
    // With no selections, only a template with exactly one type gets a body, and option files add
    // no libraries.
    return this.generateTemplate(template, null, null, null);
  }

  /**
   * @param template template codes
   * @param typesFiles selected code template files
   * @param optionFiles optional code template files
   * @param contexts substitution contexts
   * @return generated code template
   * @throws Exception
   */
  public String generateTemplate(CodeTemplate template, List<CodeTemplateFiles> typesFiles, List<CodeTemplateFiles> optionFiles,
      Map<String, String> contexts) throws Exception {
    StringBuilder sb = new StringBuilder(100);
    // Only the header gets token substitution, passed as isHeader true; all parts get the context
    // replacements.
    sb.append(this.read(template.getHeaderFilename(), true, contexts));
    sb.append(this.read(template.getStartFilename(), false, contexts));

    // A single-type template always uses that type and ignores typesFiles; with zero or several
    // types the caller's list chooses the bodies, and a null list gives header, start and end
    // only.
    if (template.getTypes().size() == 1) {
      sb.append(this.read(template.getTypes().get(0).getBodyFilename(), false, contexts));
      this.processLibraryFilenames(template.getTypes().get(0));
    }
    else if (typesFiles != null) {
      for (CodeTemplateFiles f : typesFiles) {
        sb.append(this.read(f.getBodyFilename(), false, contexts));
        this.processLibraryFilenames(f);
      }
    }

    sb.append(this.read(template.getEndFilename(), false, contexts));

    // Option files add no text to the output, only library names for copyLibraries.
    if (optionFiles != null) {
      for (CodeTemplateFiles f : optionFiles)
        this.processLibraryFilenames(f);
    }
    return sb.toString();
  }

  /**
   * @param filename template path and file name
   * @return template contents
   * @throws Exception
   */
  public String getTemplate(String filename) throws Exception {
    return this.read(filename, false, null);
  }

  /**
   * @param filename template file name
   * @param isHeader flag for is header file or not
   * @param contexts substitution contexts
   * @return template string
   * @throws Exception
   */
  protected String read(String filename, boolean isHeader, Map<String, String> contexts) throws Exception {
    // A null or empty name yields an empty string, so a template can leave out its header, start
    // or end file.
    if (filename == null || "".equals(filename)) //$NON-NLS-1$
      return ""; //$NON-NLS-1$

    String content = templateFileCache.get(filename);

    if (content == null) {
      String folder = adapter.getExternalTemplateFolder();
      content = ""; //$NON-NLS-1$
      // A FileNotFoundException leaves content empty without logging; any other failure is logged
      // and also leaves it empty, so a bad file never stops generation.
      try {
        boolean external = false;
        String fullname = FileUtil.addSeparator(folder) + filename;
        // The external copy is used only when a non-empty folder is configured and the file exists
        // there; otherwise the adapter's internal resource is read.
        if (!StringUtils.isEmpty(folder)) {
          File f = new File(fullname);
          external = f.exists();
        }
        content = (external) ? FileUtil.readTextFile(fullname) : FileUtil.readTextFile(adapter.getInternalFile(filename));
      } catch (FileNotFoundException e) {
        // ignore
      } catch (Exception e) {
        Log.error(e);
      }
    }

    if (isHeader) {
      // Substitute template mark
      String dateFormat = adapter.getDateFormat();
      String userName = adapter.getUserName();
      // An empty or null date format falls back to DATE_FORMAT ("dd MMM yyyy"), and an empty or
      // null user name falls back to the JVM's user.name system property.
      content = stringService.replaceString(content, TOKEN_DATE, DateUtil.today(dateFormat == null || "".equals(dateFormat) ? DATE_FORMAT : dateFormat)); //$NON-NLS-1$
      content = stringService.replaceString(content, TOKEN_AUTHOR, userName == null || "".equals(userName) ? System.getProperty(USER_NAME_PROPERTY) : userName); //$NON-NLS-1$
      content = stringService.replaceString(content, TOKEN_YEAR, DateUtil.today(YEAR_FORMAT));
      content = stringService.replaceString(content, TOKEN_PROJECT, adapter.getProject());
      content = stringService.replaceString(content, TOKEN_FILENAME, adapter.getFilename());
    }

    // Each entry replaces its key with its value, one after another, in the map's iteration order,
    // so the result can depend on that order when one entry's value contains another entry's key.
    if (contexts != null) { // Extra contexts
      Set<Map.Entry<String, String>> contextSet = contexts.entrySet();

      for (Map.Entry<String, String> context : contextSet) {
        content = stringService.replaceString(content, context.getKey(), context.getValue());
      }
    }
    return content;
  }

  /**
   * process the library file name string, get the file names
   * @param templatefiles Code template files
   */
  protected void processLibraryFilenames(CodeTemplateFiles templatefiles) {
    String filenames = templatefiles.getLibraryFilenames();
    if (!StringUtils.isEmpty(filenames)) {
      // The split uses a plain comma, so "a.js,b.js,a.js" adds a.js and b.js once each; entries
      // are not trimmed, so " b.js" and "b.js" count as different names.
      for (String f : filenames.split(FILE_LIST_DELIMITER)) {
        if (!libraryFiles.contains(f)) {
          libraryFiles.add(f);
        }
      }
    }
  }

  /**
   * copy library to destination folder if not exist.
   * @param projectDirectory desintation folder
   * @throws Exception
   */
  public void copyLibraries(String projectDirectory) throws Exception {
    String folder = adapter.getExternalTemplateFolder();
    for (String filename : libraryFiles) {
      try {
        File dst = new File(FileUtil.addSeparator(projectDirectory) + filename);
        // A file that already exists in the project is skipped, so running this again overwrites
        // nothing.
        if (dst.exists())
          continue;

        // With an external folder configured, libraries come only from that folder; otherwise the
        // internal resource is read and written with String.getBytes, which uses the platform
        // default charset.
        if (!StringUtils.isEmpty(folder)) {
          File src = new File(FileUtil.addSeparator(folder) + filename);
          FileUtil.copyFile(src, dst);
        } else {
          String content = FileUtil.readTextFile(adapter.getInternalFile(filename));
          FileUtil.writeFile(dst, content.getBytes());
        }
      } catch (Exception e) {
        // Each failure is logged and the loop moves on, so one bad library does not stop the rest.
        Log.error(e);
      }
    }
  }

  /**
   * load the code template configuration file.
   * @return code template configuration
   * @throws Exception
   */
  protected CodeTemplates load() throws Exception {
    InputStream in = null;
    try {
      String folder = adapter.getExternalTemplateFolder();
      String codeTemplateConfig = SCRIPT_TEMPLATES_CONFIGURATION_SUITESCRIPT_1_0;
      if (codeTemplateConfiguration != null) {
        codeTemplateConfig = codeTemplateConfiguration;
      }
      if (!StringUtils.isEmpty(folder)) {
        String filename = FileUtil.addSeparator(folder) + codeTemplateConfig;
        File file = new File(filename);
        if (file.exists())
          in = new FileInputStream(filename);
      }
      // With CodeTemplateAdapter a missing resource throws FileNotFoundException out of the
      // constructor, so the empty CodeTemplates below is reached only by adapters that return
      // null.
      if (in == null) {
        in = adapter.getInternalFile(codeTemplateConfig);
      }
      if (in == null) {
        return new CodeTemplates();
      }
      try {
        // The three classes are registered so their XStream annotations define the element and
        // attribute names in the configuration.
        CodeTemplates templates =  (CodeTemplates) XStreamUtil.load(in, CodeTemplateFiles.class, CodeTemplate.class, CodeTemplates.class);
        return templates;
      } finally {
        in.close();
      }
    } finally {
      // This also closes the stream when an exception is thrown before parsing starts.
      if (in != null) in.close();
    }
  }

  /*
   * clear template file cache.
   */
  public void clearTemplateFileCache() {
    // The cache is static, so clearing it affects every factory instance.
    templateFileCache.clear();
  }
}
