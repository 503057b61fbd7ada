 * @NApiVersion 2.0
 * @NScriptType Restlet
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function get(requestParams) {

    }

    function put(requestBody) {

    }

    function post(requestBody) {

    }

    function doDelete(requestParams) {

    }

    return {
        get: get,
        put: put,
        post: post,
        'delete': doDelete
    };

});
