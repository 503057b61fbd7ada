 * @NApiVersion 2.0
 * @NScriptType WorkflowActionScript
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function onAction(scriptContext) {

    }

    return {
        onAction: onAction
    };

});
