function onAction(scriptContext) {

}
