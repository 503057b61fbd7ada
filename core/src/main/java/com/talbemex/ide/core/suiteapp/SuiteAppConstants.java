/*
 * Holds the shared string and int values the rest of the program reads: folder and file names of
 * project layouts, XML element and attribute names for manifest, deploy, object, feature and
 * preference files, regular expressions that check manifest fields and split object references
 * into groups, and arrays and lists of object type names. There are no methods and no instance
 * state; every member is static and final. Many values are built by concatenating earlier ones,
 * and Java rejects a forward reference in a static initializer, so a constant must stay declared
 * below every constant it uses.
 */
package com.talbemex.ide.core.suiteapp;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static members, so callers refer to SuiteAppConstants.X and never need an instance.
 * Several distinct names share one value, such as "role", "id", "objects" and "fieldtype", so a
 * value alone cannot tell which constant produced it.
 */
public class SuiteAppConstants {
	/**
	 * Project type values, held in upper case; String.equals is case-sensitive, so a lower-case
	 * "suiteapp" does not equal PROJECT_SUITEAPP.
	 */
	public static final String PROJECT_SUITEAPP = "SUITEAPP";
	public static final String PROJECT_ENTERPRISE_SOLUTION = "ACCOUNTCUSTOMIZATION";

	/**
	 * Folder names as they appear on disk. FILE_CABINET_FOLDER and SUITEAPP_FILE_CABINET_FOLDER
	 * both hold "FileCabinet", and OBJECTS_FOLDER and SUITEAPP_OBJECTS_FOLDER both hold "Objects",
	 * so code that picks either name of a pair reaches the same directory.
	 */
	public static final String CONFIGURATIONS_FOLDER = "AccountConfiguration";
	public static final String FILE_CABINET_FOLDER = "FileCabinet";
	public static final String INSTALLATION_PREFERENCES_FOLDER = "InstallationPreferences";
	/**
	 * Contains spaces, as do the two template folder names below, so path code must not split or
	 * trim on whitespace. REGEX_SSP_APPS_APP_FOLDER repeats this text literally instead of
	 * concatenating this constant, so changing one does not change the other.
	 */
	public static final String WEB_SITE_HOSTING_FILES_FOLDER = "Web Site Hosting Files";
	public static final String OBJECTS_FOLDER = "Objects";
	public static final String ACP_FILE_CABINET_SUITESCRIPTS_FOLDER = "SuiteScripts";
	public static final String ACP_FILE_CABINET_TEMPLATES_FOLDER = "Templates";
	public static final String ACP_FILE_CABINET_TEMPLATES_EMAIL_TEMPLATES_FOLDER = "E-mail Templates";
	public static final String ACP_FILE_CABINET_TEMPLATES_MARKETING_TEMPLATES_FOLDER = "Marketing Templates";
	public static final String SUITEAPP_FILE_CABINET_FOLDER = "FileCabinet";
	public static final String SUITEAPP_FILE_CABINET_SUITEAPPS_FOLDER = "SuiteApps";
	public static final String SUITEAPP_OBJECTS_FOLDER = "Objects";

	/**
	 * Both names start with a dot, and File.isHidden reports such names as hidden on Unix-like
	 * systems.
	 */
	public static final String FOLDER_PROPERTY_PREFIX = ".folder";
	public static final String RESOURCE_PROPERTY_FOLDER_NAME = ".attributes";
	/**
	 * Appended to a file name, it turns "a.js" into "a.js.attr.xml". That result also ends with
	 * FILE_SUFFIX_XML, as do names ending in TEMPLATE_FILE_SUFFIX, so an endsWith test for ".xml"
	 * accepts all three and has to run after the more specific suffix tests if they are to be told
	 * apart.
	 */
	public static final String FILE_PROPERTY_SUFFIX = ".attr.xml";
	/**
	 * The same two strings are declared again as TAG_FILE_ATTRIBUTE_BUNDLEABLE and
	 * TAG_FILE_ATTRIBUTE_HIDEINBUNDLE further down; each pair is separate, so editing one leaves
	 * the other unchanged.
	 */
	public static final String FILE_PROPERTY_BUNDLEABLE = "bundleable";
	public static final String FILE_PROPERTY_HIDEINBUNDLE = "hideinbundle";

	public static final String TEMPLATE_FILE_SUFFIX = ".template.xml";
	public static final String SUITEAPP_METADATA_FOLDER = "suiteapp";

	public static final String CLI_TEMP_WORKSPACE_DIR_NAME = "sdf_cl";

	public static final String FILE_SUFFIX_XML = ".xml";
	public static final String MANIFEST_XML = "manifest.xml";
	/**
	 * BUILD_XML holds "deploy.xml", which is TAG_BUILD plus FILE_SUFFIX_XML, though it is written
	 * out rather than concatenated.
	 */
	public static final String BUILD_XML = "deploy.xml";
	public static final String PATCH_XML = "patch.xml";
	public static final String SCRATCH_FOLDER = ".scratch";
	/**
	 * Built from SCRATCH_FOLDER, giving ".scratch/scratch.js"; it has a forward slash and no
	 * leading separator, so it is a relative path.
	 */
	public static final String SCRATCH_FILE = SCRATCH_FOLDER + "/scratch.js";

	public static final String SCRIPT_ID_CHANGES_XML = "scriptidchanges.xml";
	/**
	 * Both status constants hold "status.xml"; a name test against one is also true for the other,
	 * so the file name alone does not say which import wrote it.
	 */
	public static final String IMPORT_OBJECTS_STATUS_FILE = "status.xml";
	public static final String IMPORT_FILES_STATUS_FILE = "status.xml";

	public static final String FEATURES_XML = "features.xml";
	public static final String LOCKING_XML = "locking.xml";
	public static final String HIDING_XML = "hiding.xml";

	public static final String SUITEAPP_PREFERENCE_TEMPLATE ="suiteapp_preference.xml";

	/**
	 * Keys are capitalised words joined by hyphens. APP_ENGINE_VERSION is stored under the key
	 * "Framework-Version", and its default "1.0" passes MANIFEST_REGEX_FRAMEWORK_VERSION (digits,
	 * dot, digits) but fails MANIFEST_REGEX_PROJECT_VERSION, which needs three parts.
	 */
	public static final String PUBLISHER_ID = "Publisher-Id";
	public static final String PROJECT_ID = "Project-Id";
	public static final String PROJECT_NAME = "Project-Name";
	public static final String PROJECT_VERSION = "Project-Version";
	public static final String APP_ENGINE_VERSION = "Framework-Version";
	public static final String APP_ENGINE_DEFAULT_VALUE = "1.0";

	/**
	 * All five manifest field limits are 40 characters; MAX_LENGTH_SCRIPT_ID further down is 30.
	 */
	public static final int MAX_LENGTH_PUBLISHER_ID = 40;
	public static final int MAX_LENGTH_PROJECT_ID = 40;
	public static final int MAX_LENGTH_PROJECT_NAME = 40;
	public static final int MAX_LENGTH_PROJECT_VERSION = 40;
	public static final int MAX_LENGTH_APP_ENGINE_VERSION = 40;

	/**
	 * One script id word: it starts with a lower-case letter or digit and may then contain
	 * underscores, so "custom_a1" matches while "_a", "Custom" and "a-b" do not. Private, so it
	 * reaches callers only inside the patterns below.
	 */
	private static final String SCRIPT_ID_WORD = "[a-z0-9]+[_a-z0-9]*";
	/**
	 * One package word: lower-case letters and digits only, with no underscore, dot or hyphen.
	 * Private, used only to build the anchored patterns below.
	 */
	private static final String PACKAGE_WORD = "[a-z0-9]+";

