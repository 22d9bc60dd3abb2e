/*
 * Reads transition style properties, both the shorthand and the individual longhands, into the
 * Transition obtained for the view, and returns every other property unchanged for the next
 * handler. Each setter fetches the transition through obtainTransition, so several transition keys
 * in one call all update that same view's transition.
 */
package com.dorrobex.style;

import android.view.View;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.DimensionParser;
import com.dorrobex.engine.util.anim.Transition;

import java.util.Iterator;
import java.util.Set;

class TransitionStyleHandler extends StyleHandler {

	public TransitionStyleHandler(AppContext appContext) {
		super(appContext);
	}

	@Override
	public ApiCall apply(View view, ApiCall styleCall) {
		return this.applyTransitionStyles(view, styleCall);
	}
	
	private static Transition obtainTransition(View view) {
		return Transition.obtain(view, true);
	}
	
	/**
	 * The value may list several properties; each entry from splitList is added to the transition.
	 */
	private void addTransitionProperty(Transition transition, String property) {
		String[] properties = DimensionParser.splitList(property);
		for (String prop : properties) {
			transition.addProperty(prop);
		}
	}

	private void addTransitionDuration(Transition transition, String duration) {
		transition.setDuration(DimensionParser.parseTime(duration));
	}
	
	/**
	 * Parts are read by position: property, duration, optional timing function and optional delay.
	 * For example, "opacity 300ms" adds opacity, sets the duration parsed from 300ms, uses "ease"
	 * as the timing function and sets no delay.
	 */
	private void applyTransitionShorthand(View view, ApiCall styleCall) {
		String shorthand = styleCall.getString("transition");
		if (shorthand == null) {
			return;
		}
		
		String[] factors = DimensionParser.splitShorthand(shorthand);
		// With fewer than two parts the shorthand changes nothing, though applyTransitionProperty
		// still reports it as consumed.
		if (factors == null || factors.length < 2) {
			return;
		}
		
		Transition transition = obtainTransition(view);
		
		String property = factors[0];
		String duration = factors[1];
		String timingFunction = factors.length >= 3 ? factors[2] : "ease";
		String transitionDelay = factors.length >= 4 ? factors[3] : null;
		
		this.addTransitionProperty(transition, property);
		this.addTransitionDuration(transition, duration);
		this.setTimingFunction(transition, timingFunction);
		this.setTransitionDelay(transition, transitionDelay);
	}

	private void setTransitionDelay(Transition transition, String delay) {
		if (delay != null) {
			transition.setDelay(DimensionParser.parseTime(delay));
		}
	}

	private void setTimingFunction(Transition transition, String timingFunction) {
		if (timingFunction != null) {
			transition.setTimingFunction(timingFunction);
		}
	}
	
	/**
	 * Returns true for the five transition keys, even when their values leave the transition
	 * unchanged, so those keys never reach later handlers.
	 */
	private boolean applyTransitionProperty(String propertyName, ApiCall styleCall, View view) {
		switch (propertyName) {
		case "transition":
			this.applyTransitionShorthand(view, styleCall);
			return true;
		case "transitionProperty":
			this.addTransitionProperty(obtainTransition(view), styleCall.getString("transitionProperty"));
			return true;
		case "transitionDuration":
		    this.addTransitionDuration(obtainTransition(view), styleCall.getString("transitionDuration"));
		    return true;
		case "transitionDelay":
			this.setTransitionDelay(obtainTransition(view), styleCall.getString("transitionDelay"));
			return true;
		case "transitionTimingFunction":
			this.setTimingFunction(obtainTransition(view), styleCall.getString("transitionTimingFunction"));
			return true;
		}
		
		return false;
	}

	private ApiCall applyTransitionStyles(View view, ApiCall styleCall) {
		Set<String> propertyNames = styleCall.keySet();
		ApiCall unusedStyleCall = styleCall.createEmpty();

		Iterator<String> propertyItor = propertyNames.iterator();
		while (propertyItor.hasNext()) {
			String propertyName = propertyItor.next();

			// Unlike BoxStyleHandler, keys with null values are also copied into the leftovers.
			if (!this.applyTransitionProperty(propertyName, styleCall, view)) {
				unusedStyleCall.put(propertyName, styleCall.getValue(propertyName));
			}
		}

		return unusedStyleCall;
	}
}
