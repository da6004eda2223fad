/*
 * Stands in for the GeneratedPluginRegistrant that Flutter's tooling writes for an app: it would
 * register the third-party Flutter plugins of the Dart bundle. No such plugin is compiled in here,
 * so it registers none (the app registers its own channels itself).
 */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(PluginRegistry registry) {
    }
}
