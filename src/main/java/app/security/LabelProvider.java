/*
 * Declares three string getters, a title, a subtitle and a summary, for implementers to supply.
 */
package app.security;

public interface LabelProvider {
	public String getTitle();
	public String getSubtitle();
	public String getSummary();
}
