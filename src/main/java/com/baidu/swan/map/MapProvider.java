/*
 * Lazily creates one shared SwanAppMapImpl and returns it on every call. If a patch object has
 * been assigned to hf_hotfixPatch and that patch claims this method, the patch's result is
 * returned instead.
 */
package com.baidu.swan.map;

import com.bralatec.hotfix.base.IPatchInfo;
import com.bralatec.hotfix.patch.HotFixPatchPerformer;

/**
 * Holds the map service singleton.
 *
 */
public class MapProvider {

    private static volatile SwanAppMapImpl sService;
    public static IPatchInfo hf_hotfixPatch;

    public static synchronized SwanAppMapImpl getService() {
        // A loaded hotfix patch may take over this method
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "3f67bd367261ae4468a9b804173fcdd6", true)) {
            return (SwanAppMapImpl) HotFixPatchPerformer.perform(new Object[0], null, hf_hotfixPatch,
                    "3f67bd367261ae4468a9b804173fcdd6", true);
        }
        // Because the method is static synchronized, concurrent first calls are serialized and
        // only one instance gets created.
        if (sService == null) {
            sService = new SwanAppMapImpl();
        }
        return sService;
    }
}
