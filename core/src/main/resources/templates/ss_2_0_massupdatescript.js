 * @NApiVersion 2.0
 * @NScriptType MassUpdateScript
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function each(params) {

    }

    return {
        each: each
    };

});
