/*
 * Declares a logging contract with one debug call and two error overloads.
 */
package vn.lansaria.logger;

public interface ILogger {
    public void debug(String message); 
    public void error(Thread thread, String packagename, String error,Exception e);
	public void error(String message, Exception e);
}
