package gg.ixritra.controller;

/**
 * Where an add-on stands in a game install.
 */
public enum InstallState {
    NOT_INSTALLED,
    INSTALLING,
    INSTALLED
}