	/**
	 * Anchored with ^ and $, so it must cover the whole input even under find(): "myapp" passes,
	 * "my_app" and "myApp" fail.
	 */
	public static final String MANIFEST_REGEX_PROJECT_ID = "^" + PACKAGE_WORD + "$";
	public static final String MANIFEST_REGEX_PROJECT_VERSION = "^\\d+\\.\\d+\\.\\d+$";
	/**
	 * Needs exactly two digit runs, so "1.0" passes and "1.0.0" fails.
	 */
	public static final String MANIFEST_REGEX_FRAMEWORK_VERSION = "^\\d+\\.\\d+$";
	/**
	 * Exactly two package words joined by one dot: "abc.xyz" passes; "abc", "abc.xyz.app" and
	 * "abc_x.xyz" fail.
	 */
	public static final String MANIFEST_REGEX_PUBLISHER_ID = "^" + PACKAGE_WORD + "\\." + PACKAGE_WORD + "$";
	/**
	 * Exactly three package words, the shape of a publisher id and a project id joined by a dot:
	 * "abc.xyz" + "." + "myapp" gives "abc.xyz.myapp", which passes, while "abc.xyz" alone fails
	 * because {2} demands two more words after the first.
	 */
	public static final String REGEX_PACKAGE = "^" + PACKAGE_WORD + "(\\." + PACKAGE_WORD + "){2}$";
	/**
	 * One or more script id words separated by single dots: "customrecord_a" and
	 * "customrecord_a.field_b" pass; "a..b", "a." and ".a" fail because each dot must be followed
	 * by a full word.
	 */
	public static final String MANIFEST_REGEX_SCRIPT_ID = "^" + SCRIPT_ID_WORD + "(\\." + SCRIPT_ID_WORD+ ")*$";

	/**
	 * One or more segments, each a "/" followed by at least one character that is not a newline,
	 * tab, carriage return, form feed, < > | " : ? ` backslash, slash or asterisk.
	 * "/SuiteScripts/a.js" passes; "SuiteScripts/a.js" fails for lacking the leading slash, and
	 * "/SuiteScripts/" and "//a.js" fail because a segment would be empty.
	 */
	public static final String MANIFEST_REGEX_FILE_DEPENDENCY = "^(\\/[^\n\t\r\f<>\\|\":\\?`\\\\/\\*]+)+$";
	/**
	 * ISO-8859-1 maps each byte to exactly one char and back, so bytes decoded and re-encoded with
	 * it come out unchanged.
	 */
	public static final String APPLICATION_X_ZIP_COMPRESSED = "application/x-zip-compressed";
	public static final String ISO_8859_1 = "ISO-8859-1";

	public static final String PARAM_MEDIAFILE = "mediafile";
	public static final String PARAM_APPLY_CONTENT_PROTECTION = "applycontentprotection";
	public static final String PARAM_DEPLOY_TOKEN = "token";
	public static final String PARAM_ACCOUNT_SPECIFIC_VALUES = "accountspecificvalues";

	public static final String CATEGORY_PROPOSAL_SUITEAPP_SCHEMA = "com.talbemex.ide.eclipse.app.proposal.category.suiteapp.schema";
	
	public static final String PATH_SEPARATOR = "/";
	public static final String PATH_WILDCARD = "/*";
	public static final String PROJECT_KEY_PREFIX = "SDF_";
	public static final int MAX_LENGTH_SCRIPT_ID = 30;
	/**
	 * The square brackets [ and ]; a string built as open + id + close reads "[customscript_a]",
	 * and the id is the substring between the two.
	 */
	public static final String SCRIPT_ID_OPEN_CHAR = "[";
	public static final String SCRIPT_ID_CLOSE_CHAR = "]";

	/**
	 * A CDATA section with nothing inside; XML parsers keep text placed between "[CDATA[" and
	 * "]]>" as character data without parsing markup in it.
	 */
	public static final String TAG_VALUE_CDATA = "<![CDATA[]]>";


	/**
	 * Element names of the deploy file; TAG_BUILD holds "deploy", the base name of BUILD_XML.
	 */
	public static final String TAG_DEPLOY_ESP = "deploy_esp";
	public static final String TAG_DEPLOY_SAP = "deploy_suiteapp";
	public static final String TAG_BUILD = "deploy";
	public static final String TAG_BUILD_FILE = "files";
	public static final String TAG_BUILD_OBJECT = "objects";
	public static final String TAG_BUILD_MIGRATE = "run";
	public static final String TAG_BUILD_CONFIGURATIONS = "configuration";
	public static final String TAG_PATH = "path";
	public static final String TAG_PATCHES = "patches";
	public static final String TAG_PATCHES_PATCH = "patch";

	/**
	 * Manifest element names, whose constant names spell the nesting path. The element names
	 * "objects" and "object" occur both under an application entry and directly under
	 * dependencies, so matching by name alone finds both; telling them apart needs a check of the
	 * parent element.
	 */
	public static final String TAG_MANIFEST = "manifest";
	public static final String TAG_MANIFEST_ESP = "manifest_esp";
	public static final String TAG_MANIFEST_SAP = "manifest_suiteapp";
	public static final String TAG_MANIFEST_PUBLISHER_ID = "publisherid";
	public static final String TAG_MANIFEST_PROJECT_ID = "projectid";
	public static final String TAG_MANIFEST_PROJECT_NAME = "projectname";
	public static final String TAG_MANIFEST_PROJECT_VERSION = "projectversion";
	public static final String TAG_MANIFEST_FRAMEWORK_VERSION = "frameworkversion";
	public static final String TAG_MANIFEST_DEPENDENCIES = "dependencies";
	public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS = "applications";
	public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION = "application";
	public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION_OBJECTS = "objects";
	public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION_OBJECTS_OBJECT = "object";
	public static final String TAG_MANIFEST_DEPENDENCIES_FEATURES = "features";
	public static final String TAG_MANIFEST_DEPENDENCIES_FEATURES_FEATURE = "feature";
	public static final String TAG_MANIFEST_DEPENDENCIES_OBJECTS = "objects";
	public static final String TAG_MANIFEST_DEPENDENCIES_OBJECTS_OBJECT = "object";
	public static final String TAG_MANIFEST_DEPENDENCIES_FILES = "files";
	public static final String TAG_MANIFEST_DEPENDENCIES_FILES_FILE = "file";
	public static final String TAG_MANIFEST_DEPENDENCIES_FOLDERS = "folders";
	public static final String TAG_MANIFEST_DEPENDENCIES_FOLDERS_FOLDER = "folder";

	/**
	 * Holds "features", the same text as TAG_MANIFEST_DEPENDENCIES_FEATURES.
	 */
	public static final String FEATURES_STATIC_LIST_ID = "features";

	public static final String ATTRIB_REQ = "required";
	public static final String ATTRIB_PROJECT_TYPE = "projecttype";

