/*
 * FlvReader's stages: file header, its remainder, then alternating tag headers and tag data.
 */
package com.jalnorio.flv;

enum FlvParseState {
    FILE_HEADER, FILE_HEADER_REST, HEADER, DATA
}
