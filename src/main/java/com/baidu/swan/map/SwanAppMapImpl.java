/*
 * Provides a map service that performs no map work. The three lifecycle callbacks ignore the slave
 * manager they receive. Every map action returns false without reading the context, model, params
 * or runtime it is given. These actions are create, update, remove, moveToLocation, the three
 * query methods, marker translation, includePoints, location opening and picking, and walk
 * navigation.
 */
package com.baidu.swan.map;

import android.content.Context;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.swan.apps.adaptation.webview.ISwanAppSlaveManager;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppMap;
import com.baidu.swan.apps.model.ActionParams;
import com.baidu.swan.apps.model.map.ChooseLocationModel;
import com.baidu.swan.apps.model.map.IncludePointsModel;
import com.baidu.swan.apps.model.map.MapModel;
import com.baidu.swan.apps.model.map.OpenLocationModel;
import com.baidu.swan.apps.model.map.TranslateMarkerModel;
import com.baidu.swan.apps.model.map.WalkNavigationModel;
import com.baidu.swan.apps.runtime.SwanAppRuntime;

/**
 * The default implementation of {@link ISwanAppMap}, which does nothing.
 */
@Service()
@Singleton()
public class SwanAppMapImpl implements ISwanAppMap {

    /**
     * The lifecycle hooks keep no state, so they may be called in any order, repeatedly, or with
     * null.
     */
    @Override
    public void pause(ISwanAppSlaveManager worker) {
    }

    @Override
    public void resume(ISwanAppSlaveManager worker) {

    }

    @Override
    public void release(ISwanAppSlaveManager worker) {

    }

    /**
     * Each action method returns false for any input, including null arguments, since none of its
     * parameters is read.
     */
    @Override
    public boolean update(Context context, MapModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean create(Context context, MapModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean remove(Context context, MapModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean moveToLocation(Context context, MapModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    /**
     * getScale, getRegion and getCenterLocation produce no value. Nothing is written into params
     * or the runtime, so a caller gets only the false return.
     */
    @Override
    public boolean getScale(Context context, MapModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean getRegion(Context context, MapModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    /**
     * translateMarker and includePoints take their own model types but ignore them in the same
     * way.
     */
    @Override
    public boolean translateMarker(Context context, TranslateMarkerModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean includePoints(Context context, IncludePointsModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean getCenterLocation(Context context, MapModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    /**
     * openLocation, chooseLocation and openWalkNavigation start no screen or navigation, and the
     * context is left unused.
     */
    @Override
    public boolean openLocation(Context context, OpenLocationModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean chooseLocation(Context context, ChooseLocationModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }

    @Override
    public boolean openWalkNavigation(Context context, WalkNavigationModel profile,
             ActionParams params, SwanAppRuntime port) {
        return false;
    }
}
