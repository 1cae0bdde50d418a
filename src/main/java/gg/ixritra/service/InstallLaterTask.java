package gg.ixritra.service;

/**
 * Placeholder for installing a client update later; nothing in Minion starts it yet.
 */
public class InstallLaterTask {
}
