/*
 * Three proxy modes; declaration order fixes each constant's ordinal.
 */
package gg.ixritra.model;

public enum ProxyType {
    DEFAULT,
    CUSTOM,
    NONE
}
