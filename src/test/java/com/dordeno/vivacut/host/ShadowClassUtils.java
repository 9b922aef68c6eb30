/*
 * Finds the classes that sit directly in a package by asking the class loader for every class path
 * entry that holds the package's folder, then listing .class files from those folders and jars. It
 * returns their full names in a set, which also drops duplicates.
 */
package com.dordeno.vivacut.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part of ARouter's start: on a device ARouter lists its generated route tables from the app's dex
 * files; this host has class files instead, so the same classes are listed from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // There is one URL for each directory or jar on the class path that has this folder.
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                // listFiles gives null when the URL is not a readable directory.
                if (files == null) continue;
                for (File f : files) {
                    if (f.getName().endsWith(".class")) {
                        // This drops ".class", which is six characters: "Foo.class" gives
                        // packageName + ".Foo".
                        names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        // Only direct entries pass: for "a/b", "a/b/Foo.class" is kept, and
                        // "a/b/c/Foo.class" is skipped because it has a slash after the prefix.
                        if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return names;
    }
}
