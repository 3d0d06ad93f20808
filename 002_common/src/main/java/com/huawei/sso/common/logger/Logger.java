/*
 * Defines a logging facade in which subclasses must supply level checks and plain message logging
 * for debug, info, warn and error, while the Long-id overloads default to doing nothing. Each
 * single-parameter overload wraps its argument in a one-element array and forwards to the array
 * overload, so a subclass that overrides only the array forms also receives the single-parameter
 * calls. Fatal has a level check but no logging methods.
 */
package com.huawei.sso.common.logger;

/**
 * 	Defines an interface for facade (wrapper) to logging framework
 * 
 */
public abstract class Logger {	
	

	
	/**
	 * Use below methods to check before calling logging APIs.
	 * @return Status
	 */
	public abstract boolean isDebugEnable();	
	
	public abstract boolean isInfoEnable();
	
	public abstract boolean isWarnEnable();
	
	public abstract boolean isErrorEnable();
	
	public abstract boolean isFatalEnable();
	
	/**
	 * Implementations decide how the message object is rendered; the abstract forms are the only
	 * ones that log anything by default.
	 */
	public abstract void debug(Object message);
	public abstract void debug(Object message, Throwable exception);

	public void debug(Long errId) {
		//do nothing
	}

	public void debug(Long errId, Throwable exception) {
		//do nothing	
	}


	/**
	 * For example debug(7L, "x") becomes debug(7L, new Object[]{"x"}); a null parm becomes a
	 * one-element array holding null, not a null array.
	 */
	public void debug(Long errId, Object parm) {
		debug(errId,new Object[]{parm});
	}

	public void debug(Long errId, Object[] parms) {
		//do nothing
	}
	/**
	 * Forwards with the throwable kept last, reaching the three-argument array overload.
	 */
	public void debug(Long errId, Object parm, Throwable exception) {
		debug(errId,new Object[]{parm},exception); 
	
	}
	

	public void debug(Long errId, Object[] parms, Throwable exception) {
		//do nothing 
	}

	
	public abstract void info(Object message);
	public abstract void info(Object message, Throwable exception);

	public void info(Long errId) {
		//do nothing
	}
	
	public void info(Long errId, Throwable exception) {
		//do nothing	
	}

	public void info(Long errId, Object parm) {
		info(errId,new Object[]{parm});
	}

	public void info(Long errId, Object[] parms) {
		//do nothing
	}
	
	public void info(Long errId, Object parm, Throwable exception) {
		info(errId,new Object[]{parm},exception); 
		
	}
	

	public void info(Long errId, Object[] parms, Throwable exception) {
			//do nothing 
	
	}

	
	public abstract void warn(Object message);
	public abstract void warn(Object message, Throwable exception);

	public void warn(Long errId) {
		//do nothing	
		
	}
	
	
	public void warn(Long errId, Throwable exception) {
		//do nothing
		
	}

	public void warn(Long errId, Object parm) {
		warn(errId,new Object[]{parm}); 		
	}

	public void warn(Long errId, Object[] parms) {
		//do nothing
		
	}
	
	public void warn(Long errId, Object parm, Throwable exception) {
		warn(errId,new Object[]{parm},exception); 	
		
	}
	

	public void warn(Long errId, Object[] parms, Throwable exception) {
		//do nothing 
		
	}

	
	public abstract void error(Object message);
	public abstract void error(Object message, Throwable exception);

	public void error(Long errId) {
		//do nothing	
		
	}

		
	public void error(Long errId, Throwable exception) {
		//do nothing
		
	}

	public void error(Long errId, Object parm) {
		error(errId,new Object[]{parm});
	}

	public void error(Long errId, Object[] parms) {
		// do nothing
		
	}
	
	public void error(Long errId, Object parm, Throwable exception) {
		error(errId,new Object[]{parm},exception); 	
		
	}
	
	public void error(Long errId, Object[] parms, Throwable exception) {
		// do nothing 
		
	}	
	
}
