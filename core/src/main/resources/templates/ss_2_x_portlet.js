 * @NApiVersion 2.1
 * @NScriptType Portlet
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const render = (params) => {

    };

    return {render};

});
