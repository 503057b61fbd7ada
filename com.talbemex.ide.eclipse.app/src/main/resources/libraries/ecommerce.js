/*
 * eCommerce library of the SSP application projects, for JavaScript assist. The project's files
 * name none of its objects, so it declares none.
 */
