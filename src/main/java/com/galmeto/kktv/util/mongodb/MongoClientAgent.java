/*
 * Builds MongoClient objects from address strings and caches them per agent instance, keyed by the
 * exact string, so repeating a string returns the same client while it stays cached. Pool size,
 * connect timeout and the blocking-thread multiplier are read from the instance fields only when a
 * client is built, so the setters must run before the first initMongoInstance for a given string.
 * freeInstance closes and forgets every cached client, and getDBInstance adds a database lookup on
 * top of initMongoInstance.
 */
package com.galmeto.kktv.util.mongodb;

import com.galmeto.kktv.util.StringUtil;
import com.mongodb.DB;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class MongoClientAgent {

    private static Logger logger = Logger.getLogger(MongoClientAgent.class);
    
  //按服务器地址列表缓存的MongoClient
    private HashMap<String, Mongo> mongoClientFactory = new HashMap<String, Mongo>();

    //mongoOption参数存储设置
    private int connectionsPerHost = 20;
    /**
     * Milliseconds, as the driver's connectTimeout expects: 1000*120 = 120000 ms, two minutes.
     */
    private int connectTimeout = 1000*120;
    /**
     * The driver multiplies this by connectionsPerHost to cap threads waiting for a connection: 20
     * * 20 = 400.
     */
    private int threadsAllowedToBlockForConnectionMultiplier = 20;
    
    public int getConnectionsPerHost() {
    	return connectionsPerHost;
    }
    
    public void setConnectionsPerHost(int connectionsPerHost) {
    	this.connectionsPerHost = connectionsPerHost;
    }
    
    public int getConnectTimeout() {
    	return connectTimeout;
    }
    
    public void setConnectTimeout(int connectTimeout) {
    	this.connectTimeout = connectTimeout;
    }
    
    public int getThreadsAllowedToBlockForConnectionMultiplier() {
    	return threadsAllowedToBlockForConnectionMultiplier;
    }
    
    public void setThreadsAllowedToBlockForConnectionMultiplier(int threadsAllowedToBlockForConnectionMultiplier) {
    	this.threadsAllowedToBlockForConnectionMultiplier = threadsAllowedToBlockForConnectionMultiplier;
    }
    
    public void freeInstance() {
        //释放所有的MongoClient
        for(Iterator<Map.Entry<String, Mongo>> iter = mongoClientFactory.entrySet().iterator();iter.hasNext();){

            Map.Entry<String, Mongo> entry = iter.next();
            Mongo mongoClient = entry.getValue();
            if(mongoClient != null){
                mongoClient.close();
            }
            // Removing through the iterator empties the cache while walking it, so a later
            // initMongoInstance builds a new client.
            iter.remove();
        }
    }
    
    //serverAddrList格式:host:port,host,host:port
	public Mongo initMongoInstance(String serverAddrList) {
		if (StringUtil.strIsNull(serverAddrList)) {
			return null;
		}

		try {
			// The key is the raw string, so "h1:27017,h2" and "h2,h1:27017" give two separate
			// clients.
			Mongo mongoClient = mongoClientFactory.get(serverAddrList);
			if (mongoClient != null) {
				return mongoClient;
			}

			ArrayList<ServerAddress> listMongos = new ArrayList<ServerAddress>();
			String[] servers = serverAddrList.split(",");

			// A string such as "," splits to zero entries, leaving listMongos empty and the method
			// returning null.
			if (servers.length > 0) {
				for (int i = 0; i < servers.length; i++) {
					// Exactly one colon gives host and port, for example "h1:27017" becomes
					// ServerAddress("h1", 27017); a bare host or text with several colons is
					// passed whole to ServerAddress(String). A non-numeric port throws
					// NumberFormatException, which the catch below turns into a null result.
					String[] ipPorts = servers[i].split(":");

					if (ipPorts.length == 2) {
						listMongos.add(new ServerAddress(ipPorts[0], Integer.valueOf(ipPorts[1])));
					} else {
						listMongos.add(new ServerAddress(servers[i]));
					}
				}
			}

			if (listMongos.size() != 0) {
				// 创建mongoClient变量，避免程序中创建多个实例
				MongoClientOptions.Builder builder = new MongoClientOptions.Builder();
				builder.connectionsPerHost(getConnectionsPerHost());
				builder.connectTimeout(getConnectTimeout());
				builder.threadsAllowedToBlockForConnectionMultiplier(getThreadsAllowedToBlockForConnectionMultiplier());
				// Read preference nearest is set in the options and again on the built client.
				builder.readPreference(ReadPreference.nearest());
				MongoClientOptions clientOptions = builder.build();

				mongoClient = new MongoClient(listMongos, clientOptions);

				mongoClient.setReadPreference(ReadPreference.nearest());

				// Cached only after a successful build; a failed attempt is retried on the next
				// call with the same string.
				mongoClientFactory.put(serverAddrList, mongoClient);
				logger.error("Mongo client created: " + mongoClient.toString());

				return mongoClient;
			}
		} catch (Exception e) {
			// Any failure while parsing or connecting is logged and yields null, with nothing
			// cached.
			logger.error("Exception when initialize a mongoClient: " + serverAddrList, e);
		}

		return null;
	}
    
    //serverAddrList为mongos的地址列表, dbName为库名
    public DB getDBInstance(String serverAddrList, String dbName) {
        // Null from either an unusable address list or a failed connection; otherwise a handle for
        // dbName on the cached client.
        if (StringUtil.strIsNull(serverAddrList) || StringUtil.strIsNull(dbName)) {
            return null;
        }
        
        Mongo mongoClient = initMongoInstance(serverAddrList);
        if(mongoClient != null){
            return mongoClient.getDB(dbName);
        }
        
        return null;
    }
}
