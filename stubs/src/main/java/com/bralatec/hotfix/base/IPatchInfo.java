/*
 * Stands in for the hot-fix SDK's patch-info type (reached under the renamed package
 * com.bralatec.hotfix; not served by any registry). The app only declares fields of this type and
 * calls none of its members; no patches are ever applied here.
 */
package com.bralatec.hotfix.base;

public interface IPatchInfo {
}
