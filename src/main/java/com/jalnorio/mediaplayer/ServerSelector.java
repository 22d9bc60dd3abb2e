/*
 * Picks the search server used to build request URLs and stores the chosen one in shared
 * preferences, so a new instance resumes on the same server. nextServer rotates through the list
 * round-robin.
 */
package com.jalnorio.mediaplayer;

import android.content.SharedPreferences;

import com.jalnorio.ZipUtils;

class ServerSelector
{
	SharedPreferences preferences;
	String[] servers;
	int currentIndex = 0;

	ServerSelector(SharedPreferences preferences, String[] servers)
	{
		this.servers = servers;
		this.preferences = preferences;

		String lastServer = preferences.getString("last_search_server", "");
	
		// A stored name that is absent or not in the list leaves the index at 0.
		if(!lastServer.isEmpty())
		{
			for(int i = 0; i < this.servers.length; i++)
				if(this.servers[i].equals(lastServer))
					currentIndex = i;
		}
	}

	synchronized String buildUrl(String uri)
	{
		return servers[currentIndex] + "?path=" + ZipUtils.encodeUri(uri) + "&PlayerVersion=HTML5_1.0.16-1-gc7605dd";
	}

	synchronized void nextServer()
	{
		currentIndex = (currentIndex + 1) % servers.length;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("last_search_server", servers[currentIndex]);
		editor.apply();
	}
}
