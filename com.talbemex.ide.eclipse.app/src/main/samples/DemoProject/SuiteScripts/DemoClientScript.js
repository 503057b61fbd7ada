/**
 * Demo project: a SuiteScript 1.0 client script (the Client Script template) that copies one field
 * of the record to another.
 */
function pageInit(scriptContext) {

}

function fieldChanged(scriptContext) {
    nlapiSetFieldValue('memo', nlapiGetFieldValue('entityid'));
}
