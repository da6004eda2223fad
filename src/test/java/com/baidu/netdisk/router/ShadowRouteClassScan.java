/*
 * Replaces ClassUtils.getFileNameByPackageName under Robolectric. It looks up every class path
 * root that holds the package path and collects class names from each. Directory roots are read
 * with listFiles and jar roots by walking their entries. Both branches keep only .class files
 * directly in the package, not in subpackages, and return fully qualified names in a set, so a
 * class found under two roots appears once.
 */
package com.baidu.netdisk.router;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ARouter finds the route tables (com.alibaba.android.arouter.routes.*) by reading the app's dex
 * files; on the JVM the classes are on the class path instead, so this lists them from there.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowRouteClassScan {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<String>();
        // getResources takes a slash-separated resource path, so a package "a.b" is looked up as
        // "a/b".
        String path = packageName.replace('.', '/');
        Enumeration<URL> roots = ShadowRouteClassScan.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                // The URL path is percent-encoded, so it is decoded before use as a file path.
                // listFiles returns null when the path is not a readable directory, and that root
                // is skipped.
                File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.getName().endsWith(".class")) {
                        // Subtracting 6 strips ".class", so "Foo.class" becomes packageName +
                        // ".Foo". Nested class files such as "Foo$1.class" are kept too.
                        names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // The third test rejects deeper entries: for path "a/b", "a/b/C.class" has no
                    // further '/' and is kept, while "a/b/c/D.class" is dropped. Roots with other
                    // protocols fall through both branches and add nothing.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
