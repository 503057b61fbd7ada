 * @NApiVersion 2.0
 * @NScriptType MapReduceScript
 */
define([modules],
modulesJsDoc
function(moduleParameters) {

    function getInputData(inputContext) {

    }

    function map(mapContext) {

    }

    function reduce(reduceContext) {

    }

    function summarize(summaryContext) {

    }

    return {
        getInputData: getInputData,
        map: map,
        reduce: reduce,
        summarize: summarize
    };

});
