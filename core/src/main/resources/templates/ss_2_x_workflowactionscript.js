 * @NApiVersion 2.1
 * @NScriptType WorkflowActionScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const onAction = (scriptContext) => {

    };

    return {onAction};

});
