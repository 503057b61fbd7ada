 * @NApiVersion 2.1
 * @NScriptType Restlet
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const get = (requestParams) => {

    };

    const put = (requestBody) => {

    };

    const post = (requestBody) => {

    };

    const doDelete = (requestParams) => {

    };

    return {get, put, post, delete: doDelete};

});
