/*
 * SuiteScript 2.0 library of the SuiteScript 2.0 projects, for JavaScript assist: define and
 * require, one type for each module a script may require (suitescript_modules.xml), named by the
 * last part of its path as the New SuiteScript File wizard names its parameter (N/record gives
 * record), and one type for each script type with its entry points (the script templates).
 */

/** Defines a module from the modules it requires, such as 'N/record'. @param {String[]} moduleNames @param {Function} factory */
function define(moduleNames, factory) {}

/** Loads the modules named, such as 'N/record', and passes them to the callback. @param {String[]} moduleNames @param {Function} callback */
function require(moduleNames, callback) {}

/** The module N/auth. @constructor */
function auth() {}
/** The module N/cache. @constructor */
function cache() {}
/** The module N/certificateControl. @constructor */
function certificateControl() {}
/** The module N/commerce/recordView. @constructor */
function recordView() {}
/** The module N/compress. @constructor */
function compress() {}
/** The module N/config. @constructor */
function config() {}
/** The module N/crypto. @constructor */
function crypto() {}
/** The module N/currency. @constructor */
function currency() {}
/** The module N/currentRecord. @constructor */
function currentRecord() {}
/** The module N/email. @constructor */
function email() {}
/** The module N/encode. @constructor */
function encode() {}
/** The module N/error. @constructor */
function error() {}
/** The module N/file. @constructor */
function file() {}
/** The module N/format. @constructor */
function format() {}
/** The module N/http. @constructor */
function http() {}
/** The module N/https. @constructor */
function https() {}
/** The module N/keyControl. @constructor */
function keyControl() {}
/** The module N/log. @constructor */
function log() {}
/** The module N/plugin. @constructor */
function plugin() {}
/** The module N/portlet. @constructor */
function portlet() {}
/** The module N/query. @constructor */
function query() {}
/** The module N/record. @constructor */
function record() {}
/** The module N/redirect. @constructor */
function redirect() {}
/** The module N/render. @constructor */
function render() {}
/** The module N/runtime. @constructor */
function runtime() {}
/** The module N/search. @constructor */
function search() {}
/** The module N/sftp. @constructor */
function sftp() {}
/** The module N/sso. @constructor */
function sso() {}
/** The module N/task. @constructor */
function task() {}
/** The module N/transaction. @constructor */
function transaction() {}
/** The module N/translation. @constructor */
function translation() {}
/** The module N/ui/dialog. @constructor */
function dialog() {}
/** The module N/ui/message. @constructor */
function message() {}
/** The module N/ui/serverWidget. @constructor */
function serverWidget() {}
/** The module N/url. @constructor */
function url() {}
/** The module N/util. @constructor */
function util() {}
/** The module N/workflow. @constructor */
function workflow() {}
/** The module N/xml. @constructor */
function xml() {}

/** The entry points of a script of @NScriptType BundleInstallationScript. @constructor */
function BundleInstallationScript() {}
/** @param {Object} params */ BundleInstallationScript.prototype.beforeInstall = function(params) {};
/** @param {Object} params */ BundleInstallationScript.prototype.afterInstall = function(params) {};
/** @param {Object} params */ BundleInstallationScript.prototype.beforeUpdate = function(params) {};
/** @param {Object} params */ BundleInstallationScript.prototype.afterUpdate = function(params) {};
/** @param {Object} params */ BundleInstallationScript.prototype.beforeUninstall = function(params) {};

/** The entry points of a script of @NScriptType ClientScript. @constructor */
function ClientScript() {}
/** @param {Object} scriptContext */ ClientScript.prototype.pageInit = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.fieldChanged = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.postSourcing = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.sublistChanged = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.lineInit = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.validateField = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.validateLine = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.validateInsert = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.validateDelete = function(scriptContext) {};
/** @param {Object} scriptContext */ ClientScript.prototype.saveRecord = function(scriptContext) {};

/** The entry points of a script of @NScriptType MapReduceScript. @constructor */
function MapReduceScript() {}
/** @param {Object} inputContext */ MapReduceScript.prototype.getInputData = function(inputContext) {};
/** @param {Object} mapContext */ MapReduceScript.prototype.map = function(mapContext) {};
/** @param {Object} reduceContext */ MapReduceScript.prototype.reduce = function(reduceContext) {};
/** @param {Object} summaryContext */ MapReduceScript.prototype.summarize = function(summaryContext) {};

/** The entry points of a script of @NScriptType MassUpdateScript. @constructor */
function MassUpdateScript() {}
/** @param {Object} params */ MassUpdateScript.prototype.each = function(params) {};

/** The entry points of a script of @NScriptType Portlet. @constructor */
function Portlet() {}
/** @param {Object} params */ Portlet.prototype.render = function(params) {};

/** The entry points of a script of @NScriptType Restlet. @constructor */
function Restlet() {}
/** @param {Object} requestParams */ Restlet.prototype.get = function(requestParams) {};
/** @param {Object} requestBody */ Restlet.prototype.put = function(requestBody) {};
/** @param {Object} requestBody */ Restlet.prototype.post = function(requestBody) {};
/** @param {Object} requestParams */ Restlet.prototype['delete'] = function(requestParams) {};

/** The entry points of a script of @NScriptType ScheduledScript. @constructor */
function ScheduledScript() {}
/** @param {Object} scriptContext */ ScheduledScript.prototype.execute = function(scriptContext) {};

/** The entry points of a script of @NScriptType SDFInstallationScript. @constructor */
function SDFInstallationScript() {}
/** @param {Object} scriptContext */ SDFInstallationScript.prototype.run = function(scriptContext) {};

/** The entry points of a script of @NScriptType Suitelet. @constructor */
function Suitelet() {}
/** @param {Object} scriptContext */ Suitelet.prototype.onRequest = function(scriptContext) {};

/** The entry points of a script of @NScriptType UserEventScript. @constructor */
function UserEventScript() {}
/** @param {Object} scriptContext */ UserEventScript.prototype.beforeLoad = function(scriptContext) {};
/** @param {Object} scriptContext */ UserEventScript.prototype.beforeSubmit = function(scriptContext) {};
/** @param {Object} scriptContext */ UserEventScript.prototype.afterSubmit = function(scriptContext) {};

/** The entry points of a script of @NScriptType WorkflowActionScript. @constructor */
function WorkflowActionScript() {}
/** @param {Object} scriptContext */ WorkflowActionScript.prototype.onAction = function(scriptContext) {};
