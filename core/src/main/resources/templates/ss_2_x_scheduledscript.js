 * @NApiVersion 2.1
 * @NScriptType ScheduledScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const execute = (scriptContext) => {

    };

    return {execute};

});
