/*
 * Supplies the dispatcher and interceptor lists that UnitedSchemeDispatcher reads in its
 * constructor. Construction sets up interceptors first, then dispatchers, each time assigning a
 * fresh list holder that holds one default entry.
 */
package com.baidu.searchbox.unitedscheme;

import com.baidu.pyramid.annotation.Inject;
import com.baidu.pyramid.annotation.component.Component;
import com.baidu.pyramid.annotation.component.DefaultListHolder;
import com.baidu.pyramid.annotation.component.ListHolder;

import com.baidu.searchbox.unitedscheme.intercept.DefaultInterceptor;
import com.baidu.searchbox.unitedscheme.intercept.Interceptor2;

@Component
public class DispatcherRegistry {

    @Inject
    ListHolder<UnitedSchemeBaseDispatcher> dispatcherList;

    @Inject
    ListHolder<Interceptor2> interceptorList;

    public DispatcherRegistry() {
        this.initInterceptors();
        this.initDispatchers();
    }

    public void initDispatchers() {
        dispatcherList = DefaultListHolder.createListHolder();
        dispatcherList.add(new DefaultDispatcher());
    }

    public void initInterceptors() {
        interceptorList = DefaultListHolder.createListHolder();
        interceptorList.add(new DefaultInterceptor());
    }
}
