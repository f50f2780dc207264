package com.lorrodor.jms.setting;

import com.lorrodor.jms.setting.impl.MqFileSettingLoadImpl;

import java.util.Iterator;
import java.util.ServiceLoader;

public abstract class IMqSettingFactory {
	private static IMqSettingLoad instance;
	// uses the first IMqSettingLoad implementation registered with ServiceLoader, else properties/mq.properties
	static {
		Iterator<IMqSettingLoad> it = ServiceLoader.load(IMqSettingLoad.class).iterator();
		if (it.hasNext()) {
			instance = it.next();
		} else {
			instance = new MqFileSettingLoadImpl();
		}
	}

	public static IMqSettingLoad getIMqSettingLoad() {
		return instance;
	}
}
