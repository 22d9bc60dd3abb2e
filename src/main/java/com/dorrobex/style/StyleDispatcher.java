/*
 * Applies a style call to a view and returns the properties it left unused. Attribute-like keys
 * (hidden, enabled, disabled, parent, id, class, name, tagName, style, data- and scope keys) are
 * handled first in applyProperty. The id, class, tag and inline style keys resolve further style
 * calls, which are applied recursively through apply. Whatever is left is passed through the
 * handler chain in a fixed order, where each handler takes the previous handler's unused
 * properties and returns its own. The class, id and tag lookups also apply each matching rule's
 * per-state styles through StateStyles.
 */
package com.dorrobex.style;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.common.ViewWalker;
import com.dorrobex.engine.util.DimensionParser;
import com.dorrobex.engine.util.PxConverter;
import com.dorrobex.engine.util.StyleRule;
import com.dorrobex.engine.util.state.StateIndexes;
import com.dorrobex.engine.util.state.StateStyles;
import com.dorrobex.engine.view.ComponentUri;
import com.dorrobex.engine.view.UriChecker;
import com.dorrobex.engine.view.widget.frame.ElementsHost;
import com.dorrobex.engine.view.widget.frame.StyleGroupView;
import com.dorrobex.engine.view.widget.frame.ViewContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StyleDispatcher extends StyleHandler {

	/**
	 * Source of the tag, class and id rules, taken from the app context when the dispatcher is
	 * built.
	 */
	private PxConverter styleStore;
	/**
	 * The order matters: each handler only sees keys that the handlers before it did not consume.
	 */
	private List<StyleHandler> handlers;

	public StyleDispatcher(AppContext appContext) {
		super(appContext);

		styleStore = appContext.getStyleStore();
		initHandlers();
	}
	
	/**
	 * An ApiCall is applied as it is, and a string is parsed as CSS text first. The call is given
	 * this dispatcher's scope before applying. Any other type, or text that does not parse, yields
	 * null.
	 */
	private Object applyValue(View view, Object value) {
		if (value == null) {
			return null;
		}
		
		ApiCall styleCall = null;
		if (value instanceof ApiCall) {
			styleCall = (ApiCall) value;
		} else if (value instanceof String) {
			String cssText = value.toString();
			styleCall = PxConverter.parseStyle(cssText);
		}
		
		if (styleCall != null) {
			styleCall.setScope(getScope());
			return apply(view, styleCall);
		} else {
			return null;
		}
	}
	
	/**
	 * The rule's state styles are applied even when its main style is null, and a missing rule
	 * does nothing. The result is whatever the rule's main style left unused.
	 */
	private Object applyNamedStyle(View view, String tagName) {
		String uri = UriChecker.getUri(view);
		StyleRule style = styleStore.findTagRule(uri, tagName);
		ApiCall styleCall = null;
		if (style != null) {
			styleCall = style.getStyle();
		}
		styleCall = styleCall == null ? null : apply(view, styleCall); 
		applyRule(view, style);  
		
		return styleCall;
    }
	
	/**
	 * Returns null when the property was fully consumed. Otherwise it returns either a leftover
	 * value stored under propertyName, or an ApiCall of leftovers that apply merges into its
	 * result.
	 */
	private Object applyProperty(View view, String propertyName, ApiCall styleCall) {
		switch (propertyName) {
		case "hidden":
			applyHidden(view, styleCall);
			return null;
		case "disabled":
			applyDisabled(view, styleCall);
			return null;
		case "enabled":
			applyEnabled(view, styleCall);
			return null;
		case "tapmode":
			applyTapMode(view, styleCall);
			return null;
		case "style":
			Object styleCssText = styleCall.getValue(propertyName);
			return applyValue(view, styleCssText);
		case "class":
			String className = styleCall.getString(propertyName);
			return applyClass(view, className);
		case "id":
			String id = styleCall.getString(propertyName);
			return applyId(view, id);
		case "name":
			return applyName(view, styleCall);
		case "parent":
			applyParent(view, styleCall);
			return null;
		case "tagName":
			String tagName = styleCall.getString(propertyName);
            return applyNamedStyle(view, tagName);
		default:
			if (propertyName.startsWith("data-")) {
				applyDataAttribute(view, propertyName, styleCall);
				return null;
			} else if (propertyName.startsWith("scope")) {
				applyScope(view, propertyName, styleCall);
				return null;
			} else {
				Object propertyValue = styleCall.getValue(propertyName);
				
				// A nested ApiCall value is wrapped in a one-key call so that apply's putAll
				// stores it under its own name. Without the wrapper, putAll would spread the
				// nested call's own keys into the leftovers.
				if (propertyValue instanceof ApiCall) {
					if ("text".equals(propertyName)) {
						propertyValue = "[object]";
					} else {
						ApiCall nestedCall = styleCall.createEmpty();
						nestedCall.put(propertyName, propertyValue);
						propertyValue = nestedCall;
					}
				}
				
				return propertyValue;
			}
		}
	}

	/**
	 * A ViewContainer parent is asked to remove the child through its own removeChild rather than
	 * the plain ViewGroup removal.
	 */
	private void detachFromParent(View view) {
		// try remove view from general parent
		ViewParent parent = view.getParent();
    	if (parent != null) {
    		if (parent instanceof ViewContainer) {
    			((ViewContainer) parent).removeChild(view);
    		} else if (parent instanceof ViewGroup) {
    			((ViewGroup) parent).removeView(view);
    		}
    	}
	}

	private void applyIndexedValue(View view, int indexed, ApiCall styleCall) {
		if (styleCall != null) {
		    StateStyles.applyStateStyle(view, indexed, styleCall);
		}
	}

	/**
	 * For each state index, applies the rule's style for that state, if it has one.
	 */
	private void applyRule(final View view, final StyleRule rule) {
		if (rule == null) {
			return;
		}

		// apply the rule's style for every state index
		StateIndexes.forEach(new StateIndexes.Callback() {
			@Override
			public void onIndex(int index) {
				ApiCall styleCall = rule.getStateStyle(index);
				applyIndexedValue(view, index, styleCall);
			}
		});
	}

	/**
	 * A parent id that cannot be found throws. A negative index, such as the default of -1,
	 * appends the view as the last child instead of inserting it at a position.
	 */
	private void attachToParent(View view, String parent, int index) {
		ViewGroup parentView = appContext.getViews().findById(parent, ViewGroup.class);
		if (parentView == null) {
			throw new RuntimeException("Can not find view parent with id " + parent + " for view " + view);
		} else if (index >= 0) {
			parentView.addView(view, index);
		} else {
			parentView.addView(view);
		}
	}
	
	/**
	 * The view is always detached first, so a null parent or "$remove" simply leaves it removed.
	 * After reattaching, the elements object is stored on the view and also given to the view
	 * itself when it is an ElementsHost.
	 */
	private void applyParent(View view, ApiCall styleCall) {
		// detach view itself
		detachFromParent(view);
		
		String parent = styleCall.getString("parent");
		if (parent == null) {
			return;
		} else if ("$remove".equals(parent)) {
			return;
		}
		
		int index = styleCall.getInt("index", -1).intValue();
		attachToParent(view, parent, index);
		
        ApiCall elements = styleCall.getObject("elements");
        UriChecker.setElements(view, elements);
		
		if (view instanceof ElementsHost) {
			((ElementsHost) view).setElements(elements);
		}
	}

	private void setEnabledState(final View view, final boolean enabled) {
		int stateEnabled = android.R.attr.state_enabled;
		// Adds the negated enabled state flag when disabling and removes it when enabling, then
		// calls setEnabled on every view the walker visits.
		setStateFlag(view, !enabled, -stateEnabled);
		
		ViewWalker.walk(view, new ViewWalker.Visitor<View>(View.class) {
			@Override
			public void visit(View t) {
				t.setEnabled(enabled);
			}
		});
    }
	
	private void setStateFlag(View view, boolean add, int stateFlag) {
		StateStyles.setStateFlag(appContext, view, add, stateFlag);
	}
	
	/**
	 * The class text is split into names and matched against the view's URI. For a StyleGroupView,
	 * the rule's child style is applied first. Its leftovers are then merged with the leftovers of
	 * the rule's own style, and the own style wins on any shared key because putAll overwrites.
	 */
	private Object applyClass(View view, String className) {
		if (TextUtils.isEmpty(className)) {
			return null;
		}

		String[] classNames = DimensionParser.splitValues(className);
		String uri = UriChecker.getUri(view);
		StyleRule classStyle = styleStore.findClassRule(uri, classNames);
		ApiCall classStyleCall = null;
		if (view instanceof StyleGroupView) {
			ApiCall classesCall = classStyle != null ? classStyle.getChildStyle() : null;
			if (classesCall != null) {
				classesCall = apply(view, classesCall);
				classStyleCall = classesCall;
			}
		}

		ApiCall inlineStyleCall = classStyle != null ? classStyle.getStyle() : null;
		ApiCall resultCall = null;

		if (inlineStyleCall != null) {
			ApiCall combinedCall = apply(view, inlineStyleCall);
			// combine children styles and self styles
			if (classStyleCall != null && combinedCall != null) {
				classStyleCall.putAll(combinedCall);
				resultCall = classStyleCall;
			} else {
				resultCall = combinedCall;
			}
		} else {
			resultCall = classStyleCall;
		}

		applyRule(view, classStyle);

		return resultCall;
	}
	
	private void applyDataAttribute(View view, String property, ApiCall styleCall) {
		// Strips the five-character "data-" prefix, so "data-user-id" is stored under "user-id".
		String attributeName = property.substring(5);
		Object value = styleCall.getValue(property);
		UriChecker.setData(view, attributeName, value);
	}
	
	/**
	 * The name is recorded on the view and also returned, so it stays among the leftovers passed
	 * to the handlers.
	 */
	private Object applyName(View view, ApiCall styleCall) {
		String name = styleCall.getString("name");
		if (name != null) {
			UriChecker.setName(view, name);
		}
        return name;
	}
	
	/**
	 * The id is written into the view's component URI before the lookup, so the rule is matched
	 * against the URI that already carries the new id.
	 */
	private Object applyId(View view, String id) {
		ComponentUri uri = UriChecker.getComponentUri(view);
		uri.setId(id);
		String componentUri = uri.getValue();

		StyleRule idStyle = styleStore.findIdRule(componentUri, id);
		ApiCall idStyleCall = idStyle != null ? idStyle.getStyle() : null;
		ApiCall resultCall = idStyleCall != null ? apply(view, idStyleCall) : null;

		applyRule(view, idStyle);

		return resultCall;
	}

	private void applyScope(View view, String property, ApiCall styleCall) {
		UriChecker.setScope(view, property);
	}

	/**
	 * Called from the constructor; the chain order set here is the order used in apply.
	 */
	private void initHandlers() {
		handlers = new ArrayList<StyleHandler>();

		handlers.add(new TransitionStyleHandler(appContext));
		handlers.add(new FlexStyleHandler(appContext));
		handlers.add(new BoxStyleHandler(appContext));
		handlers.add(new TextStyleHandler(appContext));
		handlers.add(new PositionStyleHandler(appContext));
		handlers.add(new BackgroundStyleHandler(appContext));
		handlers.add(new BorderStyleHandler(appContext));
		handlers.add(new EffectStyleHandler(appContext));
	}

	private void applyEnabled(View view, ApiCall styleCall) {
        Boolean enabled = styleCall.getBoolean("enabled");
        if (enabled != null) {
            setEnabledState(view, enabled);
        }
    }

    private void applyDisabled(View view, ApiCall styleCall) {
        Boolean disabled = styleCall.getBoolean("disabled");
        if (disabled != null) {
            setEnabledState(view, !disabled);
        }
    }

    /**
     * Mirrors the display handling in PositionStyleHandler: the styleable display state and the
     * Android visibility are always set together.
     */
    private void applyHidden(View view, ApiCall styleCall) {
        Boolean hidden = styleCall.getBoolean("hidden");
        if (hidden != null) {
            if (hidden) {
            	getStyleable(view).setDisplayState(1);
				view.setVisibility(View.GONE);
			} else {
				getStyleable(view).setDisplayState(0);
				view.setVisibility(View.VISIBLE);
			}
        }
    }

	private void applyTapMode(View view, ApiCall styleCall) {
    }

	@Override
	public final ApiCall apply(View view, ApiCall styleCall) {
		if (styleCall.isEmpty()) {
			return null;
		}
		
		// collect property names
		Set<String> propertyNames = styleCall.keySet();
		// when "parent" is set, only the parent is applied
		if (propertyNames.contains("parent")) {
			applyProperty(view, "parent", styleCall);
			return null;
		}
		
		ApiCall unusedStyleCall = styleCall.createEmpty();
		
		Iterator<String> propertyItor = propertyNames.iterator();
		while (propertyItor.hasNext()) {
			String propertyName = propertyItor.next();
			// Results from id, class, tag and inline styles have already been through the handlers
			// once in their own apply call. Their leftovers are merged here and go through the
			// chain again.
			Object returnValue = applyProperty(view, propertyName, styleCall);
			if (returnValue != null) {
				if (returnValue instanceof ApiCall) {
					unusedStyleCall.putAll((ApiCall) returnValue);
				} else {
					unusedStyleCall.put(propertyName, returnValue);
				}
			}
		}
		if (unusedStyleCall.isEmpty()) {
			return null;
		}
		
		// pass the remaining styles through the handlers in order
		Iterator<StyleHandler> handlerItor = handlers.iterator();
		while (handlerItor.hasNext()) {
			StyleHandler handler = handlerItor.next();
			// The chain stops early as soon as a handler returns null or an empty call.
			if (null != unusedStyleCall && !unusedStyleCall.isEmpty()) {
				unusedStyleCall = handler.apply(view, unusedStyleCall);
			} else {
				break;
			}
		}
		
		// An empty remainder is reported as null, so callers see null whenever nothing is left
		// over.
		if (unusedStyleCall != null && unusedStyleCall.isEmpty()) {
			return null;
		} else {
			return unusedStyleCall;
		}
	}
}
