/*
 * Maps named event subscriptions onto device sources and delivers what those sources report back
 * to the subscriber of the same name. subscribe stores the subscription by event name and switches
 * on the matching source: keyboard, shake, screenshot or battery listeners, gesture bits for the
 * touch tracker, the scroll-to-bottom switch, an idle timer, or a pending app event. Each source's
 * callback goes through fireEvent, which looks the name up again, so a report for a name with no
 * subscription is dropped. unsubscribe removes the entry and switches its source off, while
 * resetAll switches the device listeners off and empties the map.
 */
package com.uzmap.pkg.uzcore.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evdavex.core.util.StringUtils2;
import com.evdavex.device.capture.ScreenshotListener;
import com.evdavex.device.capture.ScreenshotObserver;
import com.evdavex.device.BatteryListener;
import com.evdavex.device.BatteryMonitor;
import com.evdavex.device.BatteryState;
import com.evdavex.device.ShakeDetector;
import com.evdavex.device.ShakeListener;
import com.evdavex.device.StateEvent;
import com.evdavex.device.StateListener;
import com.evdavex.device.TouchMonitor;
import com.uzmap.pkg.uzcore.AppController;
import com.uzmap.pkg.uzcore.GestureTracker;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.SystemEvents;
import com.uzmap.pkg.uzcore.external.ExtraData;

import java.util.Hashtable;

public class DeviceEventMonitor {

	/**
	 * Read once when the class loads and passed as the second argument to the GestureTracker this
	 * class builds.
	 */
	private static float shakeThreshold = ScreenInfo.density;

	private Context context;
	private boolean scrollToBottom;
	/**
	 * Bit set of enabled gestures, 1 for tap and 4, 8, 16, 32 for the swipe directions; the touch
	 * callbacks test it each time they fire.
	 */
	private int listenFlags;

	/**
	 * Holds one subscription per event name; Hashtable makes each single get, put and remove call
	 * synchronized.
	 */
	private final Hashtable<String, EventSubscription> subscriptions;

	/**
	 * Each listener field stays null while its source is off and is created on first enable, so
	 * the same instance can later be passed to removeListener.
	 */
	private StateListener keyboardShowListener;
	private BatteryListener batteryListener;
	private ShakeListener shakeListener;
	private StateListener keyboardHideListener;
	private ScreenshotListener screenshotListener;

	private GestureTracker touchDetector;

	public interface EventSubscription {
		String getEventName();

		int getIntParam(String name);

		boolean deliver(Object data);
	}

	public DeviceEventMonitor(Context context) {
		super();
		this.context = context;
		this.subscriptions = new Hashtable<String, EventSubscription>();
	}

	public void dispatch(String event, ExtraData argv) {
		// Unwraps the payload, so subscribers receive argv.getData() or null rather than the
		// ExtraData itself.
		fireEvent(event, argv != null ? argv.getData() : null);
	}

	/**
	 * Passes the event to the gesture tracker, which exists only after a tap or swipe
	 * subscription; the result is false in every case, so the event is never reported as consumed.
	 */
	public final boolean feedTouchEvent(MotionEvent e) {
		if (touchDetector != null) {
			touchDetector.handleTouch(e);
		}
		return false;
	}

	public boolean isIdle() {
		// True when neither the tap bit nor any swipe bit is set.
		return !isTapEnabled() && !isSwipeEnabled();
	}

	public final boolean hasSubscription(String event) {
		return subscriptions.containsKey(event);
	}

	public boolean isScrollToBottom() {
		return scrollToBottom;
	}

	public final void resetAll() {
		// Device listeners are unregistered before the map is cleared; clearing alone would leave
		// them registered and still calling fireEvent.
		updateShake(false);
		updateBattery(false);
		updateScreenshot(false);
		updateKeyboardShow(false);
		updateKeyboardHide(false);
		clearSubscriptions();
	}

	public final void clearSubscriptions() {
		subscriptions.clear();
	}

	public final EventSubscription getSubscription(String event) {
		return subscriptions.get(event);
	}
	
	/**
	 * Translates a numeric system event into its name, and an unknown number gives false. For a
	 * subscribed name, code 1000 is delivered here and the result is false, while any other code
	 * is not delivered here and the result is true; unsubscribed names give false.
	 */
	public final boolean fireSystemEvent(int sysEvt) {
		boolean fired = false;
		String evt = SystemEvents.nameOf(sysEvt);
		if (evt == null) {
			return fired;
		}
		if (hasSubscription(evt)) {
			if (sysEvt == 1000) {
				fireEvent(evt, null);
			} else {
				fired = true;
			}

		}

		return fired;
	}

