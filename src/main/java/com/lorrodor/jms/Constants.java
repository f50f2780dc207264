/*
 * Shared keys and the flag value that mark a batched JSON message payload.
 */
package com.lorrodor.jms;

public class Constants {
   public static final String BATCH_NAME = "batch";

   public static final int BATCH_value = 1;
   public static final String BATCH_MSG = "msg";
}