	/**
	 * Root element names of object files, one per object type, all lower case; TAG_CUSTOM_ROLE and
	 * TAG_ROLE both hold "role".
	 */
	public static final String TAG_ADVANCED_PDF_TEMPLATE = "advancedpdftemplate";
	public static final String TAG_CENTER_CATEGORY = "centercategory";
	public static final String TAG_CENTER_CATEGORY_LINKS = "links";
	public static final String TAG_CENTER_CATEGORY_LINKS_LINK = "link";
	public static final String TAG_CENTER_CATEGORY_LINKS_LINK_LINK_ID = "linkid";
	public static final String TAG_CENTER_CATEGORY_LINKS_LINK_LINK_OBJECT = "linkobject";
	public static final String TAG_CENTER_CATEGORY_LINKS_LINK_LINK_TASK_TYPE = "linktasktype";
	public static final String TAG_CUST_ENTRY_FORM = "custentryform";
	public static final String TAG_CUSTOM_LIST = "customlist";
	public static final String TAG_CUSTOM_RECORD = "customrecordtype";
	public static final String TAG_CUSTOM_RECORD_CUSTOM_FIELD = "customrecordcustomfield";
	public static final String TAG_CUSTOM_RECORD_CUSTOM_FIELDS = "customrecordcustomfields";
	public static final String TAG_CUSTOM_ROLE = "role";
	public static final String TAG_CUSTOM_TRANSACTION = "customtransactiontype";
	public static final String TAG_CUSTOM_TRANSACTION_STATUSES = "statuses";
	public static final String TAG_CUSTOM_TRANSACTION_STATUS = "status";
	public static final String TAG_CUSTOM_TRANSACTION_STATUS_ID = "id";
	public static final String TAG_CUSTOM_TRANSACTION_STATUS_DESCRIPTION = "description";
	public static final String TAG_CUSTOM_TRANSACTION_STATUS_POSTING = "posting";
	public static final String TAG_CRM_CUSTOM_FIELD = "crmcustomfield";
	public static final String TAG_EMAIL_TEMPLATE = "emailtemplate";
	public static final String TAG_EMAIL_TEMPLATE_MEDIA_ITEM = "mediaitem";
	public static final String TAG_EMAIL_TEMPLATE_USES_MEDIA = "usesmedia";
	public static final String TAG_ENTITY_CUSTOM_FIELD = "entitycustomfield";
	public static final String TAG_FILE = "file";
	public static final String TAG_FOLDER = "folder";
	/**
	 * These two and TAG_FORM_RECORD_TYPE use mixed case, while TAG_SAVED_CSV_IMPORT_ENTRY_FORM
	 * below holds "entryform"; XML names and String.equals are case-sensitive, so "entryForm"
	 * never equals "entryform".
	 */
	public static final String TAG_ENTRY_FORM = "entryForm";
	public static final String TAG_TRANSACTION_FORM = "transactionForm";
	public static final String TAG_FORM_RECORD_TYPE = "recordType";
	public static final String TAG_ITEM_CUSTOM_FIELD = "itemcustomfield";
	public static final String TAG_ITEM_NUMBER_CUSTOM_FIELD = "itemnumbercustomfield";
	public static final String TAG_ITEM_OPTION_CUSTOM_FIELD = "itemoptioncustomfield";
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
	public static final String TAG_TRANSACTION_BODY_CUSTOM_FIELD = "transactionbodycustomfield";
	public static final String TAG_TRANSACTION_COLUMN_CUSTOM_FIELD = "transactioncolumncustomfield";
	public static final String TAG_SAVED_SEARCH = "savedsearch";
	public static final String TAG_SAVED_SEARCH_DEPENDENCIES = "dependencies";
	public static final String TAG_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY = "dependency";
	public static final String TAG_SCRIPT = "script";
	public static final String TAG_SCRIPT_DEPLOYMENT_RECURRENCE = "recurrence";

	public static final String TAG_SSP_APPLICATION ="sspapplication";
	public static final String TAG_SSP_APPLICATION_APP_FOLDER = "appfolder";
	public static final String TAG_SSP_APPLICATION_APP_ROOT_PATH = "rootpath";
	public static final String TAG_SSP_APPLICATION_APP_LIBRARIES = "libraries";
	public static final String TAG_SSP_APPLICATION_APP_LIBRARIES_LIBRARY = "library";
	public static final String TAG_SSP_APPLICATION_APP_LIBRARIES_LIBRARY_SCRIPTFILE = "scriptfile";
	public static final String TAG_SSP_APPLICATION_APP_ENTRY_POINTS = "entrypoints";
	public static final String TAG_SSP_APPLICATION_APP_ENTRY_POINT = "entrypoint";
	public static final String TAG_SSP_APPLICATION_APP_ENTRY_ITEM = "entryitem";
	public static final String TAG_SSP_APPLICATION_APP_ENTRY_PARAMETER = "entryparameter";
	public static final String TAG_SSP_APPLICATION_APP_ENTRY_TYPE = "entrytype";
	/**
	 * An upper-case value of the entrytype element, compared as text rather than used as an
	 * element name.
	 */
	public static final String TAG_SSP_APPLICATION_APP_ENTRY_TYPE_LOGIN = "LOGIN";

	public static final String TAG_SUITELET = "suitelet";
	public static final String TAG_WORKFLOW = "workflow";
	public static final String TAG_WORKFLOW_RECURRENCE = "recurrence";

	/**
	 * Elements of the script id changes file; the root name plus FILE_SUFFIX_XML gives
	 * "scriptidchanges.xml", the value of SCRIPT_ID_CHANGES_XML.
	 */
	public static final String TAG_SCRIPT_ID_CHANGES = "scriptidchanges";
	public static final String TAG_SCRIPT_ID_CHANGE = "scriptidchange";
	public static final String TAG_SCRIPT_ID = "scriptid";
	public static final String TAG_CHANGE = "change";
	public static final String TAG_DELETED = "deleted";
	public static final String TAG_OBJECT = "object";

	public static final String TAG_FEATURES_FEATURE = "feature";
	public static final String TAG_FEATURES_FEATURE_ID = "id";
	public static final String TAG_FEATURES_FEATURE_STATUS = "status";

