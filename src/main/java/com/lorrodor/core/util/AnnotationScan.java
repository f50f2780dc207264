package com.lorrodor.core.util;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

public class AnnotationScan {
   /**
    * A single shared instance; it keeps no state between scans.
    */
   private static final AnnotationScan instance = new AnnotationScan();

   public static AnnotationScan getInstance() {
      return instance;
   }

   // the classes on the classpath, in directories and in jars, in the package (and below it when recursive)
   // that carry the annotation
   public Set<Class<?>> getPackageClass(String packageName, Class<? extends Annotation> annotation, boolean recursive) {
      ClassGraph graph = new ClassGraph().enableAnnotationInfo();
      if (recursive) {
         graph.acceptPackages(packageName);
      } else {
         graph.acceptPackagesNonRecursive(packageName);
      }
      Set<Class<?>> classes = new HashSet<Class<?>>();
      // Classes are loaded while the scan result is still open, and it is closed when the block
      // ends.
      try (ScanResult result = graph.scan()) {
         for (ClassInfo info : result.getClassesWithAnnotation(annotation)) {
            classes.add(info.loadClass());
         }
      }
      // The result is empty when nothing matches. Being a set, each class appears only once.
      return classes;
   }
}
