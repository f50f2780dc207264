package com.lorrodor.core.logging;

import org.slf4j.LoggerFactory;

/**
 * Each call makes a new Log over slf4j's logger for that class or name.
 */
public class LogFactory {
   public static Log getLog(Class<?> clazz) {
      return new Log(LoggerFactory.getLogger(clazz));
   }

   public static Log getLog(String name) {
      return new Log(LoggerFactory.getLogger(name));
   }
}
