package com.dorrobex.engine.state;

/** What a component keeps for its views (such as its attribute handler). */
public interface ComponentState {
}
