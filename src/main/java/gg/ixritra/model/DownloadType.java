/*
 * Kind of download: a first install, or a replacement of an add-on already installed.
 */
package gg.ixritra.model;

public enum DownloadType {
    INSTALL,
    UPDATE
}
