package com.uzmap.pkg.uzcore.widget;

/**
 * Stand-in for the web-app engine's page type: a view that shows one page of a frame group
 * ({@link PageFrame} is one); only the type is used.
 */
public interface PageView {
}
