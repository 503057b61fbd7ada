function execute(scriptContext) {

}
