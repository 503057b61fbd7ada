/*
 * Holds the fixed names and patterns for working with a project on disk: folder and file names,
 * XML element and attribute names, command parameter names, script ID prefixes, enumerated field
 * values, type lists, date patterns and regular expressions. There are no methods and no mutable
 * fields of its own, so nothing depends on call order. Most fields are String or int constant
 * expressions, which Java inlines into each class that reads them, so changing a value here only
 * takes effect in other classes after they are recompiled too. The arrays and the list are built
 * once when the class initializes and are shared by every reader.
 */
package com.talbemex.ide.core.suiteapp;

import java.util.Arrays;
import java.util.List;

/**
 * "nls" switches off the Eclipse warning for string literals that are not externalized for
 * translation; the literals below are file, tag and pattern names rather than user-facing text.
 */
@SuppressWarnings("nls")
public class SuiteCloudConstants {
	/**
	 * PROJECT_SUITEAPP and PROJECT_ACP are upper-case type values, while PROJECT_SUITEAPP_DISPLAY
	 * is a mixed-case label, so a case-sensitive equals between the label and the type value does
	 * not match.
	 */
	public static final String PROJECT_SUITEAPP = "SUITEAPP";
	public static final String PROJECT_ACP = "ACCOUNTCUSTOMIZATION";
	public static final String PROJECT_SUITEAPP_DISPLAY = "SuiteApp";
	
