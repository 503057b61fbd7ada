 * @NApiVersion 2.0
 * @NScriptType SDFInstallationScript
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function run(scriptContext) {

    }

    return {
        run: run
    };

});
