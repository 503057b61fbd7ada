/**
 * Demo project: a SuiteScript 1.0 user event script (the User Event Script template) that loads the
 * record it runs on. In string literals such as the first argument of nlapiLoadRecord, content
 * assist offers the ids of the records of the project's account.
 */
function beforeLoad(scriptContext) {

}

function beforeSubmit(scriptContext) {

}

function afterSubmit(scriptContext) {
    var record = nlapiLoadRecord('customer', nlapiGetFieldValue('id'));
}
