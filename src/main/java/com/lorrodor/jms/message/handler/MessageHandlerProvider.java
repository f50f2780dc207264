/*
 * Static registry mapping a message destination, then an integer type, to one handler instance,
 * filled once when the class is initialised. The static block first scans com.lorrodor for
 * HandlerBuilder classes, instantiates each and calls its named method, which may register
 * handlers through put. It then instantiates each HandlerType class that implements
 * IMessageHandler and registers it under the annotation's destination and type. get returns null
 * when either the destination or the type is unknown.
 */
package com.lorrodor.jms.message.handler;

import com.lorrodor.core.util.AnnotationScan;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <h1>根据destination和type选择处理器</h1><br>
 * 成功的创建对象多重映射表
 */
public class MessageHandlerProvider {

	//第一个String为消息的destination
	//第二个Integer为消息的子类型type
	private static Map<String, Map<Integer, IMessageHandler>> provider = new HashMap<String, Map<Integer, IMessageHandler>>();
	
	static {
		AnnotationScan scan = AnnotationScan.getInstance();
		//筛选有HandlerBuilder注解的类
		Set<Class<?>> classes = scan.getPackageClass("com.lorrodor", HandlerBuilder.class, true);
		
		for (Class<?> clazz : classes) {
			HandlerBuilder annotation = clazz.getAnnotation(HandlerBuilder.class);
			String methodName = annotation.method();
			
			try {
				// Each builder needs an accessible no-argument constructor; a failure is printed
				// and the scan moves on to the next class.
				Object obj = clazz.newInstance();
				
				System.out.println(obj);
				
				// getDeclaredMethod finds only a method declared on the class itself, with no
				// parameters.
				Method declaredMethod = clazz.getDeclaredMethod(methodName);
				
				declaredMethod.invoke(obj);//调用方法！
				
				System.out.println("---------");
				
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		//筛选有HandlerType注解的处理器
		for (Class<?> clazz : scan.getPackageClass("com.lorrodor", HandlerType.class, true)) {
			// Annotated classes that are not handlers are skipped without notice.
			if (!IMessageHandler.class.isAssignableFrom(clazz)) {
				continue;
			}
			HandlerType handlerType = clazz.getAnnotation(HandlerType.class);
			try {
				// A later class with the same destination and type replaces the handler stored
				// earlier, including one put by a builder.
				put(handlerType.destination(), handlerType.type(), (IMessageHandler) clazz.newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public static IMessageHandler get(String destination,int type) {
		
		Map<Integer, IMessageHandler> map = provider.get(destination);
		
		if(map==null){
			return null;
		}
		return map.get(type);
	}
	
	public static void put(String destination,int type,IMessageHandler handler) {
		Map<Integer, IMessageHandler> map = provider.get(destination);
		
		if(map==null){
			map=new HashMap<Integer, IMessageHandler>();
			provider.put(destination, map);
		}
		map.put(type, handler);
	}

}
