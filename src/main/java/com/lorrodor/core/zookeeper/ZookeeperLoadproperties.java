package com.lorrodor.core.zookeeper;

import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.core.util.PropertiesUtil;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.zookeeper.ZooKeeper;

public class ZookeeperLoadproperties {
   private static final Log logger = LogFactory.getLog(ZookeeperLoadproperties.class);
   /**
    * The session timeout is in milliseconds, here 10 seconds.
    */
   private static final int SESSION_TIMEOUT = 10000;

   // reads the data of the node at path, lines such as demo.url=..., from the ZooKeeper named by
   // zookeeper.url in properties/zookeeper.properties
   public static Properties loadFirst(String path, Properties defaults) {
      // Keys missing from the node fall back to the defaults. On any failure only the defaults are
      // seen.
      Properties p = new Properties(defaults);
      ZooKeeper zk = null;
      try {
         String url = PropertiesUtil.getProperties("properties/zookeeper.properties").getProperty("zookeeper.url");
         // The watcher ignores all events, and getData sets no watch.
         zk = new ZooKeeper(url, SESSION_TIMEOUT, event -> { });
         byte[] data = zk.getData(path, false, null);
         // The data is decoded as UTF-8 and read through a Reader, so non-Latin values keep their
         // characters.
         p.load(new StringReader(new String(data, StandardCharsets.UTF_8)));
      } catch (Exception e) {
         // Failures are logged and not thrown.
         logger.error("load properties from zookeeper failed, path:{}", path, e);
      } finally {
         if (zk != null) {
            try {
               zk.close();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }
      return p;
   }
}
