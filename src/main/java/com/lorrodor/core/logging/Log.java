package com.lorrodor.core.logging;

import org.slf4j.Logger;

/**
 * Logs through slf4j: messages take its {} placeholders, and a trailing Throwable is logged as the exception.
 */
public class Log {
   private final Logger logger;

   /**
    * Package-private, so instances come only from LogFactory.
    */
   Log(Logger logger) {
      this.logger = logger;
   }

   public void debug(String msg, Object... args) {
      // The args array is passed to slf4j whole, so a trailing Throwable is logged with its stack
      // trace.
      logger.debug(msg, args);
   }

   public void info(String msg, Object... args) {
      logger.info(msg, args);
   }

   public void warn(String msg, Object... args) {
      logger.warn(msg, args);
   }

   public void error(String msg, Object... args) {
      logger.error(msg, args);
   }
}