	/**
	 * Folder names are exact, case-sensitive path segments; comparing them with equals treats
	 * "objects" and "Objects" as different folders.
	 */
	public static final String CONFIGURATIONS_FOLDER = "AccountConfiguration";
	public static final String TRANSLATIONS_FOLDER = "Translations";
	public static final String FILE_CABINET_FOLDER = "FileCabinet";
	public static final String INSTALLATION_PREFERENCES_FOLDER = "InstallationPreferences";
	/**
	 * The three hosting folder names contain spaces, so code that splits a path or command line on
	 * whitespace breaks each into several tokens unless it quotes them.
	 */
	public static final String WEB_SITE_HOSTING_LIVE_FILES_FOLDER = "Live Hosting Files";
	public static final String WEB_SITE_HOSTING_FILES_FOLDER = "Web Site Hosting Files";
	public static final String WEB_SITE_HOSTING_STAGING_FILES_FOLDER = "Staging Hosting Files";
	public static final String OBJECTS_FOLDER = "Objects";
	public static final String ACP_FILE_CABINET_SUITESCRIPTS_FOLDER = "SuiteScripts";
	public static final String ACP_FILE_CABINET_TEMPLATES_FOLDER = "Templates";
	public static final String ACP_FILE_CABINET_TEMPLATES_EMAIL_TEMPLATES_FOLDER = "E-mail Templates";
	public static final String ACP_FILE_CABINET_TEMPLATES_MARKETING_TEMPLATES_FOLDER = "Marketing Templates";
	/**
	 * Holds the same text as FILE_CABINET_FOLDER but is a separate literal, so editing one leaves
	 * the other unchanged.
	 */
	public static final String SUITEAPP_FILE_CABINET_FOLDER =  "FileCabinet";
	public static final String SUITEAPP_FILE_CABINET_SUITEAPPS_FOLDER =  "SuiteApps";
	/**
	 * Both property names begin with a dot, which many file tools treat as hidden; unlike
	 * FILE_PROPERTY_SUFFIX they are whole names, not endings.
	 */
	public static final String FOLDER_PROPERTY_PREFIX = ".folder";
	public static final String RESOURCE_PROPERTY_FOLDER_NAME = ".attributes";
	/**
	 * Appended to a full file name, so "logo.png" would become "logo.png.attr.xml"; the original
	 * extension stays in the middle.
	 */
	public static final String FILE_PROPERTY_SUFFIX = ".attr.xml";
	public static final String SUITEAPP_METADATA_FOLDER = "suiteapp";
	public static final String CLI_TEMP_WORKSPACE_DIR_NAME = "sdf_cl";
	/**
	 * Written as a literal "~/" prefix in front of the same text as FILE_CABINET_FOLDER, not built
	 * from that field, so renaming the folder constant does not change this path.
	 */
	public static final String MANIFEST_FILE_CABINET_PATH = "~/FileCabinet";
	/**
	 * FILE_SUFFIX_XML includes the leading dot but the icon suffix below does not; endsWith("svg")
	 * also accepts a name such as "imagesvg".
	 */
	public static final String FILE_SUFFIX_XML = ".xml";
	public static final String FILE_SUFFIX_CMS_CONTENT_TYPE_ICON_IMAGE = "svg";
	/**
	 * Matched as exact text with one space, so a tag written with a different version or extra
	 * spacing does not equal it.
	 */
	public static final String SS2_VERSION_FORMAT_VALID = "@NApiVersion 2.0";
	public static final String MANIFEST_XML = "manifest.xml";
	public static final String DEPLOY_XML = "deploy.xml";
	public static final String PROJECT_CONFIGURATION_JSON_FILE = "project.json";
	public static final String PATCH_XML = "patch.xml";
	public static final String SCRIPT_ID_CHANGES_XML = "scriptidchanges.xml";
	/**
	 * STATUS_XML, IMPORT_OBJECTS_STATUS_FILE and IMPORT_FILES_STATUS_FILE hold the same name, so a
	 * comparison by value cannot tell which of them a file came from.
	 */
	public static final String STATUS_XML = "status.xml";
	public static final String SUITECLOUD_CONFIG_JS = "suitecloud.config.js";
	public static final String SUITECLOUD_GIT_IGNORE_FILE = ".gitignore";
	public static final String IMPORT_OBJECTS_STATUS_FILE = "status.xml";
	public static final String IMPORT_FILES_STATUS_FILE = "status.xml";
	public static final String FEATURES_XML = "features.xml";
	public final static String LOCKING_XML = "locking.xml";
	public final static String HIDING_XML = "hiding.xml";
	public static final String OVERWRITING_XML = "overwriting.xml";
	public static final String PARAM_ACCOUNT_SPECIFIC_VALUES = "accountspecificvalues";
	public static final String PARAM_APPLY_INSTALLATION_PREFERENCES = "applyinstallprefs";
	public static final String PARAM_AUTH_ID = "authid";
	public static final String PARAM_DEPLOY_TOKEN = "token";
	public static final String PARAM_PROJECT = "project";
	/**
	 * PARAM_PROJECT_FOLDER is a one-letter parameter name and PARAM_PROJECT the long one; each is
	 * a separate key.
	 */
	public static final String PARAM_PROJECT_FOLDER = "p";
	/**
	 * Only the forward slash; backslash paths are matched with PATH_SEPARATOR_REGEX instead.
	 */
	public static final String PATH_SEPARATOR = "/";
	/**
	 * Counted as String.length() reports it; for example an ID starting with "custscript_" uses 11
	 * characters, leaving 19 before reaching 30.
	 */
	public static final int MAX_LENGTH_SCRIPT_ID = 30;
	/**
	 * An opening and closing pair; both fields hold a single character, so indexOf on each gives
	 * the bounds of the text between them.
	 */
	public static final String SCRIPT_ID_OPEN_CHAR = "[";
	public static final String SCRIPT_ID_CLOSE_CHAR = "]";
	/**
	 * TAG_BUILD equals TAG_DEPLOY ("deploy") and TAG_BUILD_MIGRATE equals TAG_DEPLOY_RUN ("run"),
	 * so javac rejects a string switch that uses both members of such a pair as case labels.
	 */
	public static final String TAG_BUILD = "deploy";
	public static final String TAG_BUILD_FILE = "files";
	public static final String TAG_BUILD_OBJECT = "objects";
	public static final String TAG_BUILD_MIGRATE = "run";
	public static final String TAG_BUILD_CONFIGURATIONS = "configuration";
	public static final String TAG_PATH = "path";
	public static final String TAG_DEPLOY = "deploy";
	public static final String TAG_DEPLOY_RUN = "run";
	public static final String TAG_DEPLOY_RUN_SCRIPT = "script";
	public static final String TAG_DEPLOY_RUN_SCRIPT_DEPLOYMENT = "deployment";
	public static final String TAG_DEPLOY_RUN_SCRIPT_PATH = "path";
	public static final String TAG_DEPLOY_TRANSLATION_IMPORTS = "translationimports";
	public static final String TAG_DEPLOY_TRANSLATION_IMPORTS_PATH = "path";
	public static final String TAG_PATCHES = "patches";
	public static final String TAG_PATCHES_PATCH = "patch";
	public static final String FEATURES_STATIC_LIST_ID = "features";
	/**
	 * An attribute name, not an element; it sits among the tags but is read from an element's
	 * attributes.
	 */
	public static final String ATTRIB_REQ = "required";
	public static final String TAG_ADVANCED_PDF_TEMPLATE = "advancedpdftemplate";
	public final static String TAG_CENTER_CATEGORY = "centercategory";
	public final static String TAG_CENTER_CATEGORY_LINKS = "links";
	public final static String TAG_CENTER_CATEGORY_LINKS_LINK = "link";
	public final static String TAG_CENTER_CATEGORY_LINKS_LINK_LINK_ID = "linkid";
	public final static String TAG_CENTER_CATEGORY_LINKS_LINK_LINK_OBJECT = "linkobject";
	public final static String TAG_CENTER_CATEGORY_LINKS_LINK_LINK_TASK_TYPE = "linktasktype";
	public static final String TAG_COMMERCE_EXTENSION = "commerceextension";
	public static final String TAG_COMMERCE_THEME = "commercetheme";
	public static final String TAG_CUSTOM_LIST = "customlist";
	public static final String TAG_CUSTOM_RECORD = "customrecordtype";
	public static final String TAG_CUSTOM_RECORD_CUSTOM_FIELD = "customrecordcustomfield";
	/**
	 * TAG_CUSTOM_ROLE and TAG_ROLE both hold "role", so either field matches the same element.
	 */
	public static final String TAG_CUSTOM_ROLE = "role";
	public static final String TAG_CUSTOM_ROLE_RECORD_RESTRICTIONS = "recordrestrictions";
	public static final String TAG_CUSTOM_ROLE_RECORD_RESTRICTIONS_RECORD_RESTRICTION = "recordrestriction";
	public static final String TAG_CUSTOM_ROLE_RECORD_RESTRICTIONS_RECORD_RESTRICTION_SEGMENT = "segment";
	public static final String TAG_CUSTOM_TRANSACTION = "customtransactiontype";
	public static final String TAG_CUSTOM_TRANSACTION_STATUSES = "statuses";
	public static final String TAG_CUSTOM_TRANSACTION_STATUS = "status";
	public static final String TAG_CUSTOM_TRANSACTION_STATUS_ID = "id";
	public static final String TAG_CUSTOM_TRANSACTION_SUBLISTSTYLE = "subliststyle";
	public static final String TAG_CUSTOM_TRANSACTION_TRANSACTIONSTYLE = "transactionstyle";
	public static final String TAG_EMAIL_TEMPLATE = "emailtemplate";
	public static final String TAG_EMAIL_TEMPLATE_MEDIA_ITEM = "mediaitem";
	public static final String TAG_EMAIL_TEMPLATE_USES_MEDIA = "usesmedia";
	/**
	 * These two use camel case while nearly all other tag names are lower case; XML names are
	 * case-sensitive, so "entryform" would not match.
	 */
	public final static String TAG_ENTRY_FORM = "entryForm";
	public final static String TAG_FORM_RECORD_TYPE = "recordType";
	public static final String TAG_OTHER_CUSTOM_FIELD = "othercustomfield";
	public static final String TAG_PERMISSIONS = "permissions";
	public static final String TAG_PERMISSION = "permission";
	public static final String TAG_PERMKEY = "permkey";
	public static final String TAG_PERMITTED_ROLE = "permittedrole";
	public static final String TAG_PERMITTED_LEVEL = "permittedlevel";
	public static final String TAG_PERM_LEVEL = "permlevel";
	public static final String TAG_PREFERENCE = "preference";
	public static final String TAG_RESTRICTION = "restriction";
	public static final String TAG_ROLE = "role";
	public static final String TAG_SAVED_SEARCH = "savedsearch";
	public static final String TAG_SAVED_SEARCH_DEPENDENCIES = "dependencies";
	public static final String TAG_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY = "dependency";	
	public static final String TAG_SCRIPT = "script";
	public final static String TAG_SSP_APPLICATION = "sspapplication";
	public final static String TAG_SSP_APPLICATION_APP_FOLDER = "appfolder";
	public final static String TAG_SSP_APPLICATION_APP_ROOT_PATH = "rootpath";
	public final static String TAG_SSP_APPLICATION_APP_LIBRARIES = "libraries";
	public final static String TAG_SSP_APPLICATION_APP_LIBRARIES_LIBRARY = "library";
	public final static String TAG_SSP_APPLICATION_APP_ENTRY_POINTS = "entrypoints";
	public final static String TAG_SSP_APPLICATION_APP_ENTRY_POINT = "entrypoint";
	public final static String TAG_SSP_APPLICATION_APP_ENTRY_ITEM = "entryitem";
	public final static String TAG_SSP_APPLICATION_APP_ENTRY_PARAMETER = "entryparameter";
	public final static String TAG_SSP_APPLICATION_APP_ENTRY_TYPE = "entrytype";
	public static final String TAG_WORKFLOW = "workflow";
	public static final String TAG_WORKFLOW_RECURRENCE = "recurrence";
	public static final String TAG_SCRIPT_ID_CHANGES = "scriptidchanges";
	public static final String TAG_SCRIPT_ID_CHANGE = "scriptidchange";
	public static final String TAG_CHANGE = "change";
	public static final String TAG_OBJECT = "object";
	public static final String TAG_FEATURES_FEATURE = "feature";
	public static final String TAG_FEATURES_FEATURE_ID = "id";
	public static final String TAG_FEATURES_FEATURE_STATUS = "status";
	public static final String TAG_CMS_CONTENT_TYPE = "cmscontenttype";
	public static final String TAG_CMS_CONTENT_TYPE_NAME = "name";
	public static final String TAG_CMS_CONTENT_TYPE_ICON_IMAGE_PATH = "iconimagepath";
	public static final String TAG_CUSTOM_VALUE = "customvalue";
	public static final String TAG_CUSTOM_SEGMENT_FILTERED_BY = "filteredby";
	public static final String TAG_CUSTOM_SEGMENT_FILTER_BY = "filterby";
	public static final String TAG_CUSTOM_RECORD_INSTANCE_PARENT = "parent";
	/**
	 * TAG_FIELD_TYPE, TAG_OTHER_CUSTOM_FIELD_FIELD_TYPE and the script custom field variant all
	 * hold "fieldtype"; they differ only in the parent element they are meant for.
	 */
	public static final String TAG_FIELD_TYPE = "fieldtype";
	public static final String TAG_FORM_TABS = "tabs";
	public static final String TAG_FORM_TABS_TAB = "tab";
	public static final String TAG_FORM_TABS_TAB_ID = "id";
	public final static String TAG_GO_TO_PAGE_ACTION ="gotopageaction";
	public static final String TAG_INSTALLATION_SCRIPT = "sdfinstallationscript"; 
	public static final String TAG_INSTALLATION_SCRIPT_SCRIPT_DEPLOYMENTS = "scriptdeployments";
	public static final String TAG_INSTALLATION_SCRIPT_SCRIPT_DEPLOYMENTS_SCRIPT_DEPLOYMENT = "scriptdeployment";
	public static final String TAG_INSTANCE = "instance";
	public static final String TAG_INSTANCE_IS_INACTIVE = "isinactive";
	public static final String TAG_INSTANCES = "instances";
	public static final String TAG_IS_MANDATORY = "ismandatory";
	public static final String TAG_MANIFEST = "manifest";
	public static final String TAG_NAME = "name";
	public static final String TAG_OTHER_CUSTOM_FIELD_FIELD_TYPE = "fieldtype";
	public static final String TAG_OTHER_CUSTOM_FIELD_REC_TYPE = "rectype";
	public static final String TAG_PARENT_SUBTAB = "parentsubtab";
	public static final String TAG_PUBLISHED_DASHBOARD = "publisheddashboard";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS = "dashboards";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD = "dashboard";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_LEFT_COLUMN = "leftcolumn";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_CENTER_COLUMN = "centercolumn";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_RIGHT_COLUMN = "rightcolumn";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS = "reminders";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS_HEADLINE = "headline";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS_OTHER = "other";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS_REMINDER = "reminder";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS_REMINDER_ID = "id";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS_REMINDER_HIGHLIGHTING_RULES = "highlightingrules";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS_REMINDER_HIGHLIGHTING_RULES_RULE = "rule";
	public static final String TAG_PUBLISHED_DASHBOARD_DASHBOARDS_DASHBOARD_REMINDERS_REMINDER_HIGHLIGHTING_RULES_RULE_GREATEREQUAL_TO = "greaterthanorequalto";
	public final static String TAG_SCRIPT_SCRIPT_CUSTOM_FIELDS_SCRIPT_CUSTOM_FIELD = "scriptcustomfield";
	public final static String TAG_SCRIPT_SCRIPT_CUSTOM_FIELDS_SCRIPT_CUSTOM_FIELD_FIELD_TYPE = "fieldtype";
	public final static String TAG_SCRIPT_SCRIPT_CUSTOM_FIELDS_SCRIPT_CUSTOM_FIELD_SELECT_RECORD_TYPE = "selectrecordtype";
	public final static String TAG_SCRIPT_SCRIPT_DEPLOYMENTS = "scriptdeployments";
	public final static String TAG_SCRIPT_SCRIPT_DEPLOYMENTS_SCRIPT_DEPLOYMENT = "scriptdeployment";
	public final static String TAG_SCRIPT_SCRIPT_DEPLOYMENTS_SCRIPT_DEPLOYMENT_RECURRENCE = "recurrence";
	public static final String TAG_SELECT_RECORD_TYPE = "selectrecordtype";
	public final static String TAG_TARGET_PAGE = "targetpage";
	public final static String TAG_TARGET_PAGE_OBJECT = "targetpageobject";
	public final static String TAG_TARGET_PAGE_TASK_TYPE = "targetpagetasktype";
	public final static String TAG_WORKFLOW_STATES = "workflowstates";
	public final static String TAG_WORKFLOW_STATE = "workflowstate";
	public final static String TAG_WORKFLOW_ACTIONS = "workflowactions";
	public final static String TAG_WORKFLOW_ACTION_GROUP = "workflowactiongroup";
	public final static String TAG_WORKFLOW_INIT_CONDITION = "initcondition";
	public final static String TAG_WORKFLOW_INIT_CONDITION_TYPE = "type";
	/**
	 * An element's text value, not a tag name, and upper case, unlike the surrounding tags.
	 */
	public final static String TAG_WORKFLOW_INIT_CONDITION_TYPE_VALUE_VISUAL_BUILDER = "VISUAL_BUILDER";
	public final static String TAG_WORKFLOW_INIT_CONDITION_FORMULA = "formula";
	public final static String TAG_WORKFLOW_INIT_CONDITION_PARAMETERS = "parameters";
	public final static String TAG_WORKFLOW_INIT_CONDITION_PARAMETERS_PARAMETER = "parameter";
	public final static String TAG_WORKFLOW_INIT_CONDITION_PARAMETERS_PARAMETER_NAME = "name";
	public static final String TAG_PREFERENCE_APPLY = "apply";
	public static final String TAG_PREFERENCE_PATH = "path";
	public static final String TAG_PREFERENCE_OBJECT = "object";
	public static final String TAG_PREFERENCE_SCRIPTDEPLOYMENTS = "scriptdeployments";
	public static final String TAG_FILE_ATTRIBUTE_BUNDLEABLE = "bundleable";
	public static final String TAG_FILE_ATTRIBUTE_HIDEINBUNDLE = "hideinbundle";
	public static final String TAG_OBJECT_TYPE = "objecttype";
	public static final String ATTRIB_OBJECT_TYPE_APP_ID = "objecttypeappid";
	public static final String ATTRIB_FILE = "file"; 
	public static final String ATTRIB_FROM = "from";
	public static final String ATTRIB_ID = "id";
	public static final String ATTRIB_POSITION = "position";
	public static final String ATTRIB_SCRIPT_ID = "scriptid";
	public static final String ATTRIB_STANDARD = "standard";
	public static final String ATTRIB_SUB_TYPE = "subtype";
	public static final String ATTRIB_TO = "to";
	public static final String ATTRIB_TRANSLATE = "translate";
	public static final String ATTRIB_TRIGGER_TYPE = "triggertype";
	public static final String ATTRIB_TYPE = "type";
	public static final String ATTRIB_VERSION = "projectversion";
	public static final String ATTRIB_OBJECT_REFERENCING_APPID = "appid";
	public static final String ATTRIB_OBJECT_REFERENCING_SCRIPTID = "scriptid";
	public static final String ATTRIB_OBJECT_REFERENCING_BUNDLEID = "bundleid";
	public static final String ATTRIB_OBJECT_REFERENCING_TYPE = "type";
	public static final String ATTRIB_OBJECT_REFERENCING_CRM_CUSTOM_FIELD = "crmcustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_CUSTOM_RECORD_CUSTOM_FIELD = "customrecordcustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_ENTITY_CUSTOM_FIELD = "entitycustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_ITEM_CUSTOM_FIELD = "itemcustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_TRANSACTION_BODY_CUSTOM_FIELD = "transactionbodycustomfield";	
	public static final String ATTRIB_OBJECT_REFERENCING_TRANSACTION_COLUMN_CUSTOM_FIELD = "transactioncolumncustomfield";
	/**
	 * Attribute names here are camel case ("defaultAction", "appliesTo", "includeRoot") while
	 * their values are upper case ("HIDE", "FILES"); both are compared case-sensitively.
	 */
	public static final String ATTRIB_PREFERENCE_TYPE = "type";
	public static final String ATTRIB_PREFERENCE_TYPE_HIDING = "HIDING";
	public static final String ATTRIB_PREFERENCE_TYPE_LOCKING = "LOCKING";
	public static final String ATTRIB_PREFERENCE_DEFAULT_ACTION = "defaultAction";
	public static final String ATTRIB_PREFERENCE_ACTION = "action";
	public static final String ATTRIB_PREFERENCE_ACTION_HIDE = "HIDE";
	public static final String ATTRIB_PREFERENCE_ACTION_UNHIDE = "UNHIDE";
	public static final String ATTRIB_PREFERENCE_APPLY_APPLIES_TO = "appliesTo";
	public static final String ATTRIB_PREFERENCE_APPLY_INCLUDE_ROOT = "includeRoot";
	/**
	 * Holds the same "appliesTo" text as ATTRIB_PREFERENCE_APPLY_APPLIES_TO.
	 */
	public static final String ATTRIB_PREFERENCE_APPLIES_TO = "appliesTo";
	public static final String ATTRIB_PREFERENCE_FILE = "FILE";
	public static final String ATTRIB_PREFERENCE_FILES = "FILES";
	public static final String ATTRIB_PREFERENCE_FILES_AND_FOLDERS = "FILES_AND_FOLDERS";
	public static final String ATTRIB_PREFERENCE_OBJECT = "OBJECT";
	/**
	 * "customrecord" is also the start of "customrecordtype" and "customrecordcustomfield", so a
	 * startsWith test with this prefix accepts those tag names as well.
	 */
	public static final String PREFIX_CUSTOM_RECORD = "customrecord";
	public static final String PREFIX_CUSTOM_ADVANCED_PDF_TEMPLATE = "custtmpl";
	public static final String PREFIX_CUSTOM_EMAIL_TEMPLATE = "custemailtmpl";
	public static final String PREFIX_CUSTOM_SEGMENT = "cseg";
	/**
	 * Derived at compile time: the underscore form is "_cseg" and the dot form ".cseg", both still
	 * constant expressions and inlined into readers.
	 */
	public static final String PREFIX_CUSTOM_SEGMENT_UNDERSCORE = "_" + PREFIX_CUSTOM_SEGMENT;
	public static final String PREFIX_CUSTOM_SEGMENT_DOT = "." + PREFIX_CUSTOM_SEGMENT;
	public static final String TAG_CUSTOM_SEGMENT = "customsegment";
	public static final String TAG_CUSTOM_SEGMENT_RECORD_TYPE = "recordtype";
	public static final String TAG_CUSTOM_SEGMENT_DEFAULT_SELECTION = "defaultselection";
	public static final String TAG_CUSTOM_SEGMENT_HAS_GL_IMPACT = "hasglimpact";
	public static final String TAG_CUSTOM_SEGMENT_SOURCE_LIST = "sourcelist";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION = "segmentapplication";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATIONS = "applications";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATION = "application";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATION_ID = "id";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATION_ISAPPLIED = "isapplied";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_TRANSACTIONBODY = "transactionbody";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_TRANSACTIONLINE = "transactionline";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_ENTITIES = "entities";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_CRM = "crm";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_ITEMS = "items";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_CUSTOM_RECORDS = "customrecords";
	public static final String SUITEAPP_TEMPLATE_PREFIX = "suiteapp_";
	/**
	 * TAG_CUSTOM_TRANSACTION ("customtransactiontype") itself begins with this prefix, so
	 * startsWith alone does not separate the type tag from IDs.
	 */
	public static final String PREFIX_CUSTOM_TRANSACTION = "customtransaction";
	/**
	 * Gives "scriptid=" and "appid=", the attribute names followed by an equals sign, for finding
	 * the start of a value inside a reference string.
	 */
	public static final String PREFIX_OBJECT_REFERENCING_SCRIPTID=ATTRIB_OBJECT_REFERENCING_SCRIPTID+"=";
	public static final String PREFIX_OBJECT_REFERENCING_APPID=ATTRIB_OBJECT_REFERENCING_APPID+"=";
	
