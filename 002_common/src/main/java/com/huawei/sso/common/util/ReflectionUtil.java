package com.huawei.sso.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Ussed to provide uitlity methods for reflection.
 * 
 *
 */
public class ReflectionUtil {

	/**
	 * creates an object using Reflection.
	 * 
	 * @param className
	 * @param paramsClass
	 * @param paramsObject
	 * @param loader
	 * @return Object
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	@SuppressWarnings("unchecked")
	public static Object createObjectUsingReflection(String className, @SuppressWarnings("rawtypes") Class[] paramsClass,
			Object[] paramsObject, ClassLoader loader)
			throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		
		// Whitespace around the name is trimmed; loader must not be null.
		Class clazz = loader.loadClass(className.trim());
		// Finds only a public constructor whose parameter types match paramsClass exactly; a null
		// paramsClass means no parameters.
		Constructor constructor = clazz.getConstructor(paramsClass);
		// An exception thrown by the constructor arrives wrapped in InvocationTargetException.
		return constructor.newInstance(paramsObject);
	}
}