	/**
	 * Child element names read from object files. TAG_FIELD_TYPE,
	 * TAG_OTHER_CUSTOM_FIELD_FIELD_TYPE and
	 * TAG_SCRIPT_SCRIPT_CUSTOM_FIELDS_SCRIPT_CUSTOM_FIELD_FIELD_TYPE all hold "fieldtype", and
	 * TAG_CUSTOM_RECORD_PERMISSIONS_PERMISSION_RESTRICTION repeats TAG_RESTRICTION.
	 */
	public static final String TAG_ALLOW_NUMBERING_OVERRIDE = "allownumberingoverride";
	public static final String TAG_ALT_NAME = "altname";
	public static final String TAG_APPLIES_TO_CAMPAIGN = "appliestocampaign";
	public static final String TAG_APPLIES_TO_CASE = "appliestocase";
	public static final String TAG_APPLIES_TO_CONTACT = "appliestocontact";
	public static final String TAG_APPLIES_TO_CUSTOMER = "appliestocustomer";
	public static final String TAG_APPLIES_TO_EMPLOYEE = "appliestoemployee";
	public static final String TAG_APPLIES_TO_EVENT = "appliestoevent";
	public static final String TAG_APPLIES_TO_GROUP = "appliestogroup";
	public static final String TAG_APPLIES_TO_INVENTORY = "appliestoinventory";
	public static final String TAG_APPLIES_TO_ISSUE = "appliestoissue";
	public static final String TAG_APPLIES_TO_ITEM_ASSEMBLY = "appliestoitemassembly";
	public static final String TAG_APPLIES_TO_KIT = "appliestokit";
	public static final String TAG_APPLIES_TO_NON_INVENTORY = "appliestononinventory";
	public static final String TAG_APPLIES_TO_OTHER_CHARGE = "appliestoothercharge";
	public static final String TAG_APPLIES_TO_OTHER_NAME = "appliestoothername";
	public static final String TAG_APPLIES_TO_PARTNER = "appliestopartner";
	public static final String TAG_APPLIES_TO_PHONE_CALL = "appliestophonecall";
	public static final String TAG_APPLIES_TO_PROJECT = "appliestoproject";
	public static final String TAG_APPLIES_TO_PROJECT_TASK = "appliestoprojecttask";
	public static final String TAG_APPLIES_TO_SERVICE = "appliestoservice";
	public static final String TAG_APPLIES_TO_SOLUTION = "appliestosolution";
	public static final String TAG_APPLIES_TO_TASK = "appliestotask";
	public static final String TAG_APPLIES_TO_VENDOR = "appliestovendor";
	public static final String TAG_APPLIES_TO_WEBSITE = "appliestowebsite";
	public static final String TAG_BODY_ASSEMBLY_FIELD = "bodyassemblyfield";
	public static final String TAG_BODY_CUSTOMER_PAYMENT = "bodycustomerpayment";
	public static final String TAG_BODY_EXPENSE_REPORT = "bodyexpensereport";
	public static final String TAG_BODY_INVENTORY_ADJUSTMENT = "bodyinventoryadjustment";
	public static final String TAG_BODY_ITEM_FULFILLMENT = "bodyitemfulfillment";
	public static final String TAG_BODY_ITEM_RECEIPT = "bodyitemreceipt";
	public static final String TAG_BODY_JOURNAL = "bodyjournal";
	public static final String TAG_BODY_OPPORTUNITY = "bodyopportunity";
	public static final String TAG_BODY_PURCHASE = "bodypurchase";
	public static final String TAG_BODY_SALE = "bodysale";
	public static final String TAG_BODY_STORE = "bodystore";
	public static final String TAG_BODY_TRANSFER_ORDER = "bodytransferorder";
	public static final String TAG_BODY_VENDOR_PAYMENT = "bodyvendorpayment";
	public static final String TAG_COL_EXPENSE = "colexpense";
	public static final String TAG_COL_EXPENSE_REPORT = "colexpensereport";
	public static final String TAG_COL_ITEM_FULFILLMENT = "colitemfulfillment";
	public static final String TAG_COL_ITEM_RECEIPT = "colitemreceipt";
	public static final String TAG_COL_JOURNAL = "coljournal";
	public static final String TAG_COL_OPPORTUNITY = "colopportunity";
	public static final String TAG_COL_PURCHASE = "colpurchase";
	public static final String TAG_COL_SALE = "colsale";
	public static final String TAG_COL_STORE = "colstore";
	public static final String TAG_COL_TIME = "coltime";
	public static final String TAG_COL_TRANSFER_ORDER = "coltransferorder";
	public static final String TAG_CUSTOM_RECORD_PERMISSIONS_PERMISSION_RECORD = "record";
	public static final String TAG_CUSTOM_RECORD_PERMISSIONS_PERMISSION_RESTRICTION = "restriction";
	public static final String TAG_CUSTOM_VALUE = "customvalue";
	/**
	 * The values differ by two letters, "filteredby" and "filterby"; swapping the constants still
	 * compiles but reads a different element.
	 */
	public static final String TAG_CUSTOM_SEGMENT_FILTERED_BY = "filteredby";
	public static final String TAG_CUSTOM_SEGMENT_FILTER_BY = "filterby";
	public static final String TAG_CUSTOM_RECORD_INSTANCE_PARENT = "parent";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_ENABLE_NUMBERING = "enablenumbering";
	public static final String TAG_FIELD_TYPE = "fieldtype";
	public static final String TAG_FORM_TABS = "tabs";
	public static final String TAG_FORM_TABS_TAB = "tab";
	public static final String TAG_FORM_TABS_TAB_ID = "id";
	public static final String TAG_GO_TO_PAGE_ACTION = "gotopageaction";
	public static final String TAG_INCLUDE_NAME = "includename";
	public static final String TAG_INSTANCE = "instance";
	public static final String TAG_INSTANCE_IS_INACTIVE = "isinactive";
	public static final String TAG_INSTANCES = "instances";
	public static final String TAG_IS_MANDATORY = "ismandatory";
	public static final String TAG_IS_PARENT = "isparent";
	public static final String TAG_LABEL = "label";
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
	public static final String TAG_RECORD_NAME = "recordname";
	public static final String TAG_ROLE_PERMISSIONS = "permissions";
	public static final String TAG_ROLE_PERMISSIONS_PERMISSION = "permission";
	public static final String TAG_ROLE_PERMISSIONS_PERMISSION_PERMKEY = "permkey";
	public static final String TAG_SCRIPT_SCRIPT_CUSTOM_FIELDS_SCRIPT_CUSTOM_FIELD = "scriptcustomfield";
	public static final String TAG_SCRIPT_SCRIPT_CUSTOM_FIELDS_SCRIPT_CUSTOM_FIELD_FIELD_TYPE = "fieldtype";
	public static final String TAG_SCRIPT_SCRIPT_CUSTOM_FIELDS_SCRIPT_CUSTOM_FIELD_SELECT_RECORD_TYPE = "selectrecordtype";
	public static final String TAG_SCRIPT_SCRIPT_DEPLOYMENTS = "scriptdeployments";
	public static final String TAG_SCRIPT_SCRIPT_DEPLOYMENTS_SCRIPT_DEPLOYMENT = "scriptdeployment";
	public static final String TAG_SCRIPT_SCRIPT_DEPLOYMENTS_SCRIPT_DEPLOYMENT_RECURRENCE = "recurrence";
	public static final String TAG_SELECT_RECORD_TYPE = "selectrecordtype";
	public static final String TAG_TARGET_PAGE = "targetpage";
	public static final String TAG_TARGET_PAGE_OBJECT = "targetpageobject";
	public static final String TAG_TARGET_PAGE_TASK_TYPE = "targetpagetasktype";
	public static final String TAG_WORKFLOW_STATES = "workflowstates";
	public static final String TAG_WORKFLOW_STATE = "workflowstate";
	public static final String TAG_WORKFLOW_ACTIONS = "workflowactions";
	public static final String TAG_WORKFLOW_ACTION_GROUP = "workflowactiongroup";
	public static final String TAG_WORKFLOW_INIT_CONDITION = "initcondition";
	public static final String TAG_WORKFLOW_INIT_CONDITION_TYPE = "type";
	public static final String TAG_WORKFLOW_INIT_CONDITION_TYPE_VALUE_VISUAL_BUILDER = "VISUAL_BUILDER";
	public static final String TAG_WORKFLOW_INIT_CONDITION_FORMULA = "formula";
	public static final String TAG_WORKFLOW_INIT_CONDITION_PARAMETERS = "parameters";
	public static final String TAG_WORKFLOW_INIT_CONDITION_PARAMETERS_PARAMETER = "parameter";
	public static final String TAG_WORKFLOW_INIT_CONDITION_PARAMETERS_PARAMETER_NAME = "name";
	public static final String TAG_WORKFLOW_TRANSITION = "workflowtransition";
	public static final String TAG_WORKFLOW_TRANSITION_TOSTATE = "tostate";
	public static final String TAG_WORKFLOW_TRANSITIONS = "workflowtransitions";

