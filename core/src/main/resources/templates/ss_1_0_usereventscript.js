function beforeLoad(scriptContext) {

}

function beforeSubmit(scriptContext) {

}

function afterSubmit(scriptContext) {

}
