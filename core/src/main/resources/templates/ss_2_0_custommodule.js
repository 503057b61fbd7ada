 * @NApiVersion 2.0
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    return {};

});
