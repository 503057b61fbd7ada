 * @NApiVersion 2.0
 * @NScriptType ScheduledScript
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function execute(scriptContext) {

    }

    return {
        execute: execute
    };

});