	/**
	 * Same values as TAG_FILE, TAG_FOLDER and TAG_PATH above, declared as separate constants.
	 */
	public static final String TAG_MEDIA_FILE = "file";
	public static final String TAG_MEDIA_FOLDER = "folder";
	public static final String TAG_PREFERENCE_APPLY = "apply";
	public static final String TAG_PREFERENCE_PATH = "path";
	public static final String TAG_PREFERENCE_OBJECT = "object";

	/**
	 * The name the W3C DOM gives every Text node through Node.getNodeName, so comparing a child's
	 * node name with it picks out text children rather than elements.
	 */
	public static final String TAG_NODE_TEXT = "#text";

	// Objects attributes
	public static final String TAG_FILE_ATTRIBUTE_BUNDLEABLE = "bundleable";
	public static final String TAG_FILE_ATTRIBUTE_HIDEINBUNDLE = "hideinbundle";

	/**
	 * Attribute names. ATTRIB_SCRIPT_ID, ATTRIB_OBJECT_REFERENCING_SCRIPTID and SCRIPT_ID all hold
	 * "scriptid", and ATTRIB_VERSION holds "projectversion", the same text as
	 * TAG_MANIFEST_PROJECT_VERSION.
	 */
	public static final String ATTRIB_POSITION = "position";
	public static final String ATTRIB_SCRIPT_ID = "scriptid";
	public static final String ATTRIB_SUB_TYPE = "subtype";
	public static final String ATTRIB_STANDARD = "standard";
	public static final String ATTRIB_TRIGGER_TYPE = "triggertype";
	public static final String ATTRIB_FILE = "file";
	public static final String ATTRIB_FROM = "from";
	public static final String ATTRIB_TO = "to";
	public static final String ATTRIB_MODE = "mode";
	public static final String ATTRIB_VERSION = "projectversion";
	public static final String ATTRIB_TYPE = "type";
	public static final String ATTRIB_ID = "id";
	public static final String ATTRIB_LABEL = "label";
	public static final String ATTRIB_OBJECT_REFERENCING_APPID = "appid";
	public static final String ATTRIB_OBJECT_REFERENCING_SCRIPTID = "scriptid";
	public static final String ATTRIB_OBJECT_REFERENCING_TYPE = "type";

	/**
	 * Same strings as the matching TAG_ constants for the custom field types.
	 */
	public static final String ATTRIB_OBJECT_REFERENCING_CRM_CUSTOM_FIELD = "crmcustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_CUSTOM_RECORD_CUSTOM_FIELD = "customrecordcustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_ENTITY_CUSTOM_FIELD = "entitycustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_ITEM_CUSTOM_FIELD = "itemcustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_OTHER_CUSTOM_FIELD = "othercustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_TRANSACTION_BODY_CUSTOM_FIELD = "transactionbodycustomfield";
	public static final String ATTRIB_OBJECT_REFERENCING_TRANSACTION_COLUMN_CUSTOM_FIELD = "transactioncolumncustomfield";

	/**
	 * The attribute names are partly mixed case ("defaultAction", "appliesTo") while their values
	 * are upper case; both are compared case-sensitively.
	 */
	public static final String ATTRIB_PREFERENCE_TYPE = "type";
	public static final String ATTRIB_PREFERENCE_TYPE_HIDING = "HIDING";
	public static final String ATTRIB_PREFERENCE_TYPE_LOCKING = "LOCKING";
	public static final String ATTRIB_PREFERENCE_DEFAULT_ACTION = "defaultAction";
	public static final String ATTRIB_PREFERENCE_ACTION = "action";
	public static final String ATTRIB_PREFERENCE_ACTION_HIDE = "HIDE";
	public static final String ATTRIB_PREFERENCE_ACTION_UNHIDE = "UNHIDE";
	public static final String ATTRIB_PREFERENCE_APPLIES_TO = "appliesTo";
	public static final String ATTRIB_PREFERENCE_FILE = "FILE";
	public static final String ATTRIB_PREFERENCE_FILES = "FILES";
	public static final String ATTRIB_PREFERENCE_OBJECT = "OBJECT";
	public static final String ATTRIB_PREFERENCE_ONLY_ALLOWED_VALUE = "onlyallowedvalue";

	public static final String ATTRIB_MODE_VALUE_CHANGES_ONLY = "changes_only";
	public static final String ATTRIB_MODE_VALUE_DELETE = "delete";
	public static final String ATTRIB_MODE_VALUE_MANUAL = "manual";

	/**
	 * Script id prefixes. A backing record id such as "customrecord_cseg_region" starts with both
	 * PREFIX_CUSTOM_RECORD and PREFIX_BACKING_CUSTOM_RECORD, so a startsWith test for the longer
	 * prefix has to run first to tell the two kinds apart.
	 */
	public static final String PREFIX_CUSTOM_FORM = "custform";
	public static final String PREFIX_CUSTOM_LIST = "customlist";
	public static final String PREFIX_CUSTOM_RECORD = "customrecord";
	public static final String PREFIX_CUSTOM_ADVANCED_PDF_TEMPLATE ="custtmpl";
	public static final String PREFIX_CUSTOM_EMAIL_TEMPLATE ="custemailtmpl";
	/**
	 * Holds spaces and parentheses, so it cannot prefix a script id. "suiteapp_" + this value +
	 * ".xml" spells CSEG_BACKING_CUSTOM_RECORD_TEMPLATE exactly, though that constant is written
	 * out separately.
	 */
	public static final String PREFIX_CUSTOM_SEGMENT_BACKING_CUSTOM_RECORD_TEMPLATE = "customrecordtype (associated with Custom Segment)";
	public static final String PREFIX_CUSTOM_SEGMENT = "cseg";
	/**
	 * Derived values: "_cseg" here, "customrecord_cseg" for PREFIX_BACKING_CUSTOM_RECORD and
	 * ".cseg" for PREFIX_CUSTOM_SEGMENT_DOT.
	 */
	public static final String PREFIX_CUSTOM_SEGMENT_UNDERSCORE = "_"+ PREFIX_CUSTOM_SEGMENT;
	public static final String PREFIX_BACKING_CUSTOM_RECORD = PREFIX_CUSTOM_RECORD+PREFIX_CUSTOM_SEGMENT_UNDERSCORE;
	public static final String PREFIX_CUSTOM_SEGMENT_DOT = "." +  PREFIX_CUSTOM_SEGMENT;
	public static final String TAG_CUSTOM_SEGMENT = "customsegment";
	public static final String TAG_CUSTOM_SEGMENT_RECORD_TYPE = "recordtype";
	public static final String TAG_CUSTOM_SEGMENT_DEFAULT_SELECTION = "defaultselection";
	public static final String TAG_CUSTOM_SEGMENT_HAS_GL_IMPACT = "hasglimpact";
	public static final String TAG_CUSTOM_SEGMENT_SOURCE_LIST = "sourcelist";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION = "segmentapplication";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATIONS = "applications";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATION =  "application";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATION_ID = "id";
	public static final String TAG_CUSTOM_SEGMENT_APPLICATION_ISAPPLIED = "isapplied";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_ISAPPLIED = "isapplied";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_TRANSACTIONBODY = "transactionbody";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_TRANSACTIONLINE = "transactionline";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_ENTITIES = "entities";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_CRM = "crm";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_ITEMS = "items";
	public static final String TAG_CUSTOM_SEGMENT_SEGMENT_APPLICATION_CUSTOM_RECORDS = "customrecords";
	/**
	 * Arrays.asList gives a fixed-size list, so add and remove throw
	 * UnsupportedOperationException; contains is case-sensitive, so "Class" is found and "class"
	 * is not.
	 */
	public static final List<String> RESERVED_LABELS_LIST = Arrays.asList("Class", "Department", "Location", "Subsidiary","Account");
	public static final String CSEG_BACKING_CUSTOM_RECORD_TEMPLATE = "suiteapp_customrecordtype (associated with Custom Segment).xml";
	public static final String CSEG_QUALIFIER_TYPES = "qualifier_types";

