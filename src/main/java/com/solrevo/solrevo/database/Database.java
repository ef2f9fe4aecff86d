/*
 * Builds a MySQL JDBC URL and login from config.yml's database section once, at construction, so
 * later config changes need a new instance; getConnection appends a database name per call.
 */
package com.solrevo.solrevo.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

import com.solrevo.solrevo.SolreVo;

/**
 * The MySQL server of config.yml as it was when this was created.
 */
public class Database {
	private final String url;
	private final String username;
	private final String password;

	public Database() {
		FileConfiguration config = SolreVo.get().getConfig();
		url = "jdbc:mysql://" + config.getString("database.host") + ":" + config.getInt("database.port") + "/";
		username = config.getString("database.username");
		password = config.getString("database.password");
	}

	public Connection getConnection(String database) throws SQLException {
		// Callers own and must close each connection.
		return DriverManager.getConnection(url + database, username, password);
	}
}
