/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the update check of the
 * app, on NetworkConfig.getBaseUrl() ("/api/"). The store keeps the newest release published
 * (none at first: version_code 0, which is never newer than the installed app):
 *
 *   GET  api/version/latest   -> version, version_code, force_update (1: the update is forced)
 */
package com.example.stubserver;

public final class VersionEndpoints {

    /** The newest release of the app. */
    public static final class Release {

        private String version = "";

        private int versionCode;

        private boolean forced;

        /** Publishes a release: from now on the update check offers it. */
        public synchronized void publish(String version, int versionCode, boolean forced) {
            this.version = version;
            this.versionCode = versionCode;
            this.forced = forced;
        }

        synchronized Call.Reply reply() {
            return Call.ok().with("version", version).with("version_code", versionCode)
                    .with("force_update", forced ? 1 : 0);
        }
    }

    private VersionEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("api/version/latest", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return call.store().release.reply();
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        });
    }
}
