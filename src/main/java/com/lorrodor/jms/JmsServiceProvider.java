/*
 * Holds one process-wide JmsService, chosen once when the class loads through ServiceLoader, and
 * hands it to every caller of get.
 */
package com.lorrodor.jms;

import java.util.Iterator;
import java.util.ServiceLoader;

public abstract class JmsServiceProvider {
   /**
    * Stays null when no implementation is registered, in which case get returns null.
    */
   private static JmsService instance;
   // uses the first JmsService implementation registered with ServiceLoader
   static {
      ServiceLoader<JmsService> loader = ServiceLoader.load(JmsService.class);
      if(loader == null) {
         instance = null;
      } else {
         Iterator<JmsService> it = loader.iterator();
         // Only the first provider found is kept; any further registered implementations are
         // ignored.
         if(it.hasNext()) {
            instance = it.next();
         } else {
            instance = null;
         }
      }
   }

   public static JmsService get() {
      return instance;
   }
}
