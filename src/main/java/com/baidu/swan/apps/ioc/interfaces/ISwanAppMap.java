/*
 * Declares the map services a host implements for mini programs. The three lifecycle calls receive
 * the page's slave manager and return nothing. Every other call receives a context, a request
 * model, the action's params and the runtime, and its boolean tells the caller whether the request
 * was taken. Most calls share MapModel, while marker animation, point fitting, opening or choosing
 * a location and walking navigation each get a model type of their own.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

import com.baidu.swan.apps.adaptation.webview.ISwanAppSlaveManager;
import com.baidu.swan.apps.model.ActionParams;
import com.baidu.swan.apps.model.map.ChooseLocationModel;
import com.baidu.swan.apps.model.map.IncludePointsModel;
import com.baidu.swan.apps.model.map.MapModel;
import com.baidu.swan.apps.model.map.OpenLocationModel;
import com.baidu.swan.apps.model.map.TranslateMarkerModel;
import com.baidu.swan.apps.model.map.WalkNavigationModel;
import com.baidu.swan.apps.runtime.SwanAppRuntime;

/**
 * The map component the host gives the mini programs: the maps of a page follow its lifecycle, and
 * each map API answers whether it was handled.
 */
public interface ISwanAppMap {

    void pause(ISwanAppSlaveManager worker);

    void resume(ISwanAppSlaveManager worker);

    void release(ISwanAppSlaveManager worker);

    /**
     * Update, create and remove share one signature, so the map they address comes from the
     * request model and params, since no other argument names a map.
     */
    boolean update(Context context, MapModel profile, ActionParams params, SwanAppRuntime port);

    boolean create(Context context, MapModel profile, ActionParams params, SwanAppRuntime port);

    boolean remove(Context context, MapModel profile, ActionParams params, SwanAppRuntime port);

    boolean moveToLocation(Context context, MapModel profile, ActionParams params, SwanAppRuntime port);

    boolean getScale(Context context, MapModel profile, ActionParams params, SwanAppRuntime port);

    boolean getRegion(Context context, MapModel profile, ActionParams params, SwanAppRuntime port);

    boolean translateMarker(Context context, TranslateMarkerModel profile, ActionParams params, SwanAppRuntime port);

    boolean includePoints(Context context, IncludePointsModel profile, ActionParams params, SwanAppRuntime port);

    boolean getCenterLocation(Context context, MapModel profile, ActionParams params, SwanAppRuntime port);

    boolean openLocation(Context context, OpenLocationModel profile, ActionParams params, SwanAppRuntime port);

    boolean chooseLocation(Context context, ChooseLocationModel profile, ActionParams params, SwanAppRuntime port);

    boolean openWalkNavigation(Context context, WalkNavigationModel profile, ActionParams params, SwanAppRuntime port);
}
