function render(params) {

}
