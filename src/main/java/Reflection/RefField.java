package Reflection;

import java.lang.reflect.Field;

/**
 * Handle on a hidden field of a platform class, bound by reflection to the platform's own class.
 */
public class RefField<T> {

	private final Field field;

	public RefField(String className, String name) {
		try {
			field = Class.forName(className).getDeclaredField(name);
			field.setAccessible(true);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public T get(Object obj) {
		try {
			return (T) field.get(obj);
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void set(Object obj, T value) {
		try {
			field.set(obj, value);
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