	/**
	 * Entries are dotted element paths from a root type down to a nested element; a plain name
	 * such as "entitycustomfield" is a path of one segment.
	 */
	public static final String[] FIELD_REF_ALL_CUSTOM_FIELDS = new String[] {
		"crmcustomfield",
		"customrecordtype.customrecordcustomfields.customrecordcustomfield",
		"entitycustomfield",
		"itemcustomfield",
		"itemnumbercustomfield",
		"itemnumbercustomfield",
		"itemoptioncustomfield",
		"othercustomfield",
		"transactionbodycustomfield",
		"transactioncolumncustomfield"};
	
	public static final String FIELD_REF_CUSTOM_FIELD  = "customfield";
	public static final String REFS_STAR = "*";
	/**
	 * Dotted paths join tag names with dots; for example FULL_TYPE_CUSTOMRECORDTYPE_INSTANCE
	 * equals TAG_CUSTOM_RECORD + "." + TAG_INSTANCES + "." + TAG_INSTANCE.
	 */
	public static final String REFS_TRANSLATION_COLLECTION = "translationcollection.strings.string";
	public static final String FULL_TYPE_CUSTOMRECORDTYPE_INSTANCE = "customrecordtype.instances.instance";	
	public static final String FULL_TYPE_CUSTOMRECORDTYPE_SUBTABS_SUBTAB = "customrecordtype.subtabs.subtab";
	public static final String FULL_TYPE_SUBTAB ="subtab";
	public static final String FULL_TYPE_WORKFLOW_WORKFLOWSTATES_WORKFLOWSTATE = "workflow.workflowstates.workflowstate";
	/**
	 * Booleans appear in two spellings, "true"/"false" and "T"/"F"; code accepting either must
	 * test both forms.
	 */
	public static final String BOOLEAN_FALSE = "false";
	public static final String BOOLEAN_TRUE = "true";
	public static final String BOOLEAN_FALSE_F = "F";
	public static final String BOOLEAN_TRUE_T = "T";
	/**
	 * Field type values are upper case and compared exactly; FIELD_DATE and FIELD_DATETIMETZ are
	 * distinct values, not prefix matches.
	 */
	public static final String FIELD_TYPE_CHECKBOX = "CHECKBOX";
	public static final String FIELD_TYPE_MULTISELECT = "MULTISELECT";
	public static final String FIELD_TYPE_SELECT = "SELECT";
	public static final String FIELD_TYPE_TIMEOFDAY = "TIMEOFDAY";
	public static final String FIELD_DATETIMETZ = "DATETIMETZ";
	public static final String FIELD_DATE = "DATE";
	public static final String FIELD_INTEGER = "INTEGER";
	public static final String FIELD_FLOAT = "FLOAT";
	/**
	 * Kept as a String, so it is compared with equals against text read from a file without
	 * parsing to a number.
	 */
	public static final String RECORD_TYPE_WORKFLOW = "-129";
	/**
	 * Holds the same text as TAG_CUSTOM_LIST.
	 */
	public static final String REFS_CUSTOM_LIST_INSTANCE_PREFIX = "customlist";
	public final static String TAG_ADVANCED_REV_REC = "advancedrevrecplugin";
	public final static String TAG_PLUGIN_CONSOLIDATED_RATE_ADJUSTOR = "consolidatedrateadjustorplugin";
	public final static String TAG_PLUGIN_CUSTOM_GL = "customglplugin";
	public final static String TAG_PLUGIN_CUSTOM_PLUGIN_TYPE = "plugintype";
	public final static String TAG_PLUGIN_CUSTOM_PLUGIN_IMPLEMENTATION = "pluginimplementation";
	public final static String TAG_PLUGIN_CUSTOM_PLUGIN_IMPLEMENTATION_CUSTOM_PLUGIN_TYPE = "customplugintype";
	public final static String TAG_PLUGIN_CUSTOM_PLUGIN_TYPE_CLASS = "class";
	public final static String TAG_PLUGIN_EMAIL_CAPTURE = "emailcaptureplugin";
	public final static String TAG_PLUGIN_PAYMENT_GATEWAY = "paymentgatewayplugin";
	public final static String TAG_PLUGIN_PROMOTIONS = "promotionsplugin";
	public final static String TAG_SAVED_CSV_IMPORT = "savedcsvimport";
	/**
	 * Holds the same text as PREFIX_CUSTOM_RECORD.
	 */
	public final static String TAG_SAVED_CSV_IMPORT_CUSTOM_RECORD = "customrecord";
	public final static String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS = "filemappings";
	public final static String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS_FILE_MAPPING_FILE = "file";
	public final static String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS_FILE_MAPPING_FOREIGN_KEY = "foreignkey";
	public final static String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS_FILE_MAPPING_PRIMARY_KEY = "primarykey";
	public final static String TAG_SAVED_CSV_IMPORT_RECORD_TYPE = "recordtype";
	public final static String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS = "recordmappings";
	public final static String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING = "recordmapping";
	public final static String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING_FIELD_MAPPINGS = "fieldmappings";
	public final static String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING_FIELD_MAPPINGS_FIELD_MAPPING = "fieldmapping";
	public final static String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING_FIELD_MAPPINGS_FIELD_MAPPING_FIELD = "field";
	public final static String TAG_SCRIPT_FILE = "scriptfile";
	public final static String TAG_PLUGIN_SHIPPING_PARTNERS = "shippingpartnersplugin";
	public final static String TAG_PLUGIN_TAX_CALCULATION = "taxcalculationplugin";
	public final static String TAG_ADVANCED_PDF_TEMPLATE_RECORD_TYPE = "recordtype";
	public final static String TAG_ADVANCED_PDF_TEMPLATE_SAVED_SEARCH = "savedsearch";
	/**
	 * An upper-case element value, unlike the lower-case tag names around it.
	 */
	public final static String TAG_VALUE_SAVED_CSV_IMPORT_RECORD_TYPE_CUSTOM_RECORD = "CUSTOMRECORD";
	/**
	 * Both begin with a dot and are appended to an ID, e.g. "customtransaction_x" gives
	 * "customtransaction_x.status_voided".
	 */
	public static final String SUFFIX_STATIC_LIST_REF_CUSTOM_TRANSACTION_STATUSES_STATUS_VOIDED = ".status_voided";
	public static final String SUFFIX_STATIC_LIST_REF_CUSTOM_TRANSACTION_STATUSES_STATUS_UNDEFINED = ".status_undefined";
	public static final String CSV_IMPORT = "csvimport";
	public final static String PLUGIN_TYPE_SS_2_0 = "plugintype_ss_2_0";
	public final static String PLUGIN_TYPE_IMPL = "plugintypeimpl";
	/**
	 * The two values equal TAG_MANIFEST and TAG_SCRIPT_ID_CHANGES.
	 */
	public final static String[] SPECIAL_TYPES = {"manifest", "scriptidchanges"};
	/**
	 * Listed in alphabetical order, which a binary search over the array would depend on; each
	 * value also exists as a named constant above, such as PLUGIN_TYPE_SS_2_0.
	 */
	public final static String[] PLUGIN_TYPES = {
			"customglplugin", 
			"emailcaptureplugin", 
			"pluginimplementation", 
			"plugintype", 
			"plugintype_ss_2_0", 
			"promotionsplugin"
	};
	
