/*
 * Contract for obtaining message-queue settings as Properties for a given name.
 */
package com.lorrodor.jms.setting;

import java.util.Properties;

public interface IMqSettingLoad {
	Properties load(String name);
}
