// The Robolectric host's part (test scope): stands in for ARouter's dex scan. ARouter finds its
// generated route classes by listing the classes of a package in the APK's dex files; Robolectric
// has no dex, so this shadow lists them from the class path.
package com.galbetor.stubs.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

@Implements(ClassUtils.class)
public class ShadowClassUtils {

    /**
     * The names of the classes directly in the package, from every class-path folder (the build unpacks
     * the AARs' classes into target/classes, so no route class lies in a jar).
     */
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        String dir = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                // Only classes directly in the folder are listed, while ARouter's dex scan keeps
                // every class whose name starts with the package name.
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        names.add(packageName + "." + file.getName().replace(".class", ""));
                    }
                }
            }
        }
        return names;
    }
}
