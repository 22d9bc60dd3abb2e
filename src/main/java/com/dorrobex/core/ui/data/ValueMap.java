package com.dorrobex.core.ui.data;

import java.util.LinkedHashMap;

/** Named values handed to the script as one object. */
public class ValueMap extends LinkedHashMap<String, Object> {
}
