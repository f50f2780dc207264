package com.lorrodor.core.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
   // loads a classpath resource such as properties/mq.properties
   public static Properties getProperties(String path) throws IOException {
      // The path is resolved from the classpath root, so it takes no leading slash.
      InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(path);
      if (in == null) {
         // A missing resource is reported as FileNotFoundException, not as null.
         throw new FileNotFoundException(path);
      }
      try {
         Properties p = new Properties();
         // Properties.load on a stream reads it as ISO-8859-1.
         p.load(in);
         return p;
      } finally {
         in.close();
      }
   }
}
