 * @NApiVersion 2.0
 * @NScriptType BundleInstallationScript
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function beforeInstall(params) {

    }

    function afterInstall(params) {

    }

    function beforeUpdate(params) {

    }

    function afterUpdate(params) {

    }

    function beforeUninstall(params) {

    }

    return {
        beforeInstall: beforeInstall,
        afterInstall: afterInstall,
        beforeUpdate: beforeUpdate,
        afterUpdate: afterUpdate,
        beforeUninstall: beforeUninstall
    };

});
