package com.lorrodor.jms;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.qpid.server.SystemLauncher;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * Starts Qpid Broker-J and ZooKeeper inside the test JVM, once each, on the ports that the test
 * properties/mq.properties and properties/zookeeper.properties name.
 */
public final class Servers {
   public static final String URL = "amqp://guest:guest@clientid/default?brokerlist='tcp://localhost:56721'";

   private static SystemLauncher broker;
   private static ServerCnxnFactory zookeeper;

   public static synchronized void startBroker() throws Exception {
      if (broker != null) {
         return;
      }
      Map<String, String> context = new HashMap<String, String>();
      context.put("qpid.amqp_port", "56721");
      context.put("qpid.work_dir", "target/qpid-work");
      Map<String, Object> attributes = new HashMap<String, Object>();
      attributes.put("type", "Memory");
      attributes.put("initialConfigurationLocation", Servers.class.getResource("/qpid-config.json").toExternalForm());
      attributes.put("startupLoggedToSystemOut", false);
      attributes.put("context", context);
      broker = new SystemLauncher();
      broker.startup(attributes);
   }

   public static synchronized void startZookeeper() throws Exception {
      if (zookeeper != null) {
         return;
      }
      File dir = Files.createTempDirectory("zookeeper").toFile();
      zookeeper = ServerCnxnFactory.createFactory(new InetSocketAddress("localhost", 21810), 10);
      zookeeper.startup(new ZooKeeperServer(dir, dir, 2000));
   }

   // a started session over the registered JmsService's connection to the test broker
   public static Session session() throws Exception {
      Connection conn = JmsServiceProvider.get().createConnectionFactory(URL).createConnection();
      conn.start();
      return conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
   }
}
