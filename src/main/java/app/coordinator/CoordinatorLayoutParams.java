/*
 * Layout parameters for a CoordinatorLayout child. Besides margins, they hold gravity, anchor,
 * keyline and inset-edge settings and an optional behavior object, plus flags set per child during
 * interaction and nested scrolling. The XML constructor reads these values from styled attributes
 * and builds the behavior by reflection, caching constructors per thread. Every other constructor
 * leaves the same defaults that the attribute reads fall back to.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import resources.CoordinatorStyleable;

import strings.StringUtils;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
	public boolean didAcceptNestedScroll;
	public CoordinatorBehavior behavior;
	public int anchorGravity;
	/**
	 * Defaults to -1 when no anchor id is given, the same value getResourceId falls back to below.
	 */
	public int anchorId;
	public boolean hasBehavior;
	public final Rect insetRect;
	public int gravity;
	public int offsetY;
	public int offsetX;
	public boolean didBlockInteraction;
	public int keyline;
	public int insetEdge;
	public View anchorView;
	public View dodgeAnchorView;
	public int dodgeInsetEdges;
	public boolean didChangeAfterNestedScroll;

	public CoordinatorLayoutParams() {
		// -2 is WRAP_CONTENT for both width and height.
		super(-2, -2);
		hasBehavior = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetRect = new Rect();
	}

	public CoordinatorLayoutParams(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		hasBehavior = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetRect = new Rect();
		final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, CoordinatorStyleable.LAYOUT);
		gravity = obtainStyledAttributes.getInteger(0, 0);
		anchorId = obtainStyledAttributes.getResourceId(1, -1);
		keyline = obtainStyledAttributes.getInteger(2, 0);
		anchorGravity = obtainStyledAttributes.getInteger(6, -1);
		insetEdge = obtainStyledAttributes.getInt(5, 0);
		dodgeInsetEdges = obtainStyledAttributes.getInt(4, 0);
		// hasBehavior only records that the attribute is present; an empty value still leaves
		// behavior null.
		hasBehavior = obtainStyledAttributes.hasValue(3);
		if (hasBehavior) {
			String s = obtainStyledAttributes.getString(3);
			final String widgetPackage = CoordinatorLayout.t;
			CoordinatorBehavior inflated;
			if (TextUtils.isEmpty(s)) {
				inflated = null;
			} else {
				// a leading dot is relative to the app package, a bare name to the widget package
				if (s.startsWith(".")) {
					// For example, ".Foo" in app package pkg becomes "pkg.Foo"; a name that
					// already contains a dot is used unchanged.
					s = context.getPackageName() + s;
				} else if (s.indexOf(46) < 0) {
					final String t = CoordinatorLayout.t;
					if (!TextUtils.isEmpty(t)) {
						s = t + '.' + s;
					}
				}
				try {
					final ThreadLocal v = CoordinatorLayout.v;
					// Constructors are cached in a per-thread map keyed by the resolved class
					// name, so each class is looked up by reflection at most once per thread.
					Map constructors = (Map) v.get();
					if (constructors == null) {
						constructors = new HashMap();
						v.set(constructors);
					}
					Constructor constructor = (Constructor) constructors.get(s);
					if (constructor == null) {
						constructor = Class.forName(s, false, context.getClassLoader()).getConstructor(CoordinatorLayout.u);
						constructor.setAccessible(true);
						constructors.put(s, constructor);
					}
					// Each params object gets its own behavior instance, built from the same
					// context and attrs.
					inflated = (CoordinatorBehavior) constructor.newInstance(context, attrs);
				} catch (Exception e) {
					// Any failure in class lookup, access or construction is rethrown unchecked,
					// with the class name in the message.
					throw new RuntimeException(StringUtils.concat("Could not inflate Behavior subclass ", s), e);
				}
			}
			this.behavior = inflated;
		}
		// The array is recycled after every read and before the behavior callback, which is never
		// given the TypedArray.
		obtainStyledAttributes.recycle();
		if (this.behavior != null) {
			// Called last, so the behavior sees every field already set.
			this.behavior.onAttachedToLayoutParams(this);
		}
	}

	public CoordinatorLayoutParams(final CoordinatorLayoutParams coordinatorLayoutParams) {
		super((ViewGroup.MarginLayoutParams)coordinatorLayoutParams);
		hasBehavior = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetRect = new Rect();
	}

	public CoordinatorLayoutParams(final ViewGroup.LayoutParams layoutParams) {
		super(layoutParams);
		hasBehavior = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetRect = new Rect();
	}

	public CoordinatorLayoutParams(final ViewGroup.MarginLayoutParams marginLayoutParams) {
		super(marginLayoutParams);
		hasBehavior = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetRect = new Rect();
	}

	/**
	 * Index 0 returns didBlockInteraction, 1 returns didAcceptNestedScroll, and any other value
	 * returns false.
	 */
	public boolean getInteractionFlag(final int n) {
		switch (n) {
			default: {
				return false;
			}
			case 0: {
				return didBlockInteraction;
			}
			case 1: {
				return didAcceptNestedScroll;
			}
		}
	}
}
