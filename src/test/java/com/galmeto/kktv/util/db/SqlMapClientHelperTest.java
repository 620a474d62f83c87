/*
 * Checks SqlMapClientHelper's registry of iBATIS clients keyed by data-source name. Clients can be
 * built from a file path or a stream, or handed in directly. Blank and null names map to the
 * default name. The first client for a name stays until destroy, and a missing file leaves no
 * entry. @After destroy empties the registry, so each test starts with none.
 */
package com.galmeto.kktv.util.db;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

public class SqlMapClientHelperTest {

	private static String configPath() throws Exception {
		// Turning the classpath resource into a file path lets the path overload be tested with
		// the same configuration the stream overload reads.
		return new File(SqlMapClientHelperTest.class.getResource("/sqlMapConfig.xml").toURI()).getPath();
	}

	@After
	public void destroy() {
		SqlMapClientHelper.destroy();
	}

	@Test
	public void clientFromPathRunsStatement() throws Exception {
		SqlMapClientHelper.initSqlMapClient(DB.MASTER_PG, configPath());
		assertEquals(42, SqlMapClientHelper.getInstance(DB.MASTER_PG).queryForObject("Room.nextRoomId", 41));
		assertNull(SqlMapClientHelper.getInstance(DB.SLAVE_PG));
	}

	@Test
	public void blankNameIsDefaultAndFirstClientWinsUntilDestroy() throws Exception {
		try (InputStream is = getClass().getResourceAsStream("/sqlMapConfig.xml")) {
			SqlMapClientHelper.initSqlMapClient(" ", is);
		}
		SqlMapClient first = SqlMapClientHelper.getInstance(SqlMapClientHelper.DEFAULT_SOURCENAME);
		assertEquals(8, first.queryForObject("Room.nextRoomId", 7));
		assertSame(first, SqlMapClientHelper.getInstance(null));

		SqlMapClient other;
		try (InputStream is = getClass().getResourceAsStream("/sqlMapConfig.xml")) {
			other = SqlMapClientBuilder.buildSqlMapClient(is);
		}
		// other is not stored, because null maps to the default name and first already holds it.
		// Only destroy frees that name, as the lines after the check show.
		SqlMapClientHelper.initSqlMapClient(null, other);
		SqlMapClientHelper.initSqlMapClient(DB.MASTER_PG, configPath());
		assertSame(first, SqlMapClientHelper.getInstance(""));

		SqlMapClientHelper.destroy();
		SqlMapClientHelper.initSqlMapClient(null, other);
		SqlMapClientHelper.initSqlMapClient(DB.SLAVE, (SqlMapClient) null);
		assertSame(other, SqlMapClientHelper.getInstance(""));
		assertNull(SqlMapClientHelper.getInstance(DB.SLAVE));
	}

	@Test
	public void missingFileLeavesNoClient() {
		SqlMapClientHelper.initSqlMapClient(DB.HISTORY, "no/such/sqlMapConfig.xml");
		assertNull(SqlMapClientHelper.getInstance(DB.HISTORY));
	}
}
