/*
 * SuiteScript 1.0 library of the SuiteScript projects, for JavaScript assist: the global functions
 * and object types that string literal assist knows (api/api.xml of the core library), with the
 * types they return.
 */

/** @param {String} name @returns {String} */
function nlapiGetFieldValue(name) {}
/** @param {String} type @param {String} id @returns {nlobjRecord} */
function nlapiLoadRecord(type, id) {}
/** @param {String} type @param {String} id @param {Array} filters @param {Array} columns @returns {nlobjSearchResult[]} */
function nlapiSearchRecord(type, id, filters, columns) {}
/** @param {String} name @param {String} value */
function nlapiSetFieldValue(name, value) {}
/** @param {String} type @param {String} id @param {String} fields @param {String} values */
function nlapiSubmitField(type, id, fields, values) {}

/** A record. @constructor */
function nlobjRecord() {}
/** A subrecord of a record. @constructor */
function nlobjSubrecord() {}
/** A line of a sublist. @constructor */
function nlobjLine() {}
/** A result of a search. @constructor */
function nlobjSearchResult() {}

/** A search. @constructor */
function nlobjSearch() {}
/** @param {Object} column */ nlobjSearch.prototype.addColumn = function(column) {};
/** @param {Object} filter */ nlobjSearch.prototype.addFilter = function(filter) {};
/** @param {Array} columns */ nlobjSearch.prototype.setColumns = function(columns) {};
/** @param {Array} filterExpression */ nlobjSearch.prototype.setFilterExpression = function(filterExpression) {};
/** @param {Array} filters */ nlobjSearch.prototype.setFilters = function(filters) {};

/** A report definition. @constructor */
function nlobjReportDefinition() {}
/** @param {String} type */ nlobjReportDefinition.prototype.addSearchDataSource = function(type) {};
