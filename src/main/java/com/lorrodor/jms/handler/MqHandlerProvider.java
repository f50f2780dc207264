/*
 * Keeps one IMqHandler per key, building it on the first request from the properties loaded for
 * that key. The class named by key.class is used, or MqHandlerBasic when none is given, and the
 * new handler gets the key's url, destination and the key itself.
 */
package com.lorrodor.jms.handler;

import com.lorrodor.core.util.ParamUtil;
import com.lorrodor.jms.setting.IMqSettingFactory;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MqHandlerProvider {

	private static final Map<String,IMqHandler> providers = new ConcurrentHashMap<String,IMqHandler>();
	
	public static IMqHandler get(String key) {
		IMqHandler handler = providers.get(key);
		if(handler !=null) return handler;
		synchronized (MqHandlerProvider.class) {
			// Checks the map again under the class lock so that two threads asking for the same
			// new key create only one handler.
			handler = providers.get(key);
			if(handler !=null) return handler;
			
			try {
				Properties p = IMqSettingFactory.getIMqSettingLoad().load(key);
				String className = ParamUtil.CheckParam(p.getProperty(key+".class"),"com.lorrodor.jms.handler.impl.MqHandlerBasic");
				Class<?> c = Class.forName(className);
				System.out.println(className);
				handler = (IMqHandler)c.newInstance();
				handler.setUrl(p.getProperty(key+".url"));
				handler.setDestination(p.getProperty(key+".destination"));
				
				handler.setkey(key);
				
				providers.put(key, handler);
			} catch (ClassNotFoundException e) {
				 e.printStackTrace();
			} catch (InstantiationException e) {
				 e.printStackTrace();
			}catch(Exception e) {
				 e.printStackTrace();
			}
	             
			// A failure is only printed and nothing is cached, so a later call tries again; the
			// result is null if the failure came before instantiation.
			return handler;
		}
		
	}
	
}
