 * @NApiVersion 2.0
 * @NScriptType Portlet
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function render(params) {

    }

    return {
        render: render
    };

});
