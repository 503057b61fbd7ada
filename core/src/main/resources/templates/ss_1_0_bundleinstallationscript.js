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
