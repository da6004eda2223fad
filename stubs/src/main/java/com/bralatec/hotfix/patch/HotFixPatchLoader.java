/*
 * Stand-in for the hot-fix library's patch loader (outside code reached under a renamed package).
 * It reads a patch's description (the "patch.properties" entry of the patch zip: tag, base_version,
 * base_version_name) but loads no code: this build takes no patches, so patch() answers false.
 */
package com.bralatec.hotfix.patch;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HotFixPatchLoader {

    public static class PatchInfo {
        public String tag;
        public int baseVersion;
        public String baseVersionName;
        public boolean patched;
    }

    public boolean patch(Context context, String patchFile, String packageName, PatchInfo info) {
        return false;
    }

    public boolean disPatch(Context context, String patchFile, String packageName, PatchInfo info) {
        if (info != null) {
            info.patched = false;
        }
        return true;
    }

    public PatchInfo getPatchInfo(Context context, String patchFile, String packageName, PatchInfo info) {
        if (info != null || patchFile == null) {
            return info;
        }
        try {
            ZipFile zip = new ZipFile(patchFile);
            try {
                ZipEntry entry = zip.getEntry("patch.properties");
                if (entry == null) {
                    return null;
                }
                Properties properties = new Properties();
                InputStream in = zip.getInputStream(entry);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                PatchInfo read = new PatchInfo();
                read.tag = properties.getProperty("tag");
                read.baseVersion = Integer.parseInt(properties.getProperty("base_version", "0"));
                read.baseVersionName = properties.getProperty("base_version_name");
                return read;
            } finally {
                zip.close();
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    public int getBaseVersion(Context context, String patchFile, String packageName, PatchInfo info) {
        PatchInfo read = getPatchInfo(context, patchFile, packageName, info);
        return read == null ? 0 : read.baseVersion;
    }

    public String getBaseVersionName(Context context, String patchFile, String packageName, PatchInfo info) {
        PatchInfo read = getPatchInfo(context, patchFile, packageName, info);
        return read == null ? null : read.baseVersionName;
    }

    public String getTag(Context context, String patchFile, String packageName, PatchInfo info) {
        PatchInfo read = getPatchInfo(context, patchFile, packageName, info);
        return read == null ? null : read.tag;
    }
}
