 * @NApiVersion 2.1
 * @NScriptType MapReduceScript
 */
define([${modulesDefine}],
${modulesJsDoc}
(${moduleParameters}) => {

    const getInputData = (inputContext) => {

    };

    const map = (mapContext) => {

    };

    const reduce = (reduceContext) => {

    };

    const summarize = (summaryContext) => {

    };

    return {getInputData, map, reduce, summarize};

});
