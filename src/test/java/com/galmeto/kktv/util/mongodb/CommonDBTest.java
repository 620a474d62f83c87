/*
 * Exercises CommonDB's static registry of Mongo databases and MongoClientAgent's client cache
 * against an in-memory Mongo server on a free loopback port. A name is registered through an agent
 * and an address, or through a ready Mongo client. The first registration of a name wins until
 * destroyInstance, and getInstance throws for a name without a database. @After close resets the
 * registry between tests.
 */
package com.galmeto.kktv.util.mongodb;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.WriteConcern;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class CommonDBTest {

	private static MongoServer server;
	private static String address;

	@BeforeClass
	public static void startMongo() {
		server = new MongoServer(new MemoryBackend());
		// The address string host:port built from the bound port is what both the agent and
		// CommonDB take.
		server.bind("127.0.0.1", 0);
		address = "127.0.0.1:" + server.getLocalAddress().getPort();
	}

	@AfterClass
	public static void stopMongo() {
		server.shutdownNow();
	}

	@After
	public void close() {
		CommonDB.close();
	}

	private static BasicDBObject doc(String key, Object value) {
		return new BasicDBObject(key, value);
	}

	@Test
	public void writesAndReadsThroughRegisteredDB() {
		String db = CommonDB.COMMONDB;
		CommonDB.initInstance(new MongoClientAgent(), db, address);
		CommonDB.insertMongoDB(db, "room", doc("_id", 1).append("name", "a").append("fans", 1));
		CommonDB.insertMongoDB(db, "room", Arrays.<DBObject>asList(doc("_id", 2).append("fans", 5), doc("_id", 3).append("fans", 9)));
		CommonDB.updateMongoDB(db, "room", doc("_id", 1), doc("$set", doc("fans", 2)), false, false);
		assertEquals(2, CommonDB.findOne(db, "room", doc("_id", 1)).get("fans"));
		// After fans of _id 1 is set to 2, the multi update with $gt 3 matches only _id 2 (5) and
		// _id 3 (9), so getN is 2 and they become 6 and 10.
		assertEquals(2, CommonDB.updateMongoDB(db, "room", doc("fans", doc("$gt", 3)), doc("$inc", doc("fans", 1)), false, true, WriteConcern.ACKNOWLEDGED).getN());
		// Upsert inserts _id 4, which is why the collection count below reaches 4.
		CommonDB.updateMongoDB(db, "room", doc("_id", 4), doc("$set", doc("fans", 0)), true, false);

		// With returnNew set, the updated document comes back, so fans of _id 2 goes from 6 plus
		// 10 to 16.
		DBObject modified = CommonDB.findAndModifyMongoDB(db, "room", doc("_id", 2), null, null, false, doc("$inc", doc("fans", 10)), true, false);
		assertEquals(16, modified.get("fans"));
		DBObject nameOnly = CommonDB.findOne(db, "room", doc("_id", 1), doc("name", 1));
		assertEquals("a", nameOnly.get("name"));
		assertFalse(nameOnly.containsField("fans"));
		assertEquals(4, CommonDB.getCollenctionElements(db, "room").count());

		CommonDB.deleteMongoDB(db, "room", doc("_id", 3));
		assertNull(CommonDB.findOne(db, "room", doc("_id", 3)));
		CommonDB.dropMongoDB(db, "room");
		assertEquals(0, CommonDB.getCollenctionElements(db, "room").count());
	}

	@Test
	public void firstRegistrationWinsAndUnknownNameThrows() {
		MongoClientAgent agent = new MongoClientAgent();
		Mongo mongo = agent.initMongoInstance(address);
		CommonDB.initInstance(CommonDB.CACHEDB, mongo);
		DB first = CommonDB.getInstance(CommonDB.CACHEDB);
		// Neither another address nor a client built from a different address string replaces the
		// first database held under this name.
		CommonDB.initInstance(null, CommonDB.CACHEDB, "127.0.0.1:1");
		CommonDB.initInstance(CommonDB.CACHEDB, agent.initMongoInstance(address + ","));
		assertSame(first, CommonDB.getInstance(CommonDB.CACHEDB));

		// A null client or a blank address leaves the name without a database, so getInstance
		// throws exactly as it does for a name never registered.
		CommonDB.initInstance("empty", null);
		CommonDB.initInstance(agent, "blank", "");
		for (String name : new String[] { "empty", "blank", "unknown" }) {
			try {
				CommonDB.getInstance(name);
				fail(name);
			} catch (RuntimeException expected) {
				assertEquals("No DB Connection of dbName " + name, expected.getMessage());
			}
		}

		CommonDB.destroyInstance(CommonDB.CACHEDB);
		CommonDB.initInstance(new MongoClientAgent(), CommonDB.CACHEDB, address);
		assertNotSame(first, CommonDB.getInstance(CommonDB.CACHEDB));
		agent.freeInstance();
	}

	@Test
	public void agentCachesClientsByAddressString() {
		MongoClientAgent agent = new MongoClientAgent();
		Mongo mongo = agent.initMongoInstance(address);
		// The agent hands back the same client for the same address string. Blank, comma-only and
		// non-numeric-port addresses give null, and so does a blank database name.
		assertSame(mongo, agent.initMongoInstance(address));
		assertSame(mongo, agent.getDBInstance(address, "meshow").getMongo());
		assertNull(agent.initMongoInstance(" "));
		assertNull(agent.initMongoInstance(","));
		assertNull(agent.initMongoInstance("127.0.0.1:port"));
		assertNull(agent.getDBInstance(address, ""));

		MongoDBInstance bound = new MongoDBInstance(agent, "meshowcache", address);
		assertSame(mongo, bound.getMongo());
		bound.insertMongoDB("gift", doc("_id", 7).append("name", "rose"));
		bound.updateMongoDB("gift", doc("_id", 7), doc("$set", doc("price", 5)), false, false);
		assertEquals(5, bound.findOne("gift", doc("_id", 7)).get("price"));
		assertEquals(1, bound.getCollenctionElements("gift", doc("name", "rose")).count());
		bound.dropMongoDB("gift");
		assertEquals(0, bound.getCollenctionElements("gift").count());
		agent.freeInstance();

		try {
			// An instance built with no agent, name or address has no database, so the write
			// throws before it reaches Mongo.
			new MongoDBInstance().insertMongoDB("gift", doc("_id", 8));
			fail("unbound instance wrote");
		} catch (RuntimeException expected) {
			assertEquals("DB 实例为空！", expected.getMessage());
		}
	}
}
