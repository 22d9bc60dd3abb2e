/*
 * Ordered base URLs with a cursor that picks the current server. The constructor moves blacklisted
 * servers to the end, urlFor joins the current base with an encoded path, and success or failure
 * reports update the shared ServerBlacklist for that server.
 */
package com.jalnorio.mediaplayer;

import com.jalnorio.ZipUtils;

import java.util.Vector;

class ServerList {
	String[] servers;
	ServerBlacklist health;
	int index = 0;

	ServerList(ServerBlacklist health, String[] servers, int index) {
		this.health = health;
		this.index = index;

		this.servers = new String[servers.length];

		Vector<String> badServers = new Vector<String>();
		int i = 0;
		// Blacklisted servers are moved to the end of the list
		for (String s : servers) {
			if (!this.health.isBlacklisted(s)) {
				this.servers[i++] = s;
			} else {
				badServers.add(s);
			}
		}

		for (String s : badServers) {
			this.servers[i++] = s;
		}
	}

	ServerList(ServerBlacklist health, String[] servers) {
		this(health, servers, 0);
	}

	public String urlFor(String path) {
		return servers[index] + ZipUtils.encodeUrlSafe(path);
	}

	public void advance() {
		// Wraps around: index 2 of three servers goes back to 0.
		index = (index + 1) % servers.length;
	}

	public void reportSuccess() {
		health.remove(servers[index]);
	}

	public void reportFailure() {
		health.add(servers[index]);
	}

	public boolean isLastServer() {
		return index + 1 == servers.length;
	}
}