	/**
	 * Has no entry in common with PLUGIN_TYPES, is also alphabetical, and each value matches one
	 * of the TAG_ plugin constants above.
	 */
	public final static String[] HIDDEN_PLUGIN_TYPES = {
			"advancedrevrecplugin", 
			"consolidatedrateadjustorplugin", 
			"paymentgatewayplugin",
			"shippingpartnersplugin",
			"taxcalculationplugin"
	};
	
	/**
	 * Alphabetical; "sdfinstallationscript" is the same text as TAG_INSTALLATION_SCRIPT.
	 */
	public final static String[] SCRIPT_TYPES = {
			"bundleinstallationscript", 
			"clientscript", 
			"customrecordactionscript", 
			"mapreducescript", 
			"massupdatescript", 
			"portlet", 
			"restlet", 
			"scheduledscript",
			"sdfinstallationscript",
			"suitelet",
			"usereventscript",
			"workflowactionscript"
			};
	
	public final static String FEATURE_SERVER_SIDE_SCRIPTING = "SERVERSIDESCRIPTING";
	public final static String FEATURE_ID_SDF = "SuiteAppDevelopmentFramework";
	public final static String FEATURE_STATUS_DISABLED = "DISABLED";
	/**
	 * Ordered from root element to leaf, so index 0 is "savedsearch" and index 2 is "dependency";
	 * Arrays.asList returns a fixed-size list, so add or remove throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> TAG_NAME_TREE_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY 
															= Arrays.asList(TAG_SAVED_SEARCH, TAG_SAVED_SEARCH_DEPENDENCIES, 
																				TAG_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY);	
	/**
	 * Patterns in the letter syntax shared by SimpleDateFormat and DateTimeFormatter: "yyyy-MM-dd"
	 * gives a four-digit year and two-digit month and day.
	 */
	public static final String VALID_DATE_FORMAT = "yyyy-MM-dd";
	public static final String VALID_TIME_FORMAT = "HH:mm:ss";
	/**
	 * The quoted 'T' and 'Z' are literal text, so the pattern sets no zone itself; the formatter
	 * needs the UTC zone for the Z to be accurate.
	 */
	public static final String VALID_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Same layout with ".SSS" added, three digits of milliseconds before the literal Z.
	 */
	public static final String VALID_DATE_TIME_FORMAT_MILISECONDS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * An ID accepted by TimeZone.getTimeZone and ZoneId.of.
	 */
	public static final String UTC = "UTC";
	public static final String FRAGMENT_TYPE_SELECTION = "SELECTION";
	public static final String FRAGMENT_TYPE_COLLECTION = "COLLECTION"; 
	/**
	 * Same text as the ATTRIB_OBJECT_REFERENCING_ appid, scriptid and bundleid fields.
	 */
	public static final String APP_ID = "appid";
	public static final String SCRIPT_ID = "scriptid";
	public static final String BUNDLE_ID = "bundleid";
	/**
	 * Three groups: group 1 is "scriptid" with surrounding spaces, group 2 the "=", group 3 the ID
	 * with its spaces; for " scriptid = cust_a " group 3 is " cust_a ", which still needs
	 * trimming.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_NO_APP_ID = "(\\s*scriptid\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)";
	/**
	 * One group of lower-case letters, digits, dots and underscores; not anchored, so find() picks
	 * such a run out of longer text.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_BACKWARDS_COMPATIBLE = "([a-z0-9\\._]+)";
	/**
	 * After Java unescaping the pattern matches a double quote, the shortest text up to the next
	 * quote, then that quote; for "A" = "B" repeated find() yields A then B in group 1.
	 */
	public static final String REGEX_WORKFLOW_CONDITION_BUILDER_FORMULA_PARAM = "\\\"(.*?)\\\"";
	/**
	 * Either slash or backslash counts as a separator; for example "/Web Site Hosting Files/Live
	 * Hosting Files/SSP Applications/vendor/app/" matches as a whole, and so does its backslash
	 * form.
	 */
	public static final String REGEX_SSP_APPS_APP_FOLDER = "[/\\\\]Web Site Hosting Files[/\\\\].*[/\\\\]SSP Applications[/\\\\].*[/\\\\].*[/\\\\]";
	/**
	 * Must start with "/" and end with a character outside ?!:,.; so "/app/" matches, while "/"
	 * alone and "/app." do not.
	 */
	public static final String REGEX_SSP_APPS_ROOT_PATH = "/[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	/**
	 * A single key=value pair with both sides non-empty; "&", "=" and spaces are excluded, so
	 * "id=5" matches but "a=b&c=d" does not as a whole.
	 */
	public static final String REGEX_SSP_APPS_ENTRY_PARAMETER = "[-a-zA-Z0-9+@#/%?~_|!:,.;]+=[-a-zA-Z0-9+@#/%?~_|!:,.;]+";
	/**
	 * Anchored, at least one character, lower case only: "custscript_1" matches, "CustScript" and
	 * "" do not.
	 */
	public static final String REGEX_VALID_SCRIPT_ID = "^[a-z0-9_]+$";
	/**
	 * \w already covers digits, letters of either case and underscore, and * allows zero
	 * characters, so "" and "ABC_1" both match.
	 */
	public static final String REGEX_VALID_OR_EMPTY_SCRIPT_ID = "^[\\d\\w]*$";
	/**
	 * A match means the name contains at least one of ? * < > | ' or a backslash; forward slash
	 * and colon are not in the set.
	 */
	public static final String REGEX_FOLDER_REFERENCE_INVALID_CHARACTERS = ".*[?*<>|'\\\\].*";
	
