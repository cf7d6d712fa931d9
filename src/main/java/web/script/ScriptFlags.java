/*
 * Holds one mutable boolean, false until set; HtmlScriptInjector keeps a static instance.
 */
package web.script;

public final class ScriptFlags {
	public boolean enabled;
}
