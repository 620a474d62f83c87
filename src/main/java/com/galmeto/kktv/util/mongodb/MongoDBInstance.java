/*
 * Instance form of the static helpers: each object holds one client and DB handle and runs the
 * same CRUD calls against them. The constructor taking an agent connects at once, while the no-arg
 * constructor and the setters leave db null until setDb is called. Each data method first calls
 * check(), which throws a RuntimeException while db is null. Changing dbName or commMongoIPPort
 * after construction does not reconnect or change db.
 */
package com.galmeto.kktv.util.mongodb;

import com.mongodb.DB;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.util.List;

public class MongoDBInstance {
	private MongoClientAgent mongoClientAgent;
	private String dbName;
	private String commMongoIPPort;
	/**
	 * Client closed by destroy; when it came from an agent it is also in that agent's cache, so
	 * the agent may still hand out the closed client for the same address string.
	 */
	private Mongo mongo;
	private DB db;

	public MongoDBInstance() {
	}

	/**
	 * If the address string is null or empty, or the agent fails to connect, mongo and db stay
	 * null and every data method throws from check().
	 */
	public MongoDBInstance(MongoClientAgent mongoClientAgent, String dbName, String commMongoIPPort) {
		if (mongoClientAgent == null) {
			mongoClientAgent = new MongoClientAgent();
		}
		this.mongoClientAgent = mongoClientAgent;
		this.dbName = dbName;
		this.commMongoIPPort = commMongoIPPort;

		if (commMongoIPPort != null && !commMongoIPPort.isEmpty()) {
			mongo = mongoClientAgent.initMongoInstance(commMongoIPPort);
			if (mongo != null) {
				db = mongo.getDB(dbName);
			}
		}
	}

	public MongoClientAgent getMongoClientAgent() {
		return mongoClientAgent;
	}

	/**
	 * Only stores the agent, replacing null with a fresh one; it does not connect or change db.
	 */
	public void setMongoClientAgent(MongoClientAgent mongoClientAgent) {
		if (mongoClientAgent == null) {
			mongoClientAgent = new MongoClientAgent();
		}

		this.mongoClientAgent = mongoClientAgent;
	}

	public String getDbName() {
		return dbName;
	}

	/**
	 * Stores the name only; db keeps pointing at the database chosen when it was set.
	 */
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getCommMongoIPPort() {
		return commMongoIPPort;
	}

	public void setCommMongoIPPort(String commMongoIPPort) {
		this.commMongoIPPort = commMongoIPPort;
	}

	public Mongo getMongo() {
		return mongo;
	}

	public void setMongo(Mongo mongo) {
		this.mongo = mongo;
	}

	public DB getDb() {
		return db;
	}

	public void setDb(DB db) {
		this.db = db;
	}

	/**
	 * Closes the client but leaves mongo and db set, so check() still passes after this call.
	 */
	public void destroy() {
		if (mongo != null) {
			mongo.close();
		}
	}

	public void check() {
		if (db == null) {
			throw new RuntimeException("DB 实例为空！");
		}
	}

	/**
	 * autoAdd is passed as upsert.
	 */
	public void updateMongoDB(String collectionName, DBObject queryDBObject, DBObject updatedDBObject, boolean autoAdd,
			boolean multi) {
		check();

		// Passes autoAdd as upsert; multi=true updates every matching document.
		db.getCollection(collectionName).update(queryDBObject, updatedDBObject, autoAdd, multi);
	}

	public WriteResult updateMongoDB(String collectionName, DBObject queryDBObject, DBObject updatedDBObject,
			boolean autoAdd, boolean multi, WriteConcern wc) {
		check();

		return db.getCollection(collectionName).update(queryDBObject, updatedDBObject, autoAdd, multi, wc);
	}

	public DBObject findAndModifyMongoDB(String collectionName, DBObject query, DBObject fields, DBObject sort,
			boolean remove, DBObject update, boolean returnNew, boolean upsert) {
		check();

		// returnNew selects the post-update document; remove=true deletes the match instead.
		return db.getCollection(collectionName).findAndModify(query, fields, sort, remove, update, returnNew, upsert);
	}

	public void insertMongoDB(String collectionName, DBObject insertDBObject) {
		check();

		db.getCollection(collectionName).insert(insertDBObject);
	}

	public void insertMongoDB(String collectionName, List<DBObject> insertDBObjects) {
		check();

		db.getCollection(collectionName).insert(insertDBObjects);
	}

	public void deleteMongoDB(String collectionName, DBObject deleteDBObject) {
		check();

		db.getCollection(collectionName).remove(deleteDBObject);
	}

	public DBObject findOne(String collectionName, DBObject selector) {
		check();

		return db.getCollection(collectionName).findOne(selector);
	}

	public DBObject findOne(String collectionName, DBObject selector, DBObject fields) {
		check();

		return db.getCollection(collectionName).findOne(selector, fields);
	}

	public DBCursor getCollenctionElements(String collectionName) {
		check();

		return db.getCollection(collectionName).find();
	}

	public DBCursor getCollenctionElements(String collectionName, DBObject ref) {
		check();

		// ref is the query filter, and in the next overload keys limits the returned fields.
		return db.getCollection(collectionName).find(ref);
	}

	public DBCursor getCollenctionElements(String collectionName, DBObject ref, DBObject keys) {
		check();

		return db.getCollection(collectionName).find(ref, keys);
	}

	public void dropMongoDB(String collectionName) {
		check();

		// Drops the named collection in the held database.
		db.getCollection(collectionName).drop();
	}
}
