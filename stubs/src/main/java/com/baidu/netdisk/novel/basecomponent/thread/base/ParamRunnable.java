/*
 * Stands in for the outside novel base module (com.baidu.netdisk.novel.basecomponent): one step of a
 * FunctionalThread chain, given the result of the step before.
 */
package com.baidu.netdisk.novel.basecomponent.thread.base;

public interface ParamRunnable<P, R> {

    R run(P param);
}
