 * @NApiVersion 2.0
 * @NScriptType UserEventScript
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function beforeLoad(scriptContext) {

    }

    function beforeSubmit(scriptContext) {

    }

    function afterSubmit(scriptContext) {

    }

    return {
        beforeLoad: beforeLoad,
        beforeSubmit: beforeSubmit,
        afterSubmit: afterSubmit
    };

});
