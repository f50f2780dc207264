/*
 * Runtime, inherited annotation naming the destination a message listener class serves, read by
 * reflection in MessageListenerProvider and SimpleMsgListener.
 */
package com.lorrodor.jms.message;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注队列消息监听器 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ListenerType {
	
	String destination() default "";

}