	public static final String PREFIX_CUSTOM_TRANSACTION = "customtransaction";
	/**
	 * Each is an attribute name plus "=", giving "scriptid=", "appid=" and "type=", the key texts
	 * that the reference patterns below also match.
	 */
	public static final String PREFIX_OBJECT_REFERENCING_SCRIPTID = ATTRIB_OBJECT_REFERENCING_SCRIPTID + "=";
	public static final String PREFIX_OBJECT_REFERENCING_APPID = ATTRIB_OBJECT_REFERENCING_APPID + "=";
	public static final String PREFIX_OBJECT_REFERENCING_TYPE = ATTRIB_OBJECT_REFERENCING_TYPE + "=";

	public static final String FIELD_REF_CUSTOM_FIELD = "customfield";
	/**
	 * Each entry is a type path; a nested type is written as parent type, collection element and
	 * child element joined by dots, as in
	 * "customrecordtype.customrecordcustomfields.customrecordcustomfield".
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
			"transactioncolumncustomfield"
	};
	/**
	 * Dotted type paths of nested elements; all four values also appear verbatim in
	 * ALL_SCRIPTABLE_TYPES.
	 */
	public static final String FULL_TYPE_CUSTOMRECORDTYPE_INSTNACE = "customrecordtype.instances.instance";
	public static final String FULL_TYPE_CUSTOMRECORDTYPE_SUBTABS_SUBTAB = "customrecordtype.subtabs.subtab";
	public static final String FULL_TYPE_SUBTAB= "subtab";
	public static final String FULL_TYPE_WORKFLOW_WORKFLOWSTATES_WORKFLOWSTATE= "workflow.workflowstates.workflowstate";

	/**
	 * Two spellings of each boolean, the words "true"/"false" and the letters "T"/"F";
	 * Boolean.parseBoolean("T") returns false, so a "T" value has to be compared with
	 * BOOLEAN_TRUE_T rather than parsed.
	 */
	public static final String BOOLEAN_FALSE = "false";
	public static final String BOOLEAN_TRUE = "true";
	public static final String BOOLEAN_FALSE_F = "F";
	public static final String BOOLEAN_TRUE_T = "T";

	public static final String FIELD_TYPE_CHECKBOX = "CHECKBOX";
	public static final String FIELD_TYPE_MULTISELECT = "MULTISELECT";
	public static final String FIELD_TYPE_SELECT = "SELECT";
	public static final String FIELD_TYPE_TIMEOFDAY = "TIMEOFDAY";
	public static final String FIELD_DATETIMETZ = "DATETIMETZ";
	public static final String FIELD_DATE = "DATE";
	public static final String FIELD_INTEGER = "INTEGER";
	public static final String FIELD_FLOAT = "FLOAT";

	/**
	 * Held as text, so it matches by equals against strings, not numerically against an int.
	 */
	public static final String RECORD_TYPE_WORKFLOW = "-129";

	/**
	 * Same value as PREFIX_CUSTOM_LIST.
	 */
	public static final String REFS_CUSTOM_LIST_INSTANCE_PREFIX = "customlist";

	public static final String TAG_ADVANCED_REV_REC = "advancedrevrecplugin";
	public static final String TAG_PLUGIN_CONSOLIDATED_RATE_ADJUSTOR = "consolidatedrateadjustorplugin";
	public static final String TAG_PLUGIN_CUSTOM_GL = "customglplugin";
	public static final String TAG_PLUGIN_CUSTOM_PLUGIN_TYPE = "plugintype";
	public static final String TAG_PLUGIN_CUSTOM_PLUGIN_IMPLEMENTATION = "pluginimplementation";
	public static final String TAG_PLUGIN_CUSTOM_PLUGIN_IMPLEMENTATION_CUSTOM_PLUGIN_TYPE = "customplugintype";
	public static final String TAG_PLUGIN_CUSTOM_PLUGIN_IMPLEMENTATION_SCRIPT_FILE = "scriptfile";
	public static final String TAG_PLUGIN_CUSTOM_PLUGIN_TYPE_CLASS = "class";
	public static final String TAG_PLUGIN_CUSTOM_PLUGIN_TYPE_SCRIPT_FILE = "scriptfile";
	public static final String TAG_PLUGIN_EMAIL_CAPTURE = "emailcaptureplugin";
	public static final String TAG_PLUGIN_PAYMENT_GATEWAY = "paymentgatewayplugin";
	public static final String TAG_PLUGIN_PROMOTIONS = "promotionsplugin";
	public static final String TAG_SAVED_CSV_IMPORT = "savedcsvimport";
	public static final String TAG_SAVED_CSV_IMPORT_CUSTOM_RECORD = "customrecord";
	public static final String TAG_SAVED_CSV_IMPORT_ENTRY_FORM = "entryform";
	public static final String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS = "filemappings";
	public static final String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS_FILE_MAPPING = "filemapping";
	public static final String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS_FILE_MAPPING_FILE = "file";
	public static final String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS_FILE_MAPPING_FOREIGN_KEY = "foreignkey";
	public static final String TAG_SAVED_CSV_IMPORT_FILE_MAPPINGS_FILE_MAPPING_PRIMARY_KEY = "primarykey";
	public static final String TAG_SAVED_CSV_IMPORT_RECORD_TYPE = "recordtype";
	public static final String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS = "recordmappings";
	public static final String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING = "recordmapping";
	public static final String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING_FIELD_MAPPINGS = "fieldmappings";
	public static final String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING_FIELD_MAPPINGS_FIELD_MAPPING = "fieldmapping";
	public static final String TAG_SAVED_CSV_IMPORT_RECORD_MAPPINGS_RECORD_MAPPING_FIELD_MAPPINGS_FIELD_MAPPING_FIELD = "field";
	public static final String TAG_PLUGIN_SHIPPING_PARTNERS = "shippingpartnersplugin";
	public static final String TAG_PLUGIN_TAX_CALCULATION = "taxcalculationplugin";

	public static final String TAG_ADVANCED_PDF_TEMPLATE_RECORD_TYPE = "recordtype";
	public static final String TAG_ADVANCED_PDF_TEMPLATE_SAVED_SEARCH = "savedsearch";
	public static final String TAG_VALUE_SAVED_CSV_IMPORT_RECORD_TYPE_CUSTOM_RECORD = "CUSTOMRECORD";
	public static final String TAG_CUSTOM_TRANSACTION_FLDFILTERSEL = "fldfiltersel";
	/**
	 * Suffixes are appended to this path: adding
	 * SUFFIX_STATIC_LIST_REF_CUSTOM_TRANSACTION_STATUSES_STATUS_VOIDED gives
	 * "customtransactiontype.statuses.status.status_voided"; both suffixes already start with a
	 * dot, so no separator is added.
	 */
	public static final String STATIC_LIST_REF_CUSTOM_TRANSACTION_STATUSES_STATUS = "customtransactiontype.statuses.status";
	public static final String SUFFIX_STATIC_LIST_REF_CUSTOM_TRANSACTION_STATUSES_STATUS_VOIDED = ".status_voided";
	public static final String SUFFIX_STATIC_LIST_REF_CUSTOM_TRANSACTION_STATUSES_STATUS_UNDEFINED = ".status_undefined";