	/**
	 * Returns the subscriber's own deliver result, or false when nothing is subscribed under the
	 * name.
	 */
	public boolean fireEvent(String name, Object extra) {
		EventSubscription sub = getSubscription(name);
		if (sub != null) {
			return sub.deliver(extra);
		}
		return false;
	}

	public boolean isFlagSet(int flag) {
		return (flag & listenFlags) != 0;
	}

	public void setListenFlags(int flag) {
		// Sets the given bits and keeps the rest: with listenFlags 1 and flag 8 the result is 9.
		listenFlags = (listenFlags & ~flag) | (flag & flag);
	}

	public void clearListenFlags(int flag) {
		// Clears only the given bits: with listenFlags 9 and flag 8 the result is 1.
		listenFlags = (listenFlags & ~flag) | (flag & 0);
	}

	// Swipe flags: left 4, right 8, up 16, down 32
	private boolean isSwipeEnabled() {
		// 60 is 4 + 8 + 16 + 32, so any one swipe direction counts.
		return isFlagSet(60);
	}

	private boolean isTapEnabled() {
		return isFlagSet(1);
	}

	public final void subscribe(EventSubscription sub) {
		registerEvent(sub);
	}

	public void unsubscribe(String name) {
		// Null or empty names are ignored, and removeEvent also ignores a name that has no
		// subscription.
		if (StringUtils2.isEmpty(name)) {
			return;
		}
		removeEvent(name);
	}

	private void registerEvent(EventSubscription sub) {
		String name = sub.getEventName();

		if (StringUtils2.isEmpty(name)) {
			return;
		}

		// A new subscription replaces any earlier one of the same name, and its source is enabled
		// again below.
		subscriptions.put(name, sub);

		int flag;
		switch (name) {
		// These two names enable no listener; subscribing asks AppController to fire any pending
		// event of that name.
		case "noticeclicked":
			notifyNoticeClicked();
			break;
		case "appintent":
			notifyAppIntent();
			break;
		case "tap":
			flag = 1;
			updateGesture(true, flag);
			break;
		case "swiperight":
			flag = 8;
			updateGesture(true, flag);
			break;
		case "swipeleft":
			flag = 4;
			updateGesture(true, flag);
			break;
		case "swipeup":
			flag = 16;
			updateGesture(true, flag);
			break;
		case "swipedown":
			flag = 32;
			updateGesture(true, flag);
			break;
		case "scrolltobottom":
			setScrollToBottom(true);
			break;
		case "keyboardshow":
			updateKeyboardShow(true);
			break;
		case "keyboardhide":
			updateKeyboardHide(true);
			break;
		case "shake":
			updateShake(true);
			break;
		case "takescreenshot":
			updateScreenshot(true);
			break;
		case "appidle":
			// The timeout is read from the subscription in seconds; scheduleIdle ignores values of
			// zero or less.
			int timeout = sub.getIntParam("timeout");
			scheduleIdle(true, timeout);
			break;
		case "batterystatus":
		case "batterylow":
			updateBattery(true);
			break;
		}
	}

	private void removeEvent(String name) {
		EventSubscription evt = subscriptions.remove(name);
		// A name that was not subscribed returns here, so a repeated unsubscribe touches no
		// source.
		if (evt == null) {
			return;
		}

		switch (name) {
		case "tap":
			updateGesture(false, 1);
			break;
		case "swiperight":
			updateGesture(false, 8);
			break;
		case "swipeleft":
			updateGesture(false, 4);
			break;
		case "swipeup":
			updateGesture(false, 16);
			break;
		case "swipedown":
			updateGesture(false, 32);
			break;
		case "scrolltobottom":
			setScrollToBottom(false);
			break;
		case "keyboardshow":
			updateKeyboardShow(false);
			break;
		case "keyboardhide":
			updateKeyboardHide(false);
			break;
		case "shake":
			updateShake(false);
			break;
		case "takescreenshot":
			updateScreenshot(false);
			break;
		case "appidle":
			scheduleIdle(false, 0);
			break;
		case "batterystatus":
		case "batterylow":
			// Both battery names share one listener, so it is removed only once neither remains:
			// with both subscribed, removing "batterylow" keeps the listener for "batterystatus".
			boolean anyBattery = hasSubscription("batterylow")
					|| hasSubscription("batterystatus");
			if (!anyBattery) {
				updateBattery(false);
			}
			break;
		}
	}

	private void notifyAppIntent() {
		// The context must be an Activity here, or the cast throws ClassCastException.
		AppController app = AppController.from((Activity) context);
		app.firePendingEvent("appintent");
	}

	private void notifyNoticeClicked() {
		AppController app = AppController.from((Activity) context);
		app.firePendingEvent("noticeclicked");
	}

