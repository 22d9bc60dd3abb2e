package com.zaldevo.base.model;

/**
 * Empty abstract base class that declares no fields or methods.
 */
public abstract class MCAdditionalData {
}
