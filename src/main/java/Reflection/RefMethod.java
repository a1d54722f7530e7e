package Reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Handle on a hidden method of a platform class, bound by reflection to the platform's own class.
 * A static method is invoked with its arguments as they are, an instance method with its receiver
 * first.
 */
public class RefMethod<T> {

	private final Method method;

	public RefMethod(String className, String name, Class<?>... parameterTypes) {
		try {
			method = Class.forName(className).getDeclaredMethod(name, parameterTypes);
			method.setAccessible(true);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public T invoke(Object... args) {
		try {
			if (Modifier.isStatic(method.getModifiers()))
				return (T) method.invoke(null, args);
			return (T) method.invoke(args[0], Arrays.copyOfRange(args, 1, args.length));
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
