 * @NApiVersion 2.1
 * @NScriptType MassUpdateScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const each = (params) => {

    };

    return {each};

});
