/*
 * Loads one project's message-queue settings from ZooKeeper by formatting the project name into a
 * node path and handing that path to ZookeeperLoadproperties.loadFirst.
 */
package com.lorrodor.jms.setting.impl;

import com.lorrodor.core.logging.Log;
import com.lorrodor.core.logging.LogFactory;
import com.lorrodor.core.zookeeper.ZookeeperLoadproperties;
import com.lorrodor.jms.setting.IMqSettingLoad;

import java.util.Properties;

public class MqZkSettingLoadimpl implements IMqSettingLoad {
	private String MQ_PATH = "/lorrodor/mq/%s";

	private Log logger = LogFactory.getLog(MqZkSettingLoadimpl.class);

	/**
	 * 读取指定项目的单个mq配置
	 * @param name 对应的项目名
	 * @return Properties
	 */
	@Override
	public Properties load(String name) {
		logger.info("load mq setting from zookeeper name:{}", name);
		// For example, name "shop" gives the path /lorrodor/mq/shop.
		String defPath = String.format(MQ_PATH, name);
		return ZookeeperLoadproperties.loadFirst(defPath, null);
	}

}
