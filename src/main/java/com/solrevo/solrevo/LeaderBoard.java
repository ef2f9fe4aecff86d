package com.solrevo.solrevo;

/**
 * Each subclass owns one board's whole lifecycle: querying data, saving, loading and deleting it
 * in the config. Signs are matched by group, block coordinates and a direction string. Only
 * addSign also takes an id, so containsSign and removeSign must locate a sign without it.
 */
public abstract class LeaderBoard{
	/**
     * Defines how a leaderboard is created.
     * 
     */
	public abstract void dataQuery();
	/**
     * Defines how a leaderboard is saved in the config.
     * 
     */
	public abstract void saveLeader();
	/**
     * Defines how a leaderboard is loaded from the config.
     * 
     */
	public abstract void loadLeader();
	/**
     * Defines how a leaderboard is deleted
     * 
     */
	public abstract void deleteLeader();
	
	/**
	 * Returns whether or not a leaderboard is enabled.
	 * @return
	 */
	public abstract Boolean getEnabled();
	
	/**
	 * Sets whether or not a leaderboard is enabled.
	 */
	public abstract void setEnabled();
	/**
	 * Returns the leaderboard type.
	 * @return
	 */
	public abstract String getType();
	
	/**
	 * Adds a sign near a block in direction dir with id in group.
	 * @param id
	 * @param group
	 * @param blockx
	 * @param blocky
	 * @param blockz
	 * @param dir
	 */
	public abstract void addSign(int id, String group, int blockx, int blocky, int blockz, String dir);
	/**
	 * Tests whether or not a given sign corrisponds to this leaderboard
	 * @param group
	 * @param blockx
	 * @param blocky
	 * @param blockz
	 * @param dir
	 * @return
	 */
	public abstract Boolean containsSign(String group, int blockx, int blocky, int blockz, String dir);
	/**
	 * Removes a sign corrisponding to this leaderboard
	 * @param group
	 * @param blockx
	 * @param blocky
	 * @param blockz
	 * @param dir
	 */
	public abstract void removeSign(String group, int blockx, int blocky, int blockz, String dir);
}
