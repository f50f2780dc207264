/*
 * Callback that processes one message already parsed into a JSON object.
 */
package com.lorrodor.jms.message.handler;

import com.alibaba.fastjson.JSONObject;

public interface IMessageHandler {
	
	public void handler(JSONObject msg);

}
