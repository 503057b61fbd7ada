 * @NApiVersion 2.1
 * @NScriptType UserEventScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const beforeLoad = (scriptContext) => {

    };

    const beforeSubmit = (scriptContext) => {

    };

    const afterSubmit = (scriptContext) => {

    };

    return {beforeLoad, beforeSubmit, afterSubmit};

});
