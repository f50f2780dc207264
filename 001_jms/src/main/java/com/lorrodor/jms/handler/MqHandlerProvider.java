package com.lorrodor.jms.handler;

import com.lorrodor.core.util.ParamUtil;
import com.lorrodor.core.util.PropertiesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MqHandlerProvider {
   private static final Map<String, IMqHandler> providers = new HashMap<String, IMqHandler>();
   private static Properties p = null;
   static {
      try {
         p = PropertiesUtil.getProperties("properties/mq.properties");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public static IMqHandler get(String key) {
      IMqHandler handler = providers.get(key);
      if (handler != null) {
         return handler;
      }
      synchronized (MqHandlerProvider.class) {
         handler = providers.get(key);
         if (handler != null) {
            return handler;
         }
         String className = ParamUtil
               .CheckParam(p.getProperty(key + ".class"),
                     "com.lorrodor.jms.handler.impl.MqHandlerBasic");
         try {
            Class<?> clazz = Class.forName(className);
            System.out.println(className);
            handler = (IMqHandler) clazz.newInstance();
            handler.setUrl(p.getProperty(key + ".url"));
            handler.setDestination(p.getProperty(key + ".destination"));
            handler.setkey(key);
            providers.put(key, handler);
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
         } catch (InstantiationException e) {
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         }
         return handler;
      }
   }
}
