package com.solrevo.solrevo.listeners;

import org.bukkit.event.Listener;

/**
 * Handles no chat event yet.
 */
public class ChatListener implements Listener {
}
