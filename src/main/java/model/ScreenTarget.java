/*
 * The kinds of request a home card can raise; they carry no data.
 */
package model;

/**
 * What a request from a home card asks for: connecting, or the server list.
 */
public enum ScreenTarget {
    CONNECT, SERVER
}