	public static final String CSV_IMPORT = "csvimport";
	public static final String PLUGIN_TYPE_SS_2_0 = "plugintype_ss_2_0";
	public static final String PLUGIN_TYPE_IMPL = "plugintypeimpl";
	/**
	 * Each array is one shared instance and final fixes only the reference, so an element written
	 * by any code is seen by every reader. SPECIAL_TYPES holds "manifest" and "scriptidchanges".
	 */
	public static final String[] SPECIAL_TYPES = new String[] { TAG_MANIFEST, TAG_SCRIPT_ID_CHANGES };
	/**
	 * PLUGIN_TYPES and HIDDEN_PLUGIN_TYPES share no value, so a type name is found in at most one
	 * of them; PLUGIN_TYPES also holds PLUGIN_TYPE_SS_2_0, which is not an element name constant.
	 */
	public static final String[] PLUGIN_TYPES = new String[]  { TAG_PLUGIN_CUSTOM_GL, TAG_PLUGIN_EMAIL_CAPTURE, TAG_PLUGIN_CUSTOM_PLUGIN_IMPLEMENTATION, TAG_PLUGIN_CUSTOM_PLUGIN_TYPE, PLUGIN_TYPE_SS_2_0, TAG_PLUGIN_PROMOTIONS };
	public static final String[] HIDDEN_PLUGIN_TYPES = new String[]  {  TAG_ADVANCED_REV_REC,  TAG_PLUGIN_CONSOLIDATED_RATE_ADJUSTOR, TAG_PLUGIN_PAYMENT_GATEWAY, TAG_PLUGIN_SHIPPING_PARTNERS, TAG_PLUGIN_TAX_CALCULATION };
	/**
	 * Every entry also appears in ALL_SCRIPTABLE_TYPES, and the array is in ascending String
	 * order.
	 */
	public static final String[] SCRIPT_TYPES = new String[]  { "bundleinstallationscript", "clientscript", "mapreducescript", "massupdatescript", "portlet", "restlet", "scheduledscript", "suitelet", "usereventscript", "workflowactionscript" };

	/**
	 * Entries run in ascending String.compareTo order; the dot sorts before letters, so
	 * "workflow.workflowstates.workflowstate" comes before "workflowactionscript".
	 * Arrays.binarySearch gives correct answers on this array only while that order holds, so a
	 * new entry belongs in its sorted place.
	 */
	public static final String[] ALL_SCRIPTABLE_TYPES = new String[] {
			"bundleinstallationscript",
			"center",
			"centertab",
			"clientscript",
			"crmcustomfield",
			"customlist",
			"customlist.customvalues.customvalue",
			"customrecordtype",
			"customrecordtype.customrecordcustomfields.customrecordcustomfield",
			"customrecordtype.instances.instance",
			"customrecordtype.subtabs.subtab",
			"entitycustomfield",
			"itemcustomfield",
			"itemnumbercustomfield",
			"itemoptioncustomfield",
			"mapreducescript",
			"massupdatescript",
			"othercustomfield",
			"portlet",
			"restlet",
			"scheduledscript",
			"subtab",
			"suitelet",
			"suitelet.scriptdeployments.scriptdeployment",
			"transactionbodycustomfield",
			"transactioncolumncustomfield",
			"usereventscript",
			"workflow",
			"workflow.workflowcustomfields.workflowcustomfield",
			"workflow.workflowstates.workflowstate",
			"workflow.workflowstates.workflowstate.workflowactions.addbuttonaction",
			"workflow.workflowstates.workflowstate.workflowactions.workflowactiongroup.addbuttonaction",
			"workflowactionscript" };

	public static final String FEATURE_SERVER_SIDE_SCRIPTING = "SERVERSIDESCRIPTING";
	public static final String FEATURE_ID_SDF = "SuiteAppDevelopmentFramework";
	public static final String FEATURE_STATUS_DISABLED ="DISABLED";
	/**
	 * Element names ordered from the root down: savedsearch, then dependencies, then dependency;
	 * the list is fixed-size.
	 */
	public static final List<String> TAG_NAME_TREE_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY
			= Arrays.asList(TAG_SAVED_SEARCH, TAG_SAVED_SEARCH_DEPENDENCIES, TAG_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY);

	public static final String VALID_DATE_FORMAT = "yyyy-MM-dd";
	public static final String VALID_TIME_FORMAT = "HH:mm:ss";
	/**
	 * Concatenates to "yyyy-MM-dd'T'HH:mm:ss'Z'", a SimpleDateFormat pattern. The quotes make T
	 * and Z literal text, so Z is printed or expected as a letter and never parsed as a zone; a
	 * formatter built from it uses its own time zone unless one is set. HH runs 0 to 23.
	 */
	public static final String VALID_DATE_TIME_FORMAT = VALID_DATE_FORMAT + "'T'" + VALID_TIME_FORMAT + "'Z'";

	public static final String FRAGMENT_TYPE_SELECTION = "SELECTION";
	public static final String FRAGMENT_TYPE_COLLECTION = "COLLECTION";

	/**
	 * APP_ID and SCRIPT_ID are the key words concatenated into the reference patterns below, so
	 * changing either changes every pattern that uses it.
	 */
	public static final String APP_ID = "appid";
	public static final String SCRIPT_ID = "scriptid";
	public static final String BUNDLE_ID = "bundleid";

	public static final String IDE_SERVLET_ACTION_KEY = "action";