	public static final String SS_TEMPLATE_LABEL_SDF_INSTALLATION_SCRIPT = "SDF Installation Script";
	public static final String CUSTOM_OBJECT_TEMPLATE_LABEL_SDF_INSTALLATION_SCRIPT = "Script - SDF Installation";
	
	public static final String NODE_PROJECT_DEFAULT_SRC_FOLDER = "src";
	/**
	 * The greedy .* runs to the last double quote on the line, so in scriptid="a" name="b" the
	 * match also covers name="b".
	 */
	public static final String SCRIPT_ID_ATTR_REGEX = "scriptid=\".*\"";
	/**
	 * Filled with String.format; "custform_1" gives scriptid="custform_1".
	 */
	public static final String SCRIPT_ID_ATTR_TEMPLATE = "scriptid=\"%s\"";
	/**
	 * After Java unescaping this is a regex matching one backslash, so splitting "a\b" on it
	 * yields "a" and "b".
	 */
	public static final String PATH_SEPARATOR_REGEX = "\\\\";
	/**
	 * At least one character other than a line terminator; an empty name fails.
	 */
	public static final String NAME_REGEX = ".+";
	/**
	 * Under matches() needs a slash, a non-empty part, a slash and a non-empty part; "/a/b" and
	 * "/a/b/c" match, "/a" does not.
	 */
	public static final String SUBFOLDER_FILE = "/.+/.+";
	
}
