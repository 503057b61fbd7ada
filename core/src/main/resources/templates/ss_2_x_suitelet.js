 * @NApiVersion 2.1
 * @NScriptType Suitelet
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const onRequest = (scriptContext) => {

    };

    return {onRequest};

});
