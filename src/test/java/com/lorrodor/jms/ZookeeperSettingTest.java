package com.lorrodor.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrodor.jms.handler.IMqHandler;
import com.lorrodor.jms.handler.MqHandlerProvider;
import com.lorrodor.jms.setting.IMqSettingFactory;
import com.lorrodor.jms.setting.impl.MqZkSettingLoadimpl;

import java.nio.charset.StandardCharsets;

import javax.jms.MessageConsumer;
import javax.jms.TextMessage;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;

/**
 * Runs in its own surefire execution, whose classpath registers MqZkSettingLoadimpl.
 */
public class ZookeeperSettingTest {
   @Test
   public void keysSettingsComeFromItsNode() throws Exception {
      Servers.startBroker();
      Servers.startZookeeper();
      String settings = "zk.url=" + Servers.URL + "\nzk.destination=BURL:direct://amq.direct//zk\n";
      ZooKeeper zk = new ZooKeeper("localhost:21810", 10000, event -> { });
      for (String path : new String[] { "/lorrodor", "/lorrodor/mq" }) {
         zk.create(path, null, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      }
      zk.create("/lorrodor/mq/zk", settings.getBytes(StandardCharsets.UTF_8), ZooDefs.Ids.OPEN_ACL_UNSAFE,
            CreateMode.PERSISTENT);
      zk.close();

      assertTrue(IMqSettingFactory.getIMqSettingLoad() instanceof MqZkSettingLoadimpl);
      IMqHandler handler = MqHandlerProvider.get("zk");
      assertEquals(Servers.URL, handler.getUrl());
      MessageConsumer consumer = Servers.session()
            .createConsumer(JmsServiceProvider.get().createDestination(handler.getDestination()));
      assertTrue(handler.sendMsg("from zookeeper"));
      assertEquals("from zookeeper", ((TextMessage) consumer.receive(5000)).getText());
   }
}
