 * @NApiVersion 2.0
 * @NScriptType Suitelet
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function onRequest(scriptContext) {

    }

    return {
        onRequest: onRequest
    };

});
