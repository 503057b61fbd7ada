function each(params) {

}
