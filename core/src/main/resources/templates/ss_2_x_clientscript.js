 * @NApiVersion 2.1
 * @NScriptType ClientScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const pageInit = (scriptContext) => {

    };

    const fieldChanged = (scriptContext) => {

    };

    const postSourcing = (scriptContext) => {

    };

    const sublistChanged = (scriptContext) => {

    };

    const lineInit = (scriptContext) => {

    };

    const validateField = (scriptContext) => {

    };

    const validateLine = (scriptContext) => {

    };

    const validateInsert = (scriptContext) => {

    };

    const validateDelete = (scriptContext) => {

    };

    const saveRecord = (scriptContext) => {

    };

    return {pageInit, fieldChanged, postSourcing, sublistChanged, lineInit, validateField, validateLine, validateInsert, validateDelete, saveRecord};

});
