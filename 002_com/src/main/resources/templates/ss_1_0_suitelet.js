function onRequest(scriptContext) {

}
