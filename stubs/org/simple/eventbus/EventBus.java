// Stand-in for AndroidEventBus's org.simple.eventbus.EventBus: a tag bus that calls, on the main thread, every registered @Subcriber method with the posted tag whose parameter accepts the event.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

	private static final EventBus DEFAULT = new EventBus();

	private final List<Object> mSubscribers = new ArrayList<>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		if (!mSubscribers.contains(subscriber)) {
			mSubscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		mSubscribers.remove(subscriber);
	}

	public void post(final Object event, final String tag) {
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				deliver(event, tag);
			}
		};
		// Delivery always happens on the main thread, inline if already there. AndroidEventBus
		// instead picks each subscriber's thread from the mode of its @Subcriber annotation.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			delivery.run();
		} else {
			new Handler(Looper.getMainLooper()).post(delivery);
		}
	}

	private void deliver(Object event, String tag) {
		List<Object> subscribers;
		synchronized (this) {
			subscribers = new ArrayList<>(mSubscribers);
		}
		for (Object subscriber : subscribers) {
			for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					Subcriber s = m.getAnnotation(Subcriber.class);
					if (s != null && s.tag().equals(tag) && m.getParameterTypes().length == 1
							&& accepts(m.getParameterTypes()[0], event)) {
						invoke(m, subscriber, event);
					}
				}
			}
		}
	}

	private static boolean accepts(Class<?> type, Object event) {
		if (type.isPrimitive()) {
			type = MethodType.methodType(type).wrap().returnType();
		}
		return type.isInstance(event);
	}

	private static void invoke(Method m, Object subscriber, Object event) {
		try {
			m.setAccessible(true);
			m.invoke(subscriber, event);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
