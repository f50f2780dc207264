/*
 * Loads message-queue settings from one fixed properties file, so every name argument yields the
 * same result.
 */
package com.lorrodor.jms.setting.impl;

import com.lorrodor.core.util.PropertiesUtil;
import com.lorrodor.jms.setting.IMqSettingLoad;

import java.io.IOException;
import java.util.Properties;

public class MqFileSettingLoadImpl implements IMqSettingLoad {

	@Override
	public Properties load(String name) {
		try {
			return PropertiesUtil.getProperties("properties/mq.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, so callers get null rather than an exception.
		return null;
	}

}
