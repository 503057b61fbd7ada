function get(requestParams) {

}

function put(requestBody) {

}

function post(requestBody) {

}

function doDelete(requestParams) {

}
