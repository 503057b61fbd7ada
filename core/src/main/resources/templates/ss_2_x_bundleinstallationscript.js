 * @NApiVersion 2.1
 * @NScriptType BundleInstallationScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const beforeInstall = (params) => {

    };

    const afterInstall = (params) => {

    };

    const beforeUpdate = (params) => {

    };

    const afterUpdate = (params) => {

    };

    const beforeUninstall = (params) => {

    };

    return {beforeInstall, afterInstall, beforeUpdate, afterUpdate, beforeUninstall};

});
