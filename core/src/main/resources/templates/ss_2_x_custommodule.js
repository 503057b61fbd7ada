 * @NApiVersion 2.1
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    return {};

});
