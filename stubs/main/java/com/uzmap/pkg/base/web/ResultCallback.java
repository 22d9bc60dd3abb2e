package com.uzmap.pkg.base.web;

/**
 * Stand-in for the web-app engine's callback for the result of a script run in a page; only the
 * type is used.
 */
public interface ResultCallback {
}
