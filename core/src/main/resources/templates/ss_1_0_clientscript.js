function pageInit(scriptContext) {

}

function fieldChanged(scriptContext) {

}

function postSourcing(scriptContext) {

}

function lineInit(scriptContext) {

}

function validateField(scriptContext) {

}

function validateLine(scriptContext) {

}

function validateInsert(scriptContext) {

}

function validateDelete(scriptContext) {

}

function saveRecord(scriptContext) {

}
