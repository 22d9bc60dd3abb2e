package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the web-app engine's window (the owner of a frame group); only the type is used.
 */
public interface WindowHost {
}
