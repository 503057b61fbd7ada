 * @NApiVersion 2.1
 * @NScriptType SDFInstallationScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const run = (scriptContext) => {

    };

    return {run};

});