	/**
	 * Unanchored, so Matcher.find locates it inside longer text while matches() needs the whole
	 * input. Groups: 1 appid key, 2 "=", 3 its value, 4 ",", 5 scriptid key, 6 "=", 7 its value.
	 * Whitespace is captured into the value groups, so " appid = abc.xyz , scriptid = custom_a"
	 * yields group 3 " abc.xyz " and group 7 " custom_a", which need trimming. The appid value
	 * class has no underscore; the scriptid one has.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM1 = "(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)"; //appid=etb.assetmanager,scriptid=customdeploy_aa_atm_portlet_deployment
	/**
	 * The same seven groups in reverse key order: group 3 holds the scriptid value and group 7 the
	 * appid value.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM2 ="(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)(,)(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)"; //scriptid=customdeploy_aa_atm_portlet_deployment,appid=etb.assetmanager
	/**
	 * Three groups with the scriptid value in group 3; under find() it also matches the scriptid
	 * part of either two-key form, so those forms have to be tried first when the appid matters.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_NO_APP_ID = "(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)"; //scriptid=customdeploy_aa_atm_portlet_deployment
	/**
	 * One run of lower-case letters, digits, dots and underscores with no key, so under matches()
	 * "customscript_a" passes while "scriptid=customscript_a" fails on the "=".
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_BACKWARDS_COMPATIBLE = "([a-z0-9\\._]+)"; //customscript_script_id
	/**
	 * Groups: 1 key, 2 "=", 3 the value with the trailing comma and spaces, 4 the comma nested
	 * inside group 3. Unlike STANDARD_FORM1, the appid value here may contain underscores.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_APP_ID_ONLY_FILLED = "(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*(,)\\s*)"; //appid=etb.assetmanager,
	/**
	 * Only the key and "=" with optional spaces and no value group, so " appid = " matches in full
	 * under matches() while "appid=abc" does not.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_APP_ID_ONLY_UNFILLED = "(\\s*"+APP_ID+"\\s*)(=)\\s*"; // appid is only filled
	/**
	 * Like APP_ID_ONLY_FILLED but with the literal "scriptid" and "=" also inside group 3, so
	 * "appid=abc.xyz, scriptid=" matches in full with group 3 "abc.xyz, scriptid=".
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_APP_ID_FILLED_SCRIPTID_UNFILLED = "(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*(,)\\s*scriptid\\s*=\\s*)"; //appid=etb.assetmanager, scriptid=...
	/**
	 * Mirror of APP_ID_ONLY_FILLED with the key swapped: "scriptid=custom_a," matches with group 3
	 * "custom_a,".
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_SCRIPT_ID_ONLY_FILLED = "(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*(,)\\s*)"; //script id filled appid=...,
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_SCRIPT_ID_ONLY_UNFILLED = "(\\s*"+SCRIPT_ID+"\\s*)(=)\\s*"; // script id is only filled
	/**
	 * Group 3 also takes the "appid" text, and group 5 is the "=" after it, nested inside group 3
	 * after the comma in group 4.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_SCRIPTID_ID_FILLED_APP_UNFILLED = "(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*(,)\\s*appid\\s*(=)\\s*)"; //script id filled appid=

	/**
	 * Eleven groups forming three key, "=", value triples with commas in groups 4 and 8; values
	 * sit in groups 3, 7 and 11, here type, appid, scriptid. The type value class allows only
	 * lower-case letters, digits and dots, so "type=customlist,appid=abc.xyz,scriptid=custom_a"
	 * matches with those three values, while a type holding a colon or capitals does not.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM1_WITH_TYPE_START = "(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)"; //type=fieldType:ListRecord.appid=etb.assetmanager,scriptid=customdeploy_aa_atm_portlet_deployment
	/**
	 * Same layout, with appid in group 3, type in 7 and scriptid in 11.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM1_WITH_TYPE_MID = "(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)"; //appid=etb.assetmanager,type=fieldType:ListRecord,scriptid=customdeploy_aa_atm_portlet_deployment
	/**
	 * Same layout, with appid in group 3, scriptid in 7 and type in 11.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM1_WITH_TYPE_END = "(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)(,)(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)"; //appid=etb.assetmanager,scriptid=customdeploy_aa_atm_portlet_deployment,type=fieldType:ListRecord

	/**
	 * Values in groups 3, 7 and 11, in the order type, scriptid, appid. Here both the scriptid
	 * value class and the appid value class include the underscore.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM2_WITH_TYPE_START ="(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)(,)(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)"; //type=fieldType:ListRecord,scriptid=customdeploy_aa_atm_portlet_deployment,appid=etb.assetmanager
	/**
	 * Scriptid value in group 3, type in 7, appid in 11; as in the other FORM2 variants with a
	 * type, the appid value class includes the underscore.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM2_WITH_TYPE_MID ="(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)(,)(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)"; //scriptid=customdeploy_aa_atm_portlet_deployment,type=fieldType:ListRecord,appid=etb.assetmanager
	/**
	 * Scriptid value in group 3, appid in 7, type in 11.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_STANDARD_FORM2_WITH_TYPE_END ="(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)(,)(\\s*"+APP_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)(,)(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)"; //scriptid=customdeploy_aa_atm_portlet_deployment,appid=etb.assetmanager,type=fieldType:ListRecord

	/**
	 * Seven groups, type value in 3 and scriptid value in 7. Under find() it also matches the
	 * leading part of STANDARD_FORM2_WITH_TYPE_START, so the eleven-group forms have to be tried
	 * first when the appid is wanted.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_NO_APP_ID_WITH_TYPE_START = "(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)(,)(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)"; //type=fieldType:ListRecord,scriptid=customdeploy_aa_atm_portlet_deployment
	/**
	 * Scriptid value in group 3, type value in 7.
	 */
	public static final String REGEX_CUSTOM_OBJECT_REFERENCE_NO_APP_ID_WITH_TYPE_END = "(\\s*"+SCRIPT_ID+"\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)(,)(\\s*"+ATTRIB_OBJECT_REFERENCING_TYPE+"\\s*)(=)(\\s*[a-z0-9\\.]+\\s*)"; //scriptid=customdeploy_aa_atm_portlet_deployment,type=fieldType:ListRecord

	/**
	 * Group 1 is "cseg" plus at least one letter, digit or underscore and any trailing spaces:
	 * "cseg_region" passes, "cseg" alone fails. Under find() it also hits inside
	 * "customrecord_cseg_region", returning "cseg_region".
	 */
	public static final String REGEX_CUSTOM_SEGMENT_SCRIPTID = "(cseg[a-z0-9_]+\\s*)";
	/**
	 * The greedy prefix backtracks to the last ".cseg" followed by a word, and the group class has
	 * no dot, so "a.cseg_b.cseg_c" yields group 1 "cseg_c", while "cseg_c" alone fails for lacking
	 * the dot.
	 */
	public static final String REGEX_CUSTOM_SEGMENT_SCRIPTID_DOT = "[a-z0-9\\._]+\\.(cseg[a-z0-9_]+\\s*)";
	/**
	 * As a regex this is a quote, a lazy run and a quote, so group 1 is the text between the
	 * nearest pair of quotes: repeated find() on f("ab","cd") yields ab and then cd, rather than
	 * one match running from the first quote to the last.
	 */
	public static final String REGEX_WORKFLOW_CONDITION_BUILDER_FORMULA_PARAM = "\\\"(.*?)\\\"";
	/**
	 * Each [/\\] accepts a slash or a backslash, so both Unix and Windows paths match. The path
	 * must hold "Web Site Hosting Files", any text, "SSP Applications", then two more
	 * separator-ended parts: "/Web Site Hosting Files/x/SSP Applications/y/z/" passes, and being
	 * unanchored with greedy .* it also accepts longer paths.
	 */
	public static final String REGEX_SSP_APPS_APP_FOLDER = "[/\\\\]Web Site Hosting Files[/\\\\].*[/\\\\]SSP Applications[/\\\\].*[/\\\\].*[/\\\\]";
	/**
	 * Starts with "/" and must end with a character from the second class, which lacks ? ! : , .
	 * and ;. Under matches() "/shop/index" passes, "/shop." fails, and "/" alone fails because one
	 * more character must follow it. A hyphen first in a class is literal.
	 */
	public static final String REGEX_SSP_APPS_ROOT_PATH = "/[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	/**
	 * Key and value are each at least one character from classes that lack "=", "&" and spaces, so
	 * under matches() "a=b" passes while "a=", "a=b=c" and "a=b&c=d" fail.
	 */
	public static final String REGEX_SSP_APPS_ENTRY_PARAMETER = "[-a-zA-Z0-9+@#/%?~_|!:,.;]+=[-a-zA-Z0-9+@#/%?~_|!:,.;]+";

	// Matches folder references that contain any of the characters ? * < > | ' or backslash.
	public static final String REGEX_FOLDER_REFERENCE_INVALID_CHARACTERS = ".*[?*<>|'\\\\].*";
}
