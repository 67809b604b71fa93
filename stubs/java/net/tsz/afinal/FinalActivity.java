/*
 * Stand-in for afinal's FinalActivity (net.tsz.afinal, not served by a registry): after each
 * setContentView it injects the @ViewInject fields declared by the concrete activity class and binds
 * their click and itemClick handlers to the activity's methods of those names.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public abstract class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (field.get(this) != null) {
					continue;
				}
				View view = findViewById(inject.id());
				field.set(this, view);
				if (view == null) {
					continue;
				}
				if (inject.click().length() > 0) {
					final String name = inject.click();
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(name, new Class<?>[] { View.class }, v);
						}
					});
				}
				if (inject.itemClick().length() > 0 && view instanceof AbsListView) {
					final String name = inject.itemClick();
					((AbsListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							invoke(name, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
									parent, v, position, id);
						}
					});
				}
			} catch (IllegalArgumentException e) {
				// the view is not of the field's type: the field stays empty
				Log.e("FinalActivity", "cannot inject " + field.getName(), e);
			} catch (IllegalAccessException e) {
				Log.e("FinalActivity", "cannot inject " + field.getName(), e);
			}
		}
	}

	/** Calls the named handler; a handler the activity does not have is logged and the event dropped. */
	private void invoke(String name, Class<?>[] types, Object... args) {
		Method method;
		try {
			method = getClass().getDeclaredMethod(name, types);
		} catch (NoSuchMethodException e) {
			Log.e("FinalActivity", "no handler " + name + " in " + getClass().getName());
			return;
		}
		try {
			method.setAccessible(true);
			method.invoke(this, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