	private void updateKeyboardShow(boolean flag) {
		if (flag) {
			if (keyboardShowListener == null) {
				keyboardShowListener = new StateListener() {
					@Override
					public void onStateChanged(StateEvent state) {
						// Only the shown-keyboard transition is reported; state.state is converted
						// from pixels to dip and sent as "h".
						if (state.active) {
							final ExtraData r = new ExtraData();
							r.put("h", ScreenInfo.pixToDip(state.state));
							dispatch("keyboardshow", r);
						}
					}
				};
			}
			TouchMonitor.getInstance(context).addListener(keyboardShowListener);
		} else if (keyboardShowListener != null) {
			TouchMonitor.getInstance(context).removeListener(
					keyboardShowListener);
			keyboardShowListener = null;
		}
	}

	private void updateKeyboardHide(boolean flag) {
		if (flag) {
			if (keyboardHideListener == null) {
				keyboardHideListener = new StateListener() {
					@Override
					public void onStateChanged(StateEvent state) {
						if (!state.active) {
							fireEvent("keyboardhide", null);
						}
					}
				};
			}
			TouchMonitor.getInstance(context).addListener(keyboardHideListener);
		} else if (keyboardHideListener != null) {
			TouchMonitor.getInstance(context).removeListener(
					keyboardHideListener);
			keyboardHideListener = null;
		}
	}

	private void updateShake(boolean flag) {
		if (flag) {
			if (shakeListener == null) {
				shakeListener = new ShakeListener() {

					@Override
					public void onShake() {
						fireEvent("shake", null);
					}
				};
			}
			ShakeDetector.getInstance(context).addListener(shakeListener);
		} else if (shakeListener != null) {
			ShakeDetector.getInstance(context).removeListener(shakeListener);
			shakeListener = null;
		}
	}

	private void updateScreenshot(boolean flag) {
		if (flag) {
			if (screenshotListener == null) {
				screenshotListener = new ScreenshotListener() {
					@Override
					public void onScreenshot(String file) {
						ExtraData r = new ExtraData();
						r.put("url", file);
						dispatch("takescreenshot", r);
					}
				};
			}
			ScreenshotObserver.getInstance(context).addListener(screenshotListener);
		} else if (screenshotListener != null) {
			ScreenshotObserver.getInstance(context).removeListener(screenshotListener);
			screenshotListener = null;
		}
	}

	private void updateBattery(boolean flag) {
		if (flag) {
			if (batteryListener == null) {
				batteryListener = new BatteryListener() {
					@Override
					public void onBatteryChanged(boolean low, BatteryState state) {
						ExtraData r = new ExtraData();
						r.put("level", state.level);
						r.put("isPlugged", state.charging);

						// The low flag picks which event name receives the level and charging
						// payload; fireEvent drops it if that name has no subscription.
						if (!low) {
							dispatch("batterystatus", r);
						} else {
							dispatch("batterylow", r);
						}
					}
				};
			}
			BatteryMonitor.getInstance(context).addListener(batteryListener);
		} else if (batteryListener != null) {
			BatteryMonitor.getInstance(context).removeListener(batteryListener);
			batteryListener = null;
		}
	}

	private void startTouchDetection() {
		// The tracker is built once and kept; later gesture subscriptions only change listenFlags.
		if (touchDetector != null) {
			return;
		}

		final int touchSlop = ViewConfiguration.get(context)
				.getScaledTouchSlop();
		touchDetector = new GestureTracker(touchSlop, shakeThreshold) {
			@Override
			public void onTap() {
				// Flags are checked when the gesture fires, so clearing bits stops delivery
				// without tearing down the tracker.
				if (isTapEnabled()) {
					fireEvent("tap", null);
				}
			}

			@Override
			public void onSwipe(String direction) {
				if (isSwipeEnabled()) {
					// The tracker's direction string is used directly as the event name, so it
					// reaches a subscriber only when it matches a registered name such as
					// "swipeleft".
					fireEvent(direction, null);
				}
			}
		};
	}

	private void scheduleIdle(boolean flag, int timeSeconds) {
		// An enable with a non-positive timeout is ignored; a disable always goes through, with 0.
		if (flag && timeSeconds <= 0) {
			return;
		}

		// Converts seconds to milliseconds: a timeout of 5 becomes 5000.
		timeSeconds *= 1000;

		AppController.from((Activity) context).scheduleIdle(flag, timeSeconds);
	}

	private void setScrollToBottom(boolean flag) {
		scrollToBottom = flag;
	}

	private void updateGesture(boolean flag, int flags) {
		// Enabling sets the bits and makes sure the tracker exists; disabling only clears the
		// bits.
		if (flag) {
			setListenFlags(flags);
			startTouchDetection();
		} else {
			clearListenFlags(flags);
		}
	}

}
