/*
 * Keeps process-wide static registries of Mongo clients and their DB handles keyed by database
 * name, and offers static CRUD helpers that look the DB up by that name. A name must first be
 * registered through one of the initInstance overloads, or every helper fails in getInstance with
 * a RuntimeException. Registration is first-wins: a later call for an already registered name is
 * logged and ignored until destroyInstance or close removes it.
 */
package com.galmeto.kktv.util.mongodb;

import com.galmeto.kktv.util.StringUtil;
import com.mongodb.DB;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

//同一dbName的Mongo实例不可重复创建
public class CommonDB {
	public static final String COMMONDB = "meshow";
	public static final String CACHEDB = "meshowcache";

	/**
	 * Client per registered dbName; a key present here is what makes both initInstance overloads
	 * treat the name as taken.
	 */
	private static Map<String, Mongo> mongoClientFactory = new HashMap<String, Mongo>();
	/**
	 * DB handle from that client's getDB(dbName); the shown code fills and empties this map
	 * together with mongoClientFactory.
	 */
	private static Map<String, DB> dbFactory = new HashMap<String, DB>();

	private static Logger logger = Logger.getLogger(CommonDB.class);

	/**
	 * Connects through the agent from a comma list of host[:port] entries; if the string is null
	 * or empty, or the agent returns null, nothing is registered and the name stays free, so
	 * getInstance will throw for it later.
	 */
	public static void initInstance(MongoClientAgent mongoClientAgent, String dbName, String commMongoIPPort) {
		if (mongoClientFactory.containsKey(dbName)) {
			logger.error(StringUtil.formatDateTime(new Date()) + " : Mongo [dbName: " + dbName
					+ "] 已创建，忽略重复的配置");
			return;
		}

		if (mongoClientAgent == null) {
			// A fresh agent has an empty cache, so its client is not shared with clients built by
			// any other agent.
			mongoClientAgent = new MongoClientAgent();
		}

		Mongo mongo = null;
		if (commMongoIPPort != null && !commMongoIPPort.isEmpty()) {
			mongo = mongoClientAgent.initMongoInstance(commMongoIPPort);
			if (mongo != null) {
				mongoClientFactory.put(dbName, mongo);
				dbFactory.put(dbName, mongo.getDB(dbName));
			}
		}
	}

	/**
	 * Registers a client built elsewhere; a null client is only logged and leaves the name
	 * unregistered.
	 */
	public static void initInstance(String dbName, Mongo mongo) {
		if (mongoClientFactory.containsKey(dbName)) {
			logger.error(StringUtil.formatDateTime(new Date()) + " : Mongo [dbName: " + dbName
					+ "] 已创建，忽略重复的配置");
			return;
		}

		if (mongo == null) {
			logger.error(StringUtil.formatDateTime(new Date()) + " : Mongo 实例不能为空");
			return;
		}

		mongoClientFactory.put(dbName, mongo);
		dbFactory.put(dbName, mongo.getDB(dbName));
	}

	/**
	 * Closes and forgets the client for one name; an unknown name does nothing. If the same Mongo
	 * object is registered under several names, for example from one agent given the same address
	 * string, closing it here also closes it for the other names, which stay in the maps.
	 */
	public static void destroyInstance(String dbName) {
		if (mongoClientFactory.containsKey(dbName)) {
			mongoClientFactory.get(dbName).close();
			mongoClientFactory.remove(dbName);
		}
		if (dbFactory.containsKey(dbName)) {
			dbFactory.remove(dbName);
		}
	}

	public static void close() {
		for (Iterator<Map.Entry<String, Mongo>> iter = mongoClientFactory.entrySet().iterator(); iter.hasNext();) {

			Map.Entry<String, Mongo> entry = iter.next();
			Mongo mongoClient = entry.getValue();
			if (mongoClient != null) {
				mongoClient.close();
			}
			// Removing through the iterator empties the map while walking it without a
			// ConcurrentModificationException.
			iter.remove();
		}

		dbFactory.clear();
	}

	public static DB getInstance(String dbName) {
		DB db = null;
		try {
			db = dbFactory.get(dbName);
		} catch (Exception e) {
			logger.error("CommonDB.getInstance(" + dbName + ") execute exception", e);
		}

		// Null covers both a name never registered and one removed by destroyInstance or close.
		if (db == null) {
			throw new RuntimeException("No DB Connection of dbName " + dbName);
		}
		return db;
	}

	/**
	 * autoAdd is passed to the driver as upsert.
	 */
	public static void updateMongoDB(String dbName, String collectionName, DBObject queryDBObject,
			DBObject updatedDBObject, boolean autoAdd, boolean multi) {
		// Every helper resolves the DB through getInstance, so an unregistered name fails before
		// any driver call; multi=true updates every matching document instead of only the first.
		CommonDB.getInstance(dbName).getCollection(collectionName).update(queryDBObject, updatedDBObject, autoAdd,
				multi);
	}

	/**
	 * Same update but with an explicit WriteConcern, returning the driver's WriteResult.
	 */
	public static WriteResult updateMongoDB(String dbName, String collectionName, DBObject queryDBObject,
			DBObject updatedDBObject, boolean autoAdd, boolean multi, WriteConcern wc) {
		return CommonDB.getInstance(dbName).getCollection(collectionName).update(queryDBObject, updatedDBObject,
				autoAdd, multi, wc);
	}

	public static DBObject findAndModifyMongoDB(String dbName, String collectionName, DBObject query, DBObject fields,
			DBObject sort, boolean remove, DBObject update, boolean returnNew, boolean upsert) {
		// returnNew selects the document after the update instead of before it; remove=true
		// deletes the match instead of updating it.
		return CommonDB.getInstance(dbName).getCollection(collectionName).findAndModify(query, fields, sort, remove,
				update, returnNew, upsert);
	}

	public static void insertMongoDB(String dbName, String collectionName, DBObject insertDBObject) {
		CommonDB.getInstance(dbName).getCollection(collectionName).insert(insertDBObject);
	}

	public static void insertMongoDB(String dbName, String collectionName, List<DBObject> insertDBObjects) {
		CommonDB.getInstance(dbName).getCollection(collectionName).insert(insertDBObjects);
	}

	public static void deleteMongoDB(String dbName, String collectionName, DBObject deleteDBObject) {
		CommonDB.getInstance(dbName).getCollection(collectionName).remove(deleteDBObject);
	}

	public static DBObject findOne(String dbName, String collectionName, DBObject selector) {
		return CommonDB.getInstance(dbName).getCollection(collectionName).findOne(selector);
	}

	public static DBObject findOne(String dbName, String collectionName, DBObject selector, DBObject fields) {
		return CommonDB.getInstance(dbName).getCollection(collectionName).findOne(selector, fields);
	}

	public static DBCursor getCollenctionElements(String dbName, String collectionName) {
		// Unfiltered find() over the whole collection.
		return CommonDB.getInstance(dbName).getCollection(collectionName).find();
	}

	public static void dropMongoDB(String dbName, String collectionName) {
		// Drops the named collection of the registered database.
		CommonDB.getInstance(dbName).getCollection(collectionName).drop();
	}
}
